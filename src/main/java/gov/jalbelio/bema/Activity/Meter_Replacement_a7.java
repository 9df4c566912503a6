/*
 * Runs one field-work screen whose activity type comes from the launching intent as "MR", "MR_PC"
 * or "UM". The worker picks a consumer and then a new meter from ListActivity, enters readings,
 * seals and a meter position, takes photos through CameraActivity and waits for a GPS position.
 * Picks come back in onActivityResult, which loads the Consumer and Meter through Process and
 * copies their fields into one SavedMeter record; the radio listeners, the photo results and the
 * location callback write into that same record. The save button checks the record one field at a
 * time. saveAllData then writes the work row, the images and the allocation flags in turn,
 * removing earlier writes when a later one fails. A consumer must be picked before a meter,
 * because setConsumerDataToSavedMeter creates the SavedMeter that the rest of the screen fills.
 */
package gov.jalbelio.bema.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.ApplicationCommon.GpsUtils;
import gov.jalbelio.bema.Entity.Consumer;
import gov.jalbelio.bema.Entity.Image;
import gov.jalbelio.bema.Entity.Meter;
import gov.jalbelio.bema.Entity.SavedMeter;
import gov.jalbelio.bema.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Activity is its own click listener, so one onClick handles every card and button registered
 * in onCreate and tells them apart by view id.
 */
public class Meter_Replacement_a7 extends AppCompatActivity implements View.OnClickListener{

    /**
     * These three are built together in initializeLocationParameters and used by getLocation and
     * onDestroy; getLocation reads the client and request without a null check, so
     * initializeLocationParameters has to run before it.
     */
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;

    /**
     * Extra keys read from ListActivity's result intent in onActivityResult: the meter number,
     * make and phase after a meter pick, and SELECTED_CONID after a consumer pick.
     */
    public static final String SELECTED_METERNO = "SELECTED_METERNO";
    public static final String SELECTED_METER_MAKE = "SELECTED_METER_MAKE";
    public static final String SELECTED_METER_PHASE = "SELECTED_METER_PHASE";
    public static final String SELECTED_CONID = "SELECTED_CONID";

    /**
     * Key of the activity type extra; it is read from the launching intent and passed on unchanged
     * to every ListActivity launch.
     */
    public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, and the two
     * photo codes also tell showImage which ImageView gets the picture.
     */
    public static final int SELECT_CONSUMER = 1;
    public static final int SELECT_METER = 2;
    public static final int TAKE_OLD_METER_PHOTO = 3;
    public static final int TAKE_NEW_METER_PHOTO = 4;

    /**
     * Case codes for alertDialogBox, which picks the dialog buttons from them; codes 1 and 12
     * share one branch, and so do 6 and 13.
     */
    public static final int CASE_NO_CONSUMER_EVER_SELECTED = 1;
    public static final int CASE_EXISTING_NEW_METER_PHASE_NOT_AS_PER_CONSUMER_AND_ACTIVITY = 2;
    public static final int CASE_OLD_METER_STATUS_NOT_SELECTED = 3;
    public static final int CASE_OLD_METER_READING_NOT_ENTERED = 4;
    public static final int CASE_OLD_METER_IMAGE_NOT_TAKEN = 5;
    public static final int CASE_NO_NEW_METER_SELECTED = 6;
    public static final int CASE_NEW_METER_LOCATION_NOT_SELECTED = 7;
    public static final int CASE_NEW_METER_TERMINAL_SEAL_NOT_ENTERED = 8;
    public static final int CASE_NEW_METER_BODY_SEAL_NOT_ENTERED = 9;
    public static final int CASE_NEW_METER_IMAGE_NOT_TAKEN = 10;
    public static final int CASE_NO_LOCATION_AVAILABLE = 11;
    public static final int CASE_CONSUMER_SELECTION_ERROR = 12;
    public static final int CASE_METER_SELECTION_ERROR = 13;

    /**
     * activityName holds the raw intent extra and activityType is set equal to it; every later
     * branch tests activityType against "MR", "MR_PC" or "UM".
     */
    String activityName, activityType, selctedMeterNo, selectedConId;
    TextView textView_title;
    RadioGroup radioGroup_oldMeterStatus, radioGroup_newMeterLocation;
    LinearLayout linearLayout_oldMeterKVAReadingDetails, linearLayout_newMeterOuterLayout,linearLayout_newMeterInnerLayout, linearLayout_oldMeterOuterLayout, linearLayout_consumerLayout, linearLayout_location, linearLayout_title;
    TextView textView_consumerName, textView_address, textView_mobileNo, textView_caNo, textView_installNo, textView_subDivision, textView_tariff, textView_consumerPhase, textView_load;
    TextView textView_oldMeterSerialNo, textView_newMeterSerialNo, textView_locationText, textView_latitude, textView_longitude;
    EditText editTextText_oldMeterFinalReading,editTextText_oldMeterFinalReadingKVAH,editTextText_oldMeterLoadKW,editTextText_oldMeterLoadKVA,editTextText_oldMeterLoadPF, editTextText_newMeterTerminalSeal, editTextText_newMeterBodySeal, editTextText_newMeterMRTNo;
    TextView textView_newMeterMake, textView_newMeterPhase;
    RadioButton radioButton_oldMeterStatusOK, radioButton_oldMeterStatusMD, radioButton_newMeterLocationInsidePremises, radioButton_newMeterLocationOutsidePremises;
    CardView cardView_getLocation, cardView_selectConsumer, cardView_save, cardView_selectNewMeter;
    Button button_changeConsumer;
    Button button_changeNewMeter;
    Button button_selectNewMeter;
    ImageView imageView_oldMeterImage, imageView_locationIndicator, imageView_newMeterImage;
    Button button_getOldMeterPhoto;
    Button button_getNewMeterPhoto;
    ImageView imageView_selectConsumer, imageView_selectNewMeter;
    String photoCaptured = null,photoAddressOldMobile,photoAddressNewMobile;
    ImageView imageView_consumerSelectStatusIndicator, imageView_meterSelectStatusIndicator;

    /**
     * generalAlert holds whichever dialog generalAlert() or alertDialogBox() showed last, and
     * their button handlers dismiss it through this field; alertDialogAllMessages holds the exit
     * dialog from onBackPressed.
     */
    AlertDialog generalAlert, alertDialogAllMessages;

    /**
     * selectedConsumer and selectedMeter are the rows loaded after each pick; savedMeter is the
     * record being built for saving and is replaced on every new consumer pick.
     */
    Consumer selectedConsumer;
    Meter selectedMeter;
    SavedMeter savedMeter;

    /**
     * The last position as decimal strings; null means no position, which onClick,
     * onActivityResult and checkPhotoCaptureValidity test for, and checkGPSStatus sets both back
     * to null when a provider is off.
     */
    String latitude = null, longitude = null;

    /**
     * Created in onCreate; every database read, insert, update and delete on this screen goes
     * through this object.
     */
    gov.jalbelio.bema.Process.Process process = null;

    /**
     * isContinue makes getLocation choose between repeated updates (true) and a single last-known
     * lookup (false); nothing here sets it to false. isGPS keeps the answer from GpsUtils or the
     * GPS settings result. previouslyAskedPermission is set once camera() has asked for the camera
     * permission.
     */
    private boolean isContinue = true;
    private boolean isGPS = false;
    private boolean isGpsButtonClicked = false;
    private boolean previouslyAskedPermission = false;
    String newMeterImage = null, oldMeterImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_replacement_a7);

        // Lays the content out behind a transparent status bar with dark status icons, which is
        // why the title block below gets the status bar height added to its top margin.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // On API 28 and later the window may also extend into a display cutout along the short
        // screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        int statusHeight = 0;
        // Looks up the platform status bar height dimension by name; when the lookup returns 0 the
        // height stays 0 and the title keeps only the extra 10 pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }


        linearLayout_title = (LinearLayout)findViewById(R.id.a7_linearLayout_title);
        // Margins are raw pixels, not dp; for example a 63 pixel status bar gives a top margin of
        // 73 pixels and fixed 20 pixel side and bottom margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = statusHeight + 10;
        layoutParams.bottomMargin = 20;
        layoutParams.leftMargin = 20;
        layoutParams.rightMargin = 20;
        linearLayout_title.setLayoutParams(layoutParams);

        textView_title = (TextView)findViewById(R.id.a7_title);
        cardView_getLocation = (CardView)findViewById(R.id.a7_cardView_getLocation);
        cardView_selectConsumer = (CardView)findViewById(R.id.a7_cardView_selectConsumer);
        cardView_save = (CardView)findViewById(R.id.a7_cardView_save);
        cardView_selectNewMeter = (CardView)findViewById(R.id.a7_cardView_selectNewMeter);
        textView_consumerName = (TextView)findViewById(R.id.a7_textView_consumerName);
        textView_address = (TextView)findViewById(R.id.a7_textView_address);
        textView_mobileNo = (TextView)findViewById(R.id.a7_textView_mobileNo);
        textView_caNo = (TextView)findViewById(R.id.a7_textView_caNo);
        textView_installNo = (TextView)findViewById(R.id.a7_textView_installNo);
        textView_tariff = (TextView)findViewById(R.id.a7_textView_tariff);
        textView_consumerPhase = (TextView)findViewById(R.id.a7_textView_consumerPhase);
        textView_load = (TextView)findViewById(R.id.a7_textView_load);
        textView_subDivision = (TextView)findViewById(R.id.a7_textView_subDivision);
        textView_oldMeterSerialNo = (TextView)findViewById(R.id.a7_textView_oldMeterSerialNo);
        textView_newMeterSerialNo = (TextView)findViewById(R.id.a7_textView_newMeterSerialNo);
        textView_locationText = (TextView)findViewById(R.id.a7_textView_locationText);
        textView_latitude = (TextView)findViewById(R.id.a7_textView_latitude);
        textView_longitude = (TextView)findViewById(R.id.a7_textView_longitude);
        textView_newMeterMake = (TextView)findViewById(R.id.a7_textView_newMeterMake);
        textView_newMeterPhase = (TextView)findViewById(R.id.a7_textView_newMeterPhase);
        radioGroup_oldMeterStatus = (RadioGroup)findViewById(R.id.a7_radioGroup_oldMeterStatus);
        radioGroup_newMeterLocation = (RadioGroup)findViewById(R.id.a7_radioGroup_newMeterLocation);
        radioButton_oldMeterStatusMD = (RadioButton)findViewById(R.id.a7_radioButton_oldMeterStatusMD);
        radioButton_oldMeterStatusOK = (RadioButton)findViewById(R.id.a7_radioButton_oldMeterStatusOK);
        radioButton_newMeterLocationInsidePremises = (RadioButton)findViewById(R.id.a7_radioButton_newMeterLocationInsidePremises);
        radioButton_newMeterLocationOutsidePremises = (RadioButton)findViewById(R.id.a7_radioButton_newMeterLocationOutsidePremises);
        editTextText_oldMeterFinalReading = (EditText)findViewById(R.id.a7_editTextText_oldMeterFinalReading);
        editTextText_newMeterTerminalSeal = (EditText)findViewById(R.id.a7_editTextText_newMeterTerminalSeal);
        editTextText_newMeterBodySeal = (EditText)findViewById(R.id.a7_editTextText_newMeterBodySeal);
        editTextText_newMeterMRTNo = (EditText)findViewById(R.id.a7_editTextText_newMeterMRTNo);
        editTextText_oldMeterFinalReadingKVAH = (EditText)findViewById(R.id.a7_editTextText_oldMeterFinalReadingKVAH);
        editTextText_oldMeterLoadKW = (EditText)findViewById(R.id.a7_editTextText_oldMeterLoadKW);
        editTextText_oldMeterLoadKVA = (EditText)findViewById(R.id.a7_editTextText_oldMeterLoadKVA);
        editTextText_oldMeterLoadPF = (EditText)findViewById(R.id.a7_editTextText_oldMeterLoadPF);
        button_changeConsumer = (Button)findViewById(R.id.a7_button_changeConsumer);
        button_changeNewMeter = (Button)findViewById(R.id.a7_button_changeNewMeter);
        button_getOldMeterPhoto = (Button)findViewById(R.id.a7_button_getOldMeterPhoto);
        button_getNewMeterPhoto = (Button)findViewById(R.id.a7_button_getNewMeterPhoto);
        imageView_oldMeterImage = (ImageView)findViewById(R.id.a7_imageView_oldMeterImage);
        imageView_locationIndicator = (ImageView)findViewById(R.id.a7_imageView_locationIndicator);
        imageView_newMeterImage = (ImageView)findViewById(R.id.a7_imageView_newMeterImage);
        linearLayout_newMeterOuterLayout = (LinearLayout)findViewById(R.id.a7_linearLayout_newMeterOuterLayout);
        linearLayout_newMeterInnerLayout = (LinearLayout)findViewById(R.id.a7_linearLayout_newMeterInnerLayout);
        linearLayout_oldMeterOuterLayout = (LinearLayout)findViewById(R.id.a7_linearLayout_oldMeterOuterLayout);
        linearLayout_consumerLayout = (LinearLayout)findViewById(R.id.a7_linearLayout_consumerLayout);
        linearLayout_location = (LinearLayout)findViewById(R.id.a7_linearLayout_location);
        linearLayout_oldMeterKVAReadingDetails = (LinearLayout)findViewById(R.id.a7_linearLayout_oldMeterKVAReadingDetails);
        imageView_selectConsumer = (ImageView)findViewById(R.id.a7_imageView_selectConsumer);

        // Every clickable view is sent to onClick with this Activity as the listener.
        button_changeConsumer.setOnClickListener(this);
        button_getOldMeterPhoto.setOnClickListener(this);
        button_getNewMeterPhoto.setOnClickListener(this);
        cardView_save.setOnClickListener(this);
        cardView_getLocation.setOnClickListener(this);
        cardView_selectConsumer.setOnClickListener(this);
        cardView_save.setOnClickListener(this);
        cardView_selectNewMeter.setOnClickListener(this);
        button_changeNewMeter.setOnClickListener(this);

        Intent intent = getIntent();
        activityName = intent.getStringExtra(ACTIVITY_TYPE);

        // A null, blank or unknown activity name leaves the title text from the layout; the three
        // known codes set "Meter Replacement", "Phase Change" or "Un-Metered".
        if(activityName != null && activityName.trim().length() > 0)
        {
            if(activityName.equals("MR"))
                textView_title.setText("Meter Replacement");
            else if(activityName.equals("MR_PC"))
                textView_title.setText("Phase Change");
            else if(activityName.equals("UM"))
                textView_title.setText("Un-Metered");
        }

        activityType = activityName;

        isGpsButtonClicked = true;

        // The status choice goes straight into savedMeter as "MD" or "OK"; the save check reads
        // this stored value rather than the RadioGroup, and any other checked id leaves savedMeter
        // unchanged.
        radioGroup_oldMeterStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.a7_radioButton_oldMeterStatusMD)
                {
                    savedMeter.setOldMeterStatus("MD");
                }
                else if(checkedId == R.id.a7_radioButton_oldMeterStatusOK)
                {
                    savedMeter.setOldMeterStatus("OK");
                }
            }
        });

        // The chosen position is stored as "Inside Home" or "Outside Home"; fillNewMeterValues
        // sets it back to null, so each new meter pick needs a fresh choice before saving.
        radioGroup_newMeterLocation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.a7_radioButton_newMeterLocationInsidePremises)
                {
                    savedMeter.setNewReplacedPosition("Inside Home");
                }
                else if(checkedId == R.id.a7_radioButton_newMeterLocationOutsidePremises)
                {
                    savedMeter.setNewReplacedPosition("Outside Home");
                }
            }
        });

        // Built before the first ListActivity launch, because the consumer result handled in
        // onActivityResult loads its row through this object.
        process = new gov.jalbelio.bema.Process.Process(this);

        // The consumer list opens at once, so the form stays empty until a consumer comes back
        // under SELECT_CONSUMER. IS_ALLOCATED goes as the string "false" while VIEW_ONLY goes as a
        // boolean, so the list must read them with the matching getters; the same four extras are
        // used at every consumer list launch.
        Intent intentToListActivity = new Intent( Meter_Replacement_a7.this, ListActivity.class);
        intentToListActivity.putExtra( ACTIVITY_TYPE, activityType);
        intentToListActivity.putExtra( "IS_ALLOCATED", Boolean.FALSE.toString());
        intentToListActivity.putExtra( "VIEW_ONLY", false);
        intentToListActivity.putExtra("LIST_TYPE", "CONSUMER_LIST");
        startActivityForResult( intentToListActivity, SELECT_CONSUMER);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; an id not matched by any branch does nothing.
        int viewId = v.getId();

        if(viewId == R.id.a7_cardView_getLocation)
        {
            // Location is requested only while no longitude is held, so once a position has
            // arrived a press of this card does nothing. initializeLocationParameters runs first
            // because getLocation uses the client and request it builds; getLocation is called
            // without waiting for the GpsUtils answer.
            if(longitude == null)
            {
                initializeLocationParameters();
                new GpsUtils(this).turnGPSOn(isGPSEnable -> {
                    isGPS = isGPSEnable;
                });
                getLocation();
            }
        }
        else if(viewId == R.id.a7_button_changeConsumer)
        {
            // Reopens the consumer list with the same extras as onCreate; picking the consumer
            // already shown returns early in onActivityResult and keeps everything entered.
            Intent intentToListActivity = new Intent( Meter_Replacement_a7.this, ListActivity.class);
            intentToListActivity.putExtra( ACTIVITY_TYPE, activityType);
            intentToListActivity.putExtra( "IS_ALLOCATED", Boolean.FALSE.toString());
            intentToListActivity.putExtra( "VIEW_ONLY", false);
            intentToListActivity.putExtra("LIST_TYPE", "CONSUMER_LIST");
            startActivityForResult( intentToListActivity, SELECT_CONSUMER);
        }
        else if(viewId == R.id.a7_button_getOldMeterPhoto)
        {
            // The request code returns in onActivityResult and decides whether the picture is
            // stored as the old or the new meter photo.
            camera(TAKE_OLD_METER_PHOTO);
        }
        else if(viewId == R.id.a7_button_getNewMeterPhoto)
        {
            camera(TAKE_NEW_METER_PHOTO);
        }
        else if(viewId == R.id.a7_cardView_save)
        {
            // Old meter checks run only for "MR" and "MR_PC"; "UM" goes straight to the new meter
            // checks. Each failed check shows one dialog and returns, so problems surface one at a
            // time in this order: old status, kW reading, kVAh reading, reading order, old photo,
            // new meter, position, terminal seal, body seal, new photo, GPS position.
            if(activityType.equals("MR") || activityType.equals("MR_PC"))
            {
                if(savedMeter.getOldMeterStatus() == null || savedMeter.getOldMeterStatus().trim().isEmpty())
                {
                    generalAlert(Meter_Replacement_a7.this, "Old Meter status", "Kindly select old meter status of Old Meter to continue.", false);
                    return;
                }
                // The reading is copied into savedMeter whenever it is typed, before the status
                // test, so an "MD" meter can still carry a reading into the saved record.
                if(editTextText_oldMeterFinalReading.getText() != null && !editTextText_oldMeterFinalReading.getText().toString().trim().isEmpty())
                    savedMeter.setOldMeterReading(editTextText_oldMeterFinalReading.getText().toString().trim());

                /**For OK meter KW fianl reading and KVA final reading nd KW load compare*/
                if("OK".equalsIgnoreCase(savedMeter.getOldMeterStatus()))
                {
                    /** Check KW final reading exists nd it is valid*/
                    if(editTextText_oldMeterFinalReading.getText() == null || editTextText_oldMeterFinalReading.getText().toString().trim().isEmpty())
                    {
                        // For an "OK" meter the kW final reading is required; for an "MD" meter it
                        // may be left blank.
                        generalAlert(Meter_Replacement_a7.this, "Old Meter final reading", "Kindly enter final reading of Old Meter to continue.", false);
                        return;
                    }

                    /** Check KVA final reading exists and validate with kW reading*/
                    if (ApplicationFunctions.checkKVABilling(selectedConsumer.getTarrifId(), selectedConsumer.getLoad())) {
                        // The kVAh reading is required only when
                        // ApplicationFunctions.checkKVABilling returns true for the consumer's
                        // tariff and load, the same test onActivityResult used to decide whether
                        // the kVAh fields are shown.
                        if (editTextText_oldMeterFinalReadingKVAH.getText() == null || editTextText_oldMeterFinalReadingKVAH.getText().toString().trim().isEmpty()) {
                            generalAlert(Meter_Replacement_a7.this, "Old Meter final reading(kVAH)", "Kindly enter final reading of Old Meter(kVAH) to continue.", false);
                            return;
                        }
                        else
                        {
                            /** With both readings present, the kVAh reading may not be less than the kW reading */
                            if (editTextText_oldMeterFinalReading.getText() != null && !editTextText_oldMeterFinalReading.getText().toString().trim().isEmpty()) {
                                if (editTextText_oldMeterFinalReadingKVAH.getText() != null && !editTextText_oldMeterFinalReadingKVAH.getText().toString().trim().isEmpty()) {
                                    try {
                                        // Both readings are parsed as whole numbers; for example
                                        // kVAh 1500 with kW 1520 is rejected, while 1520 with 1520
                                        // passes. Text that parseInt cannot read, such as "12.5",
                                        // throws inside the try block, the trace is printed and
                                        // the comparison is passed over.
                                        if (Integer.parseInt(editTextText_oldMeterFinalReadingKVAH.getText().toString().trim()) < Integer.parseInt(editTextText_oldMeterFinalReading.getText().toString().trim())) {
                                            generalAlert(Meter_Replacement_a7.this, "Invalid Old Meter final  KVA reading", "Old meter final kVA reading entered is less than kW reading. Kindly enter correct final kVA reading of Old Meter to continue.", false);
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                /** If new KW reading is less than last reading - Validation*/
                if(editTextText_oldMeterFinalReading.getText() != null && !editTextText_oldMeterFinalReading.getText().toString().trim().isEmpty())
                {
                    // The final reading may not go below the consumer's previous reading; for
                    // example a previous reading of 4210 with 4200 entered is rejected and 4210
                    // passes. This runs for any status whenever a reading was typed.
                    if(Integer.parseInt(savedMeter.getOldMeterReading()) < Integer.parseInt(selectedConsumer.getReading()))
                    {
                        generalAlert(Meter_Replacement_a7.this, "Invalid Old Meter final reading", "Old meter final reading entered is less than reading taken previously. Kindly enter correct final reading of Old Meter to continue.", false);
                        return;
                    }
                }

                // The kVAh reading is stored whenever one is entered, even when checkKVABilling
                // did not require it.
                if(editTextText_oldMeterFinalReadingKVAH.getText() != null && !editTextText_oldMeterFinalReadingKVAH.getText().toString().trim().isEmpty())
                    savedMeter.setOldMeterReadingKVAH(editTextText_oldMeterFinalReadingKVAH.getText().toString().trim());

                // The old meter photo is set by the TAKE_OLD_METER_PHOTO result and cleared by
                // fillConsumerValues, so changing the consumer means taking it again.
                if(savedMeter.getOldMeterPhoto() == null || savedMeter.getOldMeterPhoto().length == 0)
                {
                    generalAlert(Meter_Replacement_a7.this, "Old Meter Image", "Take Old meter image to continue.", false);
                    return;
                }
            }

            // A new meter is required for every activity type; selectedMeter is set to null on
            // each consumer pick, so a meter chosen for an earlier consumer does not count.
            if(selectedMeter == null)
            {
                generalAlert(Meter_Replacement_a7.this, "New Meter Error!", "Kindly select new meter and fill entries to continue.", false);
                return;
            }
            
            // The position comes only from the radio listener in onCreate and is reset by
            // fillNewMeterValues.
            if(savedMeter.getNewReplacedPosition() == null || savedMeter.getNewReplacedPosition().trim().isEmpty())
            {
                generalAlert(Meter_Replacement_a7.this, "New Meter location", "Kindly select location of New Meter to continue.", false);
                return;
            }

            // Both seal numbers are required and are stored trimmed; the body seal is checked only
            // after the terminal seal passes.
            if(editTextText_newMeterTerminalSeal.getText() == null || editTextText_newMeterTerminalSeal.getText().toString().trim().isEmpty())
            {
                generalAlert(Meter_Replacement_a7.this, "New Meter Terminal Seal", "Kindly enter Terminal Seal of new meter to continue.", false);
                return;
            }
            else
            {
                savedMeter.setTerminalSealNo(editTextText_newMeterTerminalSeal.getText().toString().trim());
            }

            if(editTextText_newMeterBodySeal.getText() == null || editTextText_newMeterBodySeal.getText().toString().trim().isEmpty())
            {
                generalAlert(Meter_Replacement_a7.this, "New Meter Body Seal", "Kindly enter Body Seal of new meter to continue.", false);
                return;
            }
            else
            {
                savedMeter.setBodySealNo(editTextText_newMeterBodySeal.getText().toString().trim());
            }

            // The MRT number is optional and is written to savedMeter only when it is not blank.
            if(editTextText_newMeterMRTNo.getText() != null && !editTextText_newMeterMRTNo.getText().toString().trim().isEmpty())
            {
                savedMeter.setMrtNo(editTextText_newMeterMRTNo.getText().toString().trim());
            }

            if(savedMeter.getNewMeterPhoto() == null || savedMeter.getNewMeterPhoto().length == 0)
            {
                generalAlert(Meter_Replacement_a7.this, "New Meter Image", "Take New meter image to continue.", false);
                return;
            }

            // This tests the coordinates that the update callback in initializeLocationParameters
            // writes into savedMeter; the last-known branch of getLocation sets only the latitude
            // and longitude fields, so a position from that branch alone does not satisfy this
            // check.
            if(savedMeter.getNewMeterLatitude() == null || savedMeter.getNewMeterLongitude() == null)
            {
                generalAlert(Meter_Replacement_a7.this, "Location not Captured!", "Kindly turn GPS on and wait for location to be fetched and reflected on top.", false);
                return;
            }
            
            // Reached only after every check above has passed; saveAllData performs all the
            // database writes.
            saveAllData();
        }
        else if(viewId == R.id.a7_cardView_selectConsumer)
        {
            // Shows the consumer details again and hides the new meter section; "MR" and "MR_PC"
            // also show the old meter section, and "UM" does not.
            linearLayout_consumerLayout.setVisibility(View.VISIBLE);
            linearLayout_newMeterOuterLayout.setVisibility(View.GONE);
            if(activityType.equalsIgnoreCase("MR") || activityType.equalsIgnoreCase("MR_PC"))
            {
                visibleViewList(new View[]{linearLayout_oldMeterOuterLayout, linearLayout_location, linearLayout_consumerLayout});
                goneViewList(new View[]{linearLayout_newMeterOuterLayout});
            }
            else if(activityType.equalsIgnoreCase("UM"))
            {
                visibleViewList(new View[]{linearLayout_location, linearLayout_consumerLayout});
                goneViewList(new View[]{linearLayout_newMeterOuterLayout});
            }
        }
        else if(viewId == R.id.a7_button_changeNewMeter || viewId == R.id.a7_cardView_selectNewMeter)
        {
            // The meter list gets a PHASE filter: the consumer's own phase for "MR" and "UM", and
            // the other phase for "MR_PC" ("1" gives "3", "3" gives "1"). For "MR_PC" with any
            // other phase value no PHASE extra is sent; selectedConsumer has to be loaded before
            // this runs.
            Intent intentToListActivity = new Intent( Meter_Replacement_a7.this, ListActivity.class);
            intentToListActivity.putExtra( ACTIVITY_TYPE, activityType);

            if(activityType.equalsIgnoreCase("MR") || activityType.equalsIgnoreCase("UM") )
            {
                intentToListActivity.putExtra("PHASE", selectedConsumer.getPhase());
            }
            else if(activityType.equalsIgnoreCase("MR_PC"))
            {
                if( "1".equals( selectedConsumer.getPhase()) )
                {
                    intentToListActivity.putExtra("PHASE", "3");
                }
                else if( "3".equals( selectedConsumer.getPhase()) )
                {
                    intentToListActivity.putExtra("PHASE", "1");
                }
            }
            intentToListActivity.putExtra( "IS_ALLOCATED", Boolean.FALSE.toString());
            intentToListActivity.putExtra( "VIEW_ONLY", false);
            intentToListActivity.putExtra("LIST_TYPE", "METER_LIST");
            startActivityForResult( intentToListActivity, SELECT_METER);
        }
    }

    /**
     * Opens CameraActivity only when the device reports a camera and the CAMERA permission is
     * held; otherwise it asks for the permission with request code 10002. Granting does not open
     * the camera by itself, because onRequestPermissionsResult takes no action, so the user
     * presses the photo button again.
     */
    public void camera(int requestCode)
    {
        Intent intent;

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // Permission is already available, start camera preview
            if (ContextCompat.checkSelfPermission(Meter_Replacement_a7.this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED )
            {
                // Start camera activity.
                intent = new Intent( Meter_Replacement_a7.this, CameraActivity.class);
                startActivityForResult( intent, requestCode);
            }
            else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            {
                // The rationale flag is false both before the first request and after a permanent
                // denial, so only a request already made here counts as a denial.
                if (previouslyAskedPermission && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
                {
                    Toast.makeText(Meter_Replacement_a7.this, "Permision to access Camera denied by user. Grant these permissions to proceed.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Camera permission has not been granted yet. Request it directly.
                    ActivityCompat.requestPermissions(Meter_Replacement_a7.this, new String[]{Manifest.permission.CAMERA}, 10002);
                    previouslyAskedPermission = true;
                }
            }
            else
            {
                ActivityCompat.requestPermissions(Meter_Replacement_a7.this, new String[]{Manifest.permission.CAMERA}, 10002);
            }
        } else {
            // Without any camera feature only a short toast is shown, and no photo can be taken on
            // this device.
            Toast.makeText(Meter_Replacement_a7.this, "No Camera found in your mobile. Time to buy new mobile!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Calls checkGPSStatus first, which clears the coordinates when either provider is off, and
     * then returns true only when both latitude and longitude are held; otherwise it shows an
     * alert and returns false.
     */
    public boolean checkPhotoCaptureValidity()
    {
        Context context = Meter_Replacement_a7.this;

        checkGPSStatus();
        if(latitude == null || longitude == null)
        {
            ApplicationFunctions.generalAlert(context, "Location not Captured! - स्थान निर्देशांक नहीं मिला", "We are not able to get your geographical location. Kindly turn GPS on and wait for location to be fetched and reflected on top." +
                    "हम आपकी भौगोलिक स्थिति प्राप्त करने में सक्षम नहीं हैं। कृपया GPS चालू करें और लोकेशन के लिए प्रतीक्षा करें और शीर्ष पर प्रतिबिंबित करें।");
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker, camera and GPS settings results all arrive here, told apart by the request code
        // they were started with.
        byte[] photo = null;

        switch (requestCode)
        {
            case SELECT_CONSUMER:
                if (resultCode == RESULT_OK)
                {
                    // An empty consumer id keeps the current consumer if there is one and returns
                    // quietly; with none held yet, it hides all sections and asks again through
                    // alertDialogBox.
                    String consumerId = data.getStringExtra(SELECTED_CONID);

                    if (consumerId == null || consumerId.length() == 0)
                    {
                        if (selectedConsumer == null || selectedConsumer.getConsumerNo() == null || selectedConsumer.getConsumerNo().trim().length() == 0)
                        {
                            linearLayout_consumerLayout.setVisibility(View.GONE);
                            linearLayout_location.setVisibility(View.GONE);
                            linearLayout_newMeterOuterLayout.setVisibility(View.GONE);
                            linearLayout_oldMeterOuterLayout.setVisibility(View.GONE);
                            alertDialogBox("No Consumer selected", "Please select a consumer from consumer list.", CASE_NO_CONSUMER_EVER_SELECTED);
                        }
                        return;
                    }

                    // Picking the consumer already shown returns early so that readings, photos
                    // and the chosen meter are not wiped by setConsumerDataToSavedMeter.
                    if (selectedConsumer != null && selectedConsumer.getConsumerNo() != null && selectedConsumer.getConsumerNo().length() > 0)
                    {
                        if(selectedConsumer.getConsumerNo().equals(consumerId))
                            return;
                    }

                    // Location is started when no longitude is held yet;
                    // initializeLocationParameters removes any earlier callback, so a repeat pick
                    // before the first position arrives leaves one callback registered.
                    if(longitude == null)
                    {
                        initializeLocationParameters();
                        new GpsUtils(this).turnGPSOn(new GpsUtils.onGpsListener() {
                            @Override
                            public void gpsStatus(boolean isGPSEnable) {
                                isGPS = isGPSEnable;
                            }
                        });
                        getLocation();
                    }

                    // Order matters: the consumer row is loaded first, then
                    // setConsumerDataToSavedMeter builds a new record from it and clears
                    // selectedMeter, and fillConsumerValues runs inside that call as well as here,
                    // so the resets happen twice.
                    selectedConsumer = process.getConsumerDetailFromDatabase(consumerId, activityType);
                    setConsumerDataToSavedMeter();
                    fillConsumerValues();
                    // Shows the location and consumer sections and the card for picking a new
                    // meter; the new meter section stays hidden until a meter comes back.
                    visibleViewList(new View[]{linearLayout_location, linearLayout_consumerLayout, cardView_selectNewMeter});
                    goneViewList(new View[]{linearLayout_newMeterOuterLayout});

                    if(activityType.equalsIgnoreCase("MR") || activityType.equalsIgnoreCase("MR_PC"))
                    {
                        visibleViewList(new View[]{linearLayout_oldMeterOuterLayout});

                        // The kVAh fields appear only when checkKVABilling returns true for this
                        // consumer's tariff and load, the same test the save check uses.
                        if (ApplicationFunctions.checkKVABilling(selectedConsumer.getTarrifId(), selectedConsumer.getLoad())) {
                            visibleViewList(new View[]{linearLayout_oldMeterKVAReadingDetails});
                        }
                        else
                        {
                            goneViewList(new View[]{linearLayout_oldMeterKVAReadingDetails});
                        }
                    }

                    // Counts unallocated meters of the needed phase in TABLE_DOWNLOADED_METER,
                    // using the same phase rule as the meter list launch. For "MR_PC" a consumer
                    // phase other than "1" or "3" takes neither branch, so the count stays 0 and
                    // the no-meter dialog is shown.
                    long rowsCount = 0;
                    if (activityType.equalsIgnoreCase("MR") || activityType.equalsIgnoreCase("UM"))
                    {
                        rowsCount = process.getRowCountFromTableWithCondition( "TABLE_DOWNLOADED_METER", new String[]{"PHASE", "ALLOCATED_STATUS"}, new String[]{selectedConsumer.getPhase(), Boolean.FALSE.toString()} );
                    }
                    else if (activityType.equalsIgnoreCase("MR_PC"))
                    {
                        if( selectedConsumer.getPhase().equals("1") )
                        {
                            rowsCount = process.getRowCountFromTableWithCondition( "TABLE_DOWNLOADED_METER", new String[]{"PHASE", "ALLOCATED_STATUS"}, new String[]{"3", Boolean.FALSE.toString()} );
                        }
                        else if( selectedConsumer.getPhase().equals("3") )
                        {
                            rowsCount = process.getRowCountFromTableWithCondition( "TABLE_DOWNLOADED_METER", new String[]{"PHASE", "ALLOCATED_STATUS"}, new String[]{"1", Boolean.FALSE.toString()} );
                        }
                    }
                    // With no eligible meter the dialog offers only changing the consumer or
                    // exiting. For example, an "MR" consumer on phase "1" reads "Consumer has
                    // Phase 1. No meter with Phase 1 ...", while "MR_PC" names the other phase.
                    if(rowsCount == 0)
                    {
                        String msg = "Consumer has Phase "+selectedConsumer.getPhase()+". No meter with Phase "+selectedConsumer.getPhase()+" is available for allocation";
                        if (activityType.equalsIgnoreCase("MR_PC"))
                        {
                            if( selectedConsumer.getPhase().equals("1") )
                            {
                                msg = "Consumer has Phase 1. No meter with Phase 3 is available for allocation";
                            }
                            else if( selectedConsumer.getPhase().equals("3") )
                            {
                                msg = "Consumer has Phase 3. No meter with Phase 1 is available for allocation";
                            }
                        }
                        alertDialogBox("No eligible Meter available", msg, CASE_EXISTING_NEW_METER_PHASE_NOT_AS_PER_CONSUMER_AND_ACTIVITY);
                    }
                }
                else if (resultCode != RESULT_OK)
                {
                    // Any result other than RESULT_OK lands here, including backing out of the
                    // list; alertDialogBox returns without showing anything when a consumer is
                    // already held, so cancelling a change keeps the current consumer quietly.
                    alertDialogBox("Error returned", "Consumer selection has returned error.", CASE_CONSUMER_SELECTION_ERROR);
                }
                break;
            case SELECT_METER:
                if(resultCode == RESULT_OK)
                {
                    // Number, make and phase together pick one meter row; the number alone is used
                    // to tell a real pick from an empty one.
                    String selectedMeterNo = data.getStringExtra(SELECTED_METERNO);

                    String selectedMeterMake = data.getStringExtra( SELECTED_METER_MAKE );
                    String selectedMeterPhase = data.getStringExtra( SELECTED_METER_PHASE );

                    // An empty number keeps a meter already held and returns; with none held it
                    // hides the new meter section, shows the old meter section for "MR" and
                    // "MR_PC", and asks again.
                    if (selectedMeterNo == null || selectedMeterNo.trim().length() == 0)
                    {
                        if (selectedMeter == null || selectedMeter.getMeterNo().trim().length() == 0)
                        {
                            linearLayout_newMeterOuterLayout.setVisibility(View.GONE);
                            if(activityType.equalsIgnoreCase("MR") || activityType.equalsIgnoreCase("MR_PC"))
                                linearLayout_oldMeterOuterLayout.setVisibility(View.VISIBLE);
                            else
                                linearLayout_oldMeterOuterLayout.setVisibility(View.GONE);
                            alertDialogBox("No Meter selected", "Please select a meter from meter list.", CASE_NO_NEW_METER_SELECTED);
                        }
                        return;
                    }

                    // The same number, make and phase as the current meter returns early, so
                    // seals, MRT number, photo and position already entered survive.
                    if (selectedMeter != null )
                    {
                        if(selectedMeter.getMeterNo() != null && selectedMeter.getMeterNo().trim().length() > 0)
                        {
                            if (selectedMeter.getMeterNo().equals(selectedMeterNo) && selectedMeter.getMake().equals(selectedMeterMake) && selectedMeter.getMeterPhase().equals(selectedMeterPhase))
                                return;
                        }
                    }

                    // Phase used for the database lookup: the consumer's phase, or for "MR_PC" "1"
                    // when the consumer is on "3" and "3" for any other value. This differs from
                    // the list launch, where phases other than "1" and "3" send no filter.
                    String phase = selectedConsumer.getPhase();

                    if( activityType.equals("MR_PC") )
                    {
                        if( selectedConsumer.getPhase().equals("3") )
                            phase = "1";
                        else
                            phase = "3";
                    }

                    // The pick card is hidden and the new meter section shown; the row is loaded
                    // with the computed phase rather than the phase extra, and fillNewMeterValues
                    // then clears the new meter inputs and copies the meter fields into
                    // savedMeter.
                    cardView_selectNewMeter.setVisibility(View.GONE);
                    linearLayout_newMeterOuterLayout.setVisibility(View.VISIBLE);

                    selectedMeter = process.getMeterDetailCompleteFromDatabase(new String[]{"METERNO", "MAKE", "PHASE"}, new String[]{selectedMeterNo, selectedMeterMake, phase});
                    fillNewMeterValues();
                }
                else if (resultCode != RESULT_OK)
                {
                    alertDialogBox("Error returned", "Meter selection has returned error or no meter selected.", CASE_METER_SELECTION_ERROR);
                }
                break;

            case TAKE_NEW_METER_PHOTO:
                if(resultCode == RESULT_OK)
                {
                    System.out.println("********************onActivityResult after New photo");
                    // The camera returns the picture as a byte array under "CapturedImage"; a
                    // missing or empty array changes nothing, so a photo taken earlier is kept.
                    photo = data.getByteArrayExtra("CapturedImage");

                    if (photo != null && photo.length > 0)
                    {
                        System.out.println("********************Photo length " + photo.length);
                        if (photo != null && photo.length > 0)
                        {
                            // The bytes are copied into a new array before being stored, so
                            // savedMeter holds its own array separate from the one in the result
                            // intent.
                            byte[] photoCopy = new byte[photo.length];
                            System.arraycopy(photo, 0, photoCopy, 0, photo.length);
                            savedMeter.setNewMeterPhoto(photoCopy);
                            showImage(photoCopy, TAKE_NEW_METER_PHOTO);
                        }
                    }
                }
                break;

            case TAKE_OLD_METER_PHOTO:
                if(resultCode == RESULT_OK)
                {
                    System.out.println("********************onActivityResult after Old photo");
                    photo = data.getByteArrayExtra("CapturedImage");

                    if (photo != null && photo.length > 0)
                    {
                        System.out.println("********************Photo length " + photo.length);
                        if (photo != null && photo.length > 0)
                        {
                            // Same handling as the new meter photo, stored as the old meter photo
                            // and shown in the old meter ImageView.
                            byte[] photoCopy = new byte[photo.length];
                            System.arraycopy(photo, 0, photoCopy, 0, photo.length);
                            savedMeter.setOldMeterPhoto(photoCopy);
                            showImage(photoCopy, TAKE_OLD_METER_PHOTO);
                        }
                    }
                }
                break;

            // The GPS settings result sets isGPS true on RESULT_OK; any other result leaves isGPS
            // unchanged.
            case ApplicationVariables.GPS_REQUESTS:
                if (resultCode == RESULT_OK)
                {
                    isGPS = true;
                }
                break;
        }
    }

    /**
     * Decodes the JPEG or other encoded bytes into a Bitmap and scales it to a square whose side
     * is half the screen width, for example 540 by 540 pixels on a 1080 pixel wide screen. The
     * aspect ratio is not kept, and filtering is off, so scaling uses nearest-neighbour sampling.
     */
    public void showImage(byte[] image, int requestCode)
    {
        Bitmap bitmapPhoto = BitmapFactory.decodeByteArray(image, 0, image.length);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels/2;
        int width = displayMetrics.widthPixels/2;

        bitmapPhoto = Bitmap.createScaledBitmap(bitmapPhoto, width, width, false);

        // The request code picks the target view; any other code leaves both ImageViews unchanged.
        if(requestCode == TAKE_NEW_METER_PHOTO)
        {
            imageView_newMeterImage.setImageBitmap(bitmapPhoto);
        }
        else if(requestCode == TAKE_OLD_METER_PHOTO)
        {
            imageView_oldMeterImage.setImageBitmap(bitmapPhoto);
        }

    }

    /**
     * Shows a non-cancelable dialog built from general_dialog. Its OK button dismisses it and then
     * finishes the Activity when closeAfterAlert is true, or calls checkGPSStatus when false, so
     * dismissing any save-check alert rechecks the location providers and may clear the held
     * coordinates.
     */
    public void generalAlert (Context context, String title, String msg, boolean closeAfterAlert)
    {
        final AlertDialog.Builder builder        = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        final View dialogView                   = View.inflate(context, R.layout.general_dialog, null);
        builder.setView(dialogView);

        TextView textView_titleGeneralDialog    = (TextView)dialogView.findViewById(R.id.gen_title);
        TextView textView_msgGeneralDialog      = (TextView)dialogView.findViewById(R.id.gen_msg1);

        textView_titleGeneralDialog.setText(title);
        textView_msgGeneralDialog.setText(msg);

        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                generalAlert.dismiss();
                if(closeAfterAlert)
                    Meter_Replacement_a7.this.finish();
                else
                    checkGPSStatus();
            }
        });

        // Kept in the field so the OK handler can dismiss it; showing another dialog through this
        // field replaces the reference.
        generalAlert = builder.create();
        generalAlert.show();
    }

    /**
     * Replaces the default back action with a confirmation and does not call super, so the
     * Activity closes only through the Exit button; the dialog itself can be cancelled with back
     * or an outside tap.
     */
    @Override
    public void onBackPressed() {
        final AlertDialog.Builder builder               = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("Exit Alert!");
        builder.setMessage("All your progress will be lost. You sure want to exit?");

        builder.setPositiveButton("Exit",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                alertDialogAllMessages.dismiss();
                Meter_Replacement_a7.this.finish();
            }
        });

        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                alertDialogAllMessages.dismiss();
            }
        });
        alertDialogAllMessages = builder.create();
        alertDialogAllMessages.show();
    }

    /**
     * Both the GPS and the network provider have to be on; an exception from isProviderEnabled
     * counts as off. For example GPS on and network off clears both coordinates, shows "NA" with
     * the ic_location_3 icon, asks GpsUtils to turn GPS on and calls getLocation.
     */
    private void checkGPSStatus()
    {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {}

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {}

        if(!gps_enabled || !network_enabled)
        {
            latitude = null;
            longitude = null;
            textView_latitude.setText("NA");
            textView_longitude.setText("NA");
            imageView_locationIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_3));

            new GpsUtils(this).turnGPSOn(new GpsUtils.onGpsListener() {
                @Override
                public void gpsStatus(boolean isGPSEnable) {
                    isGPS = isGPSEnable;
                }
            });
            getLocation();
        }
    }

    public void setConsumerDataToSavedMeter()
    {
        // A new SavedMeter is created for every consumer picked. It is the only place savedMeter
        // is assigned. The meter chosen for the previous consumer goes too, so picking it again
        // fills the fresh record.
        savedMeter = new SavedMeter();
        selectedMeter = null;
        savedMeter.setConsumerId(selectedConsumer.getConsumerNo());
        savedMeter.setActivity(activityType);
        savedMeter.setConsumerName(selectedConsumer.getConsumerName());
        savedMeter.setAddress(selectedConsumer.getAddress());
        savedMeter.setPhoneNo(selectedConsumer.getMobileNo());
        savedMeter.setConsumerPhase(selectedConsumer.getPhase());
        // The old meter number is copied only for "MR" and "MR_PC"; the allocation update in
        // insertNewMeterImageOnwards and the delete in deleteFromWorkTable match on it only for
        // those two types.
        if(activityType.equals("MR") || activityType.equalsIgnoreCase("MR_PC"))
        {
            savedMeter.setOldMeterNo(selectedConsumer.getOldMeterNo());
        }
        fillConsumerValues();
    }

    /**
     * Fills the consumer text views from selectedConsumer and clears every old meter input; it
     * writes to savedMeter, so setConsumerDataToSavedMeter has to have created the record first.
     */
    public void fillConsumerValues()
    {
        textView_consumerName.setText(selectedConsumer.getConsumerName());
        textView_mobileNo.setText(selectedConsumer.getMobileNo());
        textView_address.setText(selectedConsumer.getAddress());
        textView_caNo.setText(selectedConsumer.getConsumerNo());
        textView_installNo.setText(selectedConsumer.getAccountNo());
        textView_subDivision.setText(selectedConsumer.getSubDivisionName());
        textView_tariff.setText(selectedConsumer.getTarrifId());
        textView_consumerPhase.setText(selectedConsumer.getPhase());
        textView_load.setText(selectedConsumer.getLoad());

        if(activityType.equals("MR") || activityType.equals("MR_PC"))
        {
            textView_oldMeterSerialNo.setText(selectedConsumer.getOldMeterNo());
        }

        // Clearing the readings, status and photo here keeps values typed for one consumer from
        // being saved with another; the status in savedMeter is nulled directly because the save
        // check reads that value rather than the radio buttons.
        editTextText_oldMeterFinalReading.setText("");
        editTextText_oldMeterFinalReadingKVAH.setText("");
        editTextText_oldMeterLoadKW.setText("");
        editTextText_oldMeterLoadKVA.setText("");
        editTextText_oldMeterLoadPF.setText("");
        savedMeter.setOldMeterStatus(null);
        savedMeter.setOldMeterPhoto(null);
        imageView_oldMeterImage.setImageDrawable(getResources().getDrawable(R.drawable.jalbelio));
        radioButton_oldMeterStatusMD.setChecked(false);
        radioButton_oldMeterStatusOK.setChecked(false);
    }

    /**
     * Clears the seals, MRT number, photo and position from any earlier meter and copies number,
     * make and phase from selectedMeter into savedMeter; both selectedMeter and savedMeter must be
     * set before this runs.
     */
    public void fillNewMeterValues()
    {
        editTextText_newMeterMRTNo.setText("");
        editTextText_newMeterBodySeal.setText("");
        editTextText_newMeterTerminalSeal.setText("");
        savedMeter.setNewMeterPhoto(null);
        imageView_newMeterImage.setImageDrawable(getResources().getDrawable(R.drawable.jalbelio));
        textView_newMeterSerialNo.setText(selectedMeter.getMeterNo());
        textView_newMeterMake.setText(selectedMeter.getMake());
        textView_newMeterPhase.setText(selectedMeter.getMeterPhase());
        savedMeter.setNewMeterMake(selectedMeter.getMake());
        savedMeter.setNewMeterNo(selectedMeter.getMeterNo());
        savedMeter.setNewMeterPhase(selectedMeter.getMeterPhase());

        radioButton_newMeterLocationInsidePremises.setChecked(false);
        radioButton_newMeterLocationOutsidePremises.setChecked(false);
        savedMeter.setNewReplacedPosition(null);
    }

    /**
     * Stamps the record with the current day in dd-MM-yyyy form and marks all three upload flags
     * with the string "false". An activity type other than the three known codes inserts nothing
     * and leaves result at -1, and neither branch below matches, so nothing further happens.
     */
    public void saveAllData()
    {
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String date = df.format(new Date());
        savedMeter.setAllocationDate(date);
        savedMeter.setIsOldMeterImageUploaded(Boolean.FALSE.toString());
        savedMeter.setIsNewMeterImageUploaded(Boolean.FALSE.toString());
        savedMeter.setIsBasicDetailsUploaded(Boolean.FALSE.toString());

        savedMeter.setActivity(activityType);

        long result = -1;

        // Each activity type has its own insert; a negative result counts as failure throughout
        // this method and insertNewMeterImageOnwards.
        if(activityType.equalsIgnoreCase("MR"))
            result = process.insertMeterReplacementDataToLocalDataBase(savedMeter);
        else if(activityType.equalsIgnoreCase("MR_PC"))
            result = process.insertMeterReplacementWithPhaseChangeDataToLocalDataBase(savedMeter);
        else if(activityType.equalsIgnoreCase("UM"))
            result = process.insertUnMeteredConsumerDataToLocalDataBase(savedMeter);

        if(activityType.equalsIgnoreCase("MR") || activityType.equalsIgnoreCase("MR_PC"))
        {
            // For "MR" and "MR_PC" the old meter photo is queued next, with pic flag activityType
            // plus "_OLD_METER_PHOTO", for example "MR_PC_OLD_METER_PHOTO". Error code 1 means the
            // work row insert failed and nothing has to be undone; code 2 removes the work row
            // just written.
            if (result >= 0)
            {
                Image image = new Image();
                image.setMeterNo(selectedConsumer.getOldMeterNo());
                image.setMeterImage(savedMeter.getOldMeterPhoto());
                image.setActivity(activityType);
                image.setUploadStatus(Boolean.FALSE.toString());
                image.setConId(selectedConsumer.getConsumerNo());
                image.setMeterPhase(selectedConsumer.getPhase());
                image.setPicFlag(activityType + "_OLD_METER_PHOTO");
                result = process.saveImage(image);
                if (result >= 0) {
                    insertNewMeterImageOnwards();
                } else {
                    Toast.makeText(Meter_Replacement_a7.this, "Save Failed Error Code 2", Toast.LENGTH_SHORT).show();
                    deleteFromWorkTable();
                }
            } else {
                Toast.makeText(Meter_Replacement_a7.this, "Save Failed Error Code 1", Toast.LENGTH_SHORT).show();
            }
        }
        else if (activityType.equalsIgnoreCase("UM"))
        {
            // "UM" has no old meter, so after the work row it goes straight to the new meter
            // image.
            if (result >= 0)
            {
                insertNewMeterImageOnwards();
            } else {
                Toast.makeText(Meter_Replacement_a7.this, "Save Failed Error Code 1", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Continues the save chain: new meter image, then the consumer row's ALLOCATED_STATUS, then
     * the meter row's. Code 3 (image), 4 (no consumer row matched) and 5 (no meter row matched)
     * each delete the work row and queued images, and code 5 also sets the consumer flag back to
     * "false". On success the alert finishes the Activity when OK is pressed.
     */
    public void insertNewMeterImageOnwards()
    {
        Image image = new Image();
        image.setMeterNo(selectedMeter.getMeterNo());
        image.setMeterImage(savedMeter.getNewMeterPhoto());
        image.setActivity(activityType);
        image.setUploadStatus(Boolean.FALSE.toString());
        image.setConId(selectedConsumer.getConsumerNo());
        image.setMeterPhase(selectedMeter.getMeterPhase());
        image.setMeterMake(selectedMeter.getMake());
        image.setPicFlag(activityType + "_NEW_METER_PHOTO");
        long result = process.saveImage(image);
        if (result >= 0)
        {
            ContentValues cv = new ContentValues();
            cv.put("ALLOCATED_STATUS", Boolean.TRUE.toString());
            long consumerRowsUpdated = 0;

            // The consumer row is matched by id, activity and old meter number for "MR" and
            // "MR_PC", and by id and activity for "UM"; the chain continues only if at least one
            // row changed.
            if( savedMeter.getActivity().equals("MR") || savedMeter.getActivity().equals("MR_PC"))
            {
                consumerRowsUpdated = process.updateSpecificColumnsInTable( "TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID", "ACTIVITY", "OLDMETERNO"}, new String[]{selectedConsumer.getConsumerNo(), activityType, savedMeter.getOldMeterNo()}, cv);
            }
            else if( savedMeter.getActivity().equals("UM") )
            {
                consumerRowsUpdated = process.updateSpecificColumnsInTable( "TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID", "ACTIVITY"}, new String[]{selectedConsumer.getConsumerNo(), activityType}, cv);
            }

            if(consumerRowsUpdated > 0)
            {
                ContentValues meterValues = new ContentValues();
                meterValues.put("ALLOCATED_STATUS", Boolean.TRUE.toString());

                // The meter row is matched by number, make and phase from selectedMeter, so the
                // phase used is the one stored in the database row.
                long meterRowsUpdated = process.updateSpecificColumnsInTable( "TABLE_DOWNLOADED_METER", new String[]{"METERNO", "MAKE", "PHASE"}, new String[]{selectedMeter.getMeterNo(), selectedMeter.getMake(), selectedMeter.getMeterPhase()}, meterValues);

                if (meterRowsUpdated > 0)
                {
                    generalAlert(Meter_Replacement_a7.this, "Data Saved", "Data saved successfully. Click Upload All on Home Screen to upload all pending!", true);
                } else {
                    Toast.makeText(Meter_Replacement_a7.this, "Save Failed Error Code 5", Toast.LENGTH_SHORT).show();
                    deleteFromWorkTable();
                    deleteFromImages();

                    ContentValues releaseValues = new ContentValues();
                    releaseValues.put("ALLOCATED_STATUS", Boolean.FALSE.toString());
                    if( savedMeter.getActivity().equals("MR") || savedMeter.getActivity().equals("MR_PC"))
                    {
                        process.updateSpecificColumnsInTable( "TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID", "ACTIVITY", "OLDMETERNO"}, new String[]{selectedConsumer.getConsumerNo(), activityType, savedMeter.getOldMeterNo()}, releaseValues);
                    }
                    else if( savedMeter.getActivity().equals("UM") )
                    {
                        process.updateSpecificColumnsInTable( "TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID", "ACTIVITY"}, new String[]{selectedConsumer.getConsumerNo(), activityType}, releaseValues);
                    }
                }
            } else {
                Toast.makeText(Meter_Replacement_a7.this, "Save Failed Error Code 4", Toast.LENGTH_SHORT).show();
                deleteFromWorkTable();
                deleteFromImages();
            }
        } else {
            Toast.makeText(Meter_Replacement_a7.this, "Save Failed Error Code 3", Toast.LENGTH_SHORT).show();
            deleteFromWorkTable();
            deleteFromImages();
        }
    }

    /**
     * Removes the work row written by saveAllData from the table for the record's activity,
     * matched by consumer id and new meter number, plus old meter number for "MR" and "MR_PC"; an
     * unknown activity deletes nothing.
     */
    public void deleteFromWorkTable()
    {
        if(savedMeter.getActivity().equals("MR"))
        {
            process.deleteFromTableWithCondition("TABLE_METER_REPLACEMENT", new String[]{"CONSUMERID", "NEWMETERID","OLDMETERID"}, new String[]{savedMeter.getConsumerId(),savedMeter.getNewMeterNo(),savedMeter.getOldMeterNo()});
        }
        else if(savedMeter.getActivity().equals("UM"))
        {
            process.deleteFromTableWithCondition("TABLE_UNMETERED", new String[]{"CONSUMERID", "NEWMETERID"}, new String[]{savedMeter.getConsumerId(),savedMeter.getNewMeterNo()});
        }
        else if(savedMeter.getActivity().equals("MR_PC"))
        {
            process.deleteFromTableWithCondition("TABLE_METER_REPLACEMENT_PHASE_CHANGE", new String[]{"CONSUMERID", "NEWMETERID","OLDMETERID"}, new String[]{savedMeter.getConsumerId(),savedMeter.getNewMeterNo(),savedMeter.getOldMeterNo()});
        }
    }

    /**
     * Deletes every queued image row with this consumer id and activity, old and new photos alike,
     * because the condition does not include the pic flag.
     */
    public void deleteFromImages()
    {
        process.deleteFromTableWithCondition("TABLE_IMAGES_TO_UPLOAD", new String[]{"CONSUMERID", "ACTIVITY"}, new String[]{savedMeter.getConsumerId(),savedMeter.getActivity() });
    }

    /**
     * Builds a non-cancelable dialog whose buttons depend on alertCase and stores it in
     * generalAlert; for the consumer and meter pick cases it returns without showing anything when
     * a consumer or meter is already held.
     */
    public void alertDialogBox(String title, String msg, int alertCase)
    {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        switch (alertCase)
        {
            case CASE_NO_CONSUMER_EVER_SELECTED:
            case CASE_CONSUMER_SELECTION_ERROR:
                // For example, cancelling the consumer list on first launch leaves no consumer, so
                // the dialog offers Select Consumer, which reopens the list with the onCreate
                // extras, or Exit, which finishes the Activity.
                if( selectedConsumer == null || selectedConsumer.getConsumerNo() == null || selectedConsumer.getConsumerNo().length() <= 0 )
                {
                    builder.setPositiveButton("Select Consumer", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intentToListActivity = new Intent( Meter_Replacement_a7.this, ListActivity.class);
                            intentToListActivity.putExtra( ACTIVITY_TYPE, activityType);
                            intentToListActivity.putExtra( "IS_ALLOCATED", Boolean.FALSE.toString());
                            intentToListActivity.putExtra( "VIEW_ONLY", false);
                            intentToListActivity.putExtra("LIST_TYPE", "CONSUMER_LIST");
                            startActivityForResult( intentToListActivity, SELECT_CONSUMER);
                        }
                    });

                    builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            generalAlert.dismiss();
                            finish();
                        }
                    });
                }
                else{
                    return;
                }
                break;
            case CASE_EXISTING_NEW_METER_PHASE_NOT_AS_PER_CONSUMER_AND_ACTIVITY:
                // The no-eligible-meter case offers only another consumer pick or exiting; the
                // form cannot continue with the current consumer.
                builder.setPositiveButton("Change Consumer Selected", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intentToListActivity = new Intent( Meter_Replacement_a7.this, ListActivity.class);
                        intentToListActivity.putExtra( ACTIVITY_TYPE, activityType);
                        intentToListActivity.putExtra( "IS_ALLOCATED", Boolean.FALSE.toString());
                        intentToListActivity.putExtra( "VIEW_ONLY", false);
                        intentToListActivity.putExtra("LIST_TYPE", "CONSUMER_LIST");
                        startActivityForResult( intentToListActivity, SELECT_CONSUMER);
                    }
                });

                builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        generalAlert.dismiss();
                        finish();
                    }
                });
                break;
            case CASE_OLD_METER_STATUS_NOT_SELECTED:
            case CASE_OLD_METER_READING_NOT_ENTERED:
            case CASE_NEW_METER_TERMINAL_SEAL_NOT_ENTERED:
            case CASE_NEW_METER_BODY_SEAL_NOT_ENTERED:
                // Plain notice cases: OK only dismisses the dialog.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        generalAlert.dismiss();
                    }
                });
                break;
            case CASE_OLD_METER_IMAGE_NOT_TAKEN:
                // Get Image presses the old meter photo button in code, so the camera permission
                // and device checks in camera() still apply.
                builder.setPositiveButton("Get Image",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        button_getOldMeterPhoto.callOnClick();
                        generalAlert.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        generalAlert.dismiss();
                    }
                });
                break;
            case CASE_NEW_METER_IMAGE_NOT_TAKEN:
                builder.setPositiveButton("Get Image",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        button_getNewMeterPhoto.callOnClick();
                        generalAlert.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        generalAlert.dismiss();
                    }
                });
                break;
            case CASE_NO_NEW_METER_SELECTED:
            case CASE_METER_SELECTION_ERROR:
                // Offered only when no meter is held; Select Meter reopens the meter list with the
                // same PHASE rule as onClick, so it needs selectedConsumer to be loaded.
                if( selectedMeter == null || selectedMeter.getMeterNo() == null || selectedMeter.getMeterNo().length() <= 0 )
                {
                    builder.setPositiveButton("Select Meter", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intentToListActivity = new Intent( Meter_Replacement_a7.this, ListActivity.class);
                            intentToListActivity.putExtra( ACTIVITY_TYPE, activityType);

                            if( activityType.equalsIgnoreCase("MR") || activityType.equalsIgnoreCase("UM"))
                            {
                                intentToListActivity.putExtra("PHASE", selectedConsumer.getPhase());
                            }
                            else if(activityType.equalsIgnoreCase("MR_PC"))
                            {
                                if( selectedConsumer.getPhase().equals("1") )
                                {
                                    intentToListActivity.putExtra("PHASE", "3");
                                }
                                else if( selectedConsumer.getPhase().equals("3") )
                                {
                                    intentToListActivity.putExtra("PHASE", "1");
                                }
                            }
                            intentToListActivity.putExtra( "IS_ALLOCATED", Boolean.FALSE.toString());
                            intentToListActivity.putExtra( "VIEW_ONLY", false);
                            intentToListActivity.putExtra("LIST_TYPE", "METER_LIST");
                            startActivityForResult( intentToListActivity, SELECT_METER);
                        }
                    });

                    builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            generalAlert.dismiss();
                            finish();
                        }
                    });
                }
                else{
                    return;
                }
                break;
            case CASE_NO_LOCATION_AVAILABLE:
                // Get Location presses the location card in code, which acts only while no
                // longitude is held.
                builder.setPositiveButton("Get Location", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        cardView_getLocation.callOnClick();
                        generalAlert.dismiss();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        generalAlert.dismiss();
                    }
                });
                break;
        }
        // Stored before showing, so every handler above that calls generalAlert.dismiss() reaches
        // this dialog unless another one has been shown since.
        generalAlert                 = builder.create();
        generalAlert.show();
    }

    public void showView(View view)
    {
        view.setVisibility(View.VISIBLE);
    }
    public void hideView(View view)
    {
        view.setVisibility(View.GONE);
    }
    /**
     * Shows every view in the array; the two methods below hide them, INVISIBLE keeping each
     * view's layout space and GONE releasing it.
     */
    public void visibleViewList(View[] viewsToVisible)
    {
        for (View view:viewsToVisible)
        {
            view.setVisibility(View.VISIBLE);
        }
    }
    public void inVisibleViewList(View[] viewsToHide)
    {
        for (View view:viewsToHide)
        {
            view.setVisibility(View.INVISIBLE);
        }
    }
    public void goneViewList(View[] viewsToHide)
    {
        for (View view:viewsToHide)
        {
            view.setVisibility(View.GONE);
        }
    }

    //Methods for Location
    public void initializeLocationParameters()
    {
        // The callback about to be replaced is removed first, so only one stays registered.
        if (mFusedLocationProviderClient != null)
            mFusedLocationProviderClient.removeLocationUpdates(locationCallback);
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = LocationRequest.create();
        // Asks for high-accuracy positions every 5000 ms and no faster than 5000 ms.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(5000);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // Every location in a batch is applied in turn, so the last one in the batch is
                // what stays. Besides the fields and the display, it writes both old and new meter
                // coordinates into savedMeter, which is created on a consumer pick; the save check
                // depends on these savedMeter values.
                for (Location location : locationResult.getLocations())
                {
                    if (location != null)
                    {
                        // Double.toString keeps the full double precision of each coordinate in
                        // the stored string.
                        latitude = Double.toString(location.getLatitude());
                        longitude = Double.toString(location.getLongitude());
                        savedMeter.setOldMeterLongitude(longitude);
                        savedMeter.setOldMeterLatitude(latitude);

                        savedMeter.setNewMeterLongitude(longitude);
                        savedMeter.setNewMeterLatitude(latitude);

                        textView_latitude.setText(latitude);
                        textView_longitude.setText(longitude);
                        imageView_locationIndicator.setImageDrawable(getResources().getDrawable( R.drawable.ic_location_1));

                        // Updates are removed here only when isContinue is false. With the default
                        // of true they run until onDestroy, and later fixes overwrite earlier ones.
                        if (!isContinue)
                        {
                            if (mFusedLocationProviderClient != null)
                            {
                                mFusedLocationProviderClient.removeLocationUpdates(locationCallback);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * With isContinue true, registers the callback for repeated updates; the null looper makes
     * callbacks run on the calling thread, here the main thread, so the callback can touch views
     * directly.
     */
    public void getLocation()
    {
        if (isContinue)
        {
            mFusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
        else
        {
            // The last-known branch updates the fields and the display but not savedMeter; when no
            // last position exists it falls back to requesting repeated updates.
            mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(Meter_Replacement_a7.this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location)
                {
                    if (location != null)
                    {
                        latitude = Double.toString(location.getLatitude());
                        longitude = Double.toString(location.getLongitude());
                        textView_latitude.setText(latitude);
                        textView_longitude.setText(longitude);
                        imageView_locationIndicator.setImageDrawable(getResources().getDrawable( R.drawable.ic_location_1));
                    }
                    else
                    {
                        mFusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
                    }
                }
            });
        }
    }

    /**
     * Stops location updates so the callback no longer writes to the views and record of a
     * finished Activity.
     */
    @Override
    protected void onDestroy()
    {
        if (mFusedLocationProviderClient != null)
            mFusedLocationProviderClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 10002 is the one camera() uses; a grant triggers no action, so the camera
        // opens only on the next press of a photo button.
        if (requestCode == 10002)
        {
            // Request for camera permission.
            if (grantResults.length > 0)
            {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                }
            }
        }
    }
}
