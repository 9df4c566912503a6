/*
 * Shows and edits the details of a new meter for one consumer. The meter is either prefilled from
 * a Meter passed in the arguments or picked from a list loaded from the local database. The host
 * activity receives every edit through NewMeterInterface: seal numbers, MRT number, replacement
 * location, photo with coordinates, and the done click. It also receives each list pick through
 * NewMeterSelectInterface, so it must implement both. The mode string in the arguments decides
 * whether the old meter row and the replacement location group are shown. A camera activity,
 * opened once camera and location permissions are granted, returns an image and coordinates that
 * are stored on the current Meter and displayed.
 */
package gov.jalbelio.bema.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gov.jalbelio.bema.Activity.CameraActivity;
import gov.jalbelio.bema.Adapter.MeterListAdapter;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.Entity.Meter;
import gov.jalbelio.bema.Interface.NewMeterInterface;
import gov.jalbelio.bema.Process.Process;
import gov.jalbelio.bema.R;

import java.util.ArrayList;

public class F3_NewMeterFragment extends Fragment {

    /**
     * Argument keys: getInstance writes them into the Bundle, and onCreate and onCreateView read
     * them back.
     */
    public static final String NEW_METER_DETAIL="NEW_METER_DETAIL";
    public static final String CONSUMERID="CONSUMERID";
    /**
     * Meters offered in the search list. fetchMeterList fills it during onCreate, so it is set
     * before onCreateView can call showList.
     */
    ArrayList<Meter> meterArrayList;
    RecyclerView recyclerView;
    MeterListAdapter meterListAdapter;
    /**
     * Set after this instance first requests permissions. It is not saved, so a recreated fragment
     * starts again at false.
     */
    private boolean previouslyAskedPermission;
    /**
     * Meter being edited. It stays null until one arrives in the arguments or is picked from the
     * list, and onActivityResult writes the photo and coordinates onto it.
     */
    Meter newMeter;
    NewMeterInterface newMeterInterface;
    NewMeterSelectInterface newMeterSelectInterface;
    public static final String OLD_METER_NO = "OLD_METER_NO";
    public static final String ACTIVITY = "ACTIVITY";


    // ..............................................Layout Elements
    Button getImage,done;
    EditText terminalSealNo;
    EditText bodySealNo;
    EditText mrtNo;
    EditText editText_otherMeterLocation;
    TextView searchAnotherMeter;

    //.................... new meter detail section
    TextView  oldMeterNo, consumerNo, meterNo, company;
    TextView  latitude, longitude;

    // ................................................new meter replacement location
    ImageButton photo;
    RadioButton selectedNewMeterLocation;
    RadioGroup radioGroup_newMeterLocation,radioGroup_newMeterLocationMeterReplacement;
    LinearLayout linearLayout,linearLayout_newMeterLocationLayout;
    LinearLayout searchLayout;
//.........other required variables
    String activity;
    View view;


    /**
     * Implemented by the host activity, which onAttach casts to this type; it is called with the
     * full database record of a meter picked from the list.
     */
    public interface NewMeterSelectInterface{
        void onselectedMeter(Meter selectedMeter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts require the host activity to implement the interface; otherwise attaching
        // throws ClassCastException.
        this.newMeterSelectInterface =(NewMeterSelectInterface)getActivity();
        this.newMeterInterface =(NewMeterInterface)getActivity();

    }

    /**
     * Builds the fragment with its four arguments. The Strings are stored as Serializable and read
     * back with getString, which works because the stored objects are Strings. newMeterDetail may
     * be null, which makes the view open on the search list.
     */
    public static F3_NewMeterFragment getInstance(Meter newMeterDetail, String consumerID, String oldMeterNo, String activity) {
        F3_NewMeterFragment f3_newMeterFragment = new F3_NewMeterFragment();
        Bundle args = new Bundle();
        args.putSerializable(NEW_METER_DETAIL, newMeterDetail);
        args.putSerializable(CONSUMERID, consumerID);
        args.putSerializable(OLD_METER_NO, oldMeterNo);
        args.putSerializable(ACTIVITY, activity);
        f3_newMeterFragment.setArguments(args);
        return f3_newMeterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("***************************onCreate NewFragment ");
        // Null when the caller passed no meter, which later selects the search view.
        newMeter = (Meter) getArguments().getSerializable(NEW_METER_DETAIL);

        // Loads the list synchronously here, so meterArrayList is ready before onCreateView may
        // call showList.
        fetchMeterList();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("***************************onDestroy NewFragment ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied.
        view = inflater.inflate(R.layout.a4_activity_new_meter, null);

        activity = getArguments().getString(ACTIVITY);
        String consumerID = getArguments().getString(CONSUMERID);

        //........................Old meter detail
        oldMeterNo = (TextView) view.findViewById(R.id.a4_oldMeter);
        TextView oldMeterTextview = (TextView) view.findViewById(R.id.a4_textView_OldMeter);
        consumerNo = (TextView) view.findViewById(R.id.a4_consumerNo);

        //................... search new meter
        searchLayout = (LinearLayout) view.findViewById(R.id.a4_searchMeter);

        //.................new meter detail
        linearLayout = (LinearLayout) view.findViewById(R.id.a4_meterDetailLayout);
        meterNo = (TextView) view.findViewById(R.id.a4_newMeterNo);
        company = (TextView) view.findViewById(R.id.a4_company);
        latitude = (TextView) view.findViewById(R.id.a4_latitude);
        longitude = (TextView) view.findViewById(R.id.a4_longitude);

        // ................................................new meter replacement location
        linearLayout_newMeterLocationLayout = (LinearLayout) view.findViewById(R.id.a4_linearLayout_newMeterLocation);
        radioGroup_newMeterLocation =(RadioGroup) view.findViewById(R.id.a4_radioGroup_newMeterLocation);
        editText_otherMeterLocation = (EditText) view.findViewById(R.id.a4_editText_otherLocation);

        linearLayout_newMeterLocationLayout.setVisibility(View.GONE);

        //.................new_meter_replacement
        radioGroup_newMeterLocationMeterReplacement = (RadioGroup)view.findViewById(R.id.a4_radioGroup_newMeterLocation);

        // activity must be non-null here. Unmetered mode hides the old meter number. Replacement
        // mode shows it together with the location group, and any other mode shows only the
        // number. Both non-unmetered branches call toString on the old meter number, so it must be
        // present for them.
        if (activity.equalsIgnoreCase("ACTIVITY_UNMETERED")) {
            oldMeterNo.setVisibility(View.GONE);
            oldMeterTextview.setVisibility(View.GONE);
        }
        else if (activity.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT")) {
            oldMeterNo.setText(getArguments().get(OLD_METER_NO).toString());
            linearLayout_newMeterLocationLayout.setVisibility(View.VISIBLE);
        } else {
            oldMeterNo.setText(getArguments().get(OLD_METER_NO).toString());
        }

        // Placeholders, replaced below only when the passed meter already has a latitude.
        latitude.setText("Not Taken");
        longitude.setText("Not Taken");

        //.............................setting consumer ID
        if (consumerID != null) {
            consumerNo.setText(consumerID);
        }

        //............update new meter location in MeterReplacement
        radioGroup_newMeterLocationMeterReplacement.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Looks up the checked button in the whole fragment view and passes its label text
                // to the host.
                RadioButton selectedNewMeterLocation = (RadioButton) view.findViewById(group.getCheckedRadioButtonId());
                newMeterInterface.onNewMeterLocationInMeterReplacement(selectedNewMeterLocation.getText().toString());
            }
        });

        //  ............................ for terminal seal
        terminalSealNo = (EditText) view.findViewById(R.id.a4_meter_term_seal_no);
        // Each watcher forwards the full field text after every change, including changes made by
        // setText, so the host holds the current value.
        terminalSealNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                newMeterInterface.onTerminalSealUpdate(s.toString());
            }
        });

        bodySealNo = (EditText) view.findViewById(R.id.a4_meter_body_seal_no);
        bodySealNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                newMeterInterface.onBodySealUpdate(s.toString());
            }
        });
        //  ............................ for MRT
        mrtNo = (EditText) view.findViewById(R.id.a4_meter_mrt_no);
        mrtNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                newMeterInterface.onMRTUpdate(s.toString());
            }
        });

        photo = (ImageButton) view.findViewById(R.id.a4_newMeterImage);
        // User ids starting with 1 or 2 pick one of two logo drawables for the photo button, and
        // any other id keeps the layout's image. LoggedUser must be set before this view is
        // created.
        if(ApplicationVariables.LoggedUser.getUserId().startsWith("1")) {
            photo.setImageResource(R.drawable.nbpdcl_logo);
        }else if(ApplicationVariables.LoggedUser.getUserId().startsWith("2")) {
            photo.setImageResource(R.drawable.sbpdcl_logo);
        }
// ....................meter list
        recyclerView = (RecyclerView) view.findViewById(R.id.f4_recyclerView);

        getImage = (Button) view.findViewById(R.id.a4_getImage);
        getImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: camera hardware, then GPS hardware, then all three
                // permissions. A missing hardware feature ends in a toast.
                if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {

                        // All three permissions must be granted to open CameraActivity. Its result
                        // comes back in onActivityResult under ACTIVITY_CAMERA_IMAGE.
                        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                                (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                                (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                            Intent cameraIntent = new Intent(getActivity(), CameraActivity.class);
                            startActivityForResult(cameraIntent, ApplicationVariables.ACTIVITY_CAMERA_IMAGE);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // On Android 6.0 and later, the first click requests the
                                // permissions and sets previouslyAskedPermission. On a later
                                // click, if any of the three reports no rationale, a toast is
                                // shown instead of a new request; this happens, for example, after
                                // the user picks "don't ask again" for the camera.
                                if ((previouslyAskedPermission) &&
                                        (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                                                !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) ||
                                                !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                                        )) {
                                    Toast.makeText(getActivity(), "Permision to for GPS denied by user.\n Grant this permission.", Toast.LENGTH_LONG).show();
                                } else {
                                    // The request goes through the activity, so the grant result
                                    // is delivered to the activity's callback rather than this
                                    // fragment's.
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.CAMERA}, ApplicationVariables.GET_ALL_PERMISION_CODE);
                                    previouslyAskedPermission = true;
                                }
                            } else {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.CAMERA}, ApplicationVariables.GET_ALL_PERMISION_CODE);
                            }
                        }
                    } else
                        Toast.makeText(getActivity(), "No GPS found in your mobile. Time to buy new mobile!", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), "No Camera found in your mobile. Time to buy new mobile!", Toast.LENGTH_SHORT).show();
            }
        });

        // Prefill from the passed meter. The setText and check calls fire the watchers and
        // listener registered above, so the host receives these values as updates too.
        if(newMeter!=null){
            meterNo.setText(newMeter.getMeterNo());
            company.setText(newMeter.getMake());
            if (newMeter.getMrtNo() != null) {
                mrtNo.setText(newMeter.getMrtNo());
            }
            //........ radio button check for new meter replaced Location
            if (newMeter.getNewReplacedPosition() != null) {
                // Example: "Inside Home" anywhere in the text checks the inside button, any other
                // non-null text checks the outside button, and null checks the no-location button.
                if (newMeter.getNewReplacedPosition().contains("Inside Home")) {
                    radioGroup_newMeterLocationMeterReplacement.check(R.id.a4_radio_raplcmntInsideHome);
                } else {
                    radioGroup_newMeterLocationMeterReplacement.check(R.id.a4_radio_replacementOutsideHome);
                }
            } else {
                radioGroup_newMeterLocationMeterReplacement.check(R.id.a4_radioButton_noLocation);
            }
            // Both coordinates are shown together only when latitude is non-null.
            if (newMeter.getLatitude() != null) {
                latitude.setText(newMeter.getLatitude());
                longitude.setText(newMeter.getLongitude());
            }
            // A stored photo is decoded and displayed through showImage, which needs the photo
            // button assigned above.
            if(newMeter.getPhoto()!=null){
                showImage(newMeter.getPhoto());
            }

        }

        //........................Nav Buttons
        done = (Button) view.findViewById(R.id.a4_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newMeterInterface.onClickDoneButton();
            }
        });
        searchAnotherMeter = (TextView) view.findViewById(R.id.a4_searchNewMeter);
        searchAnotherMeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                showList();
            }
        });

        // Exactly one of the search list and the detail layout is visible. With no meter yet, the
        // user must pick one first.
        if (newMeter == null) {
            searchLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            showList();
        } else {
            searchLayout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Builds a new adapter over meterArrayList on each call. meterArrayList must be non-null
     * because its size is printed below.
     */
    public void showList(){
        meterListAdapter = new MeterListAdapter(meterArrayList);
        recyclerView.setAdapter(meterListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        System.out.println("******************************** inside ShowList"+meterArrayList.size());

        meterListAdapter.setMeterClickListener(new MeterListAdapter.MeterListClickInterface() {

            @Override
            public void onClickItem(int position) {
                // The list row supplies only the meter number. The full record is loaded from the
                // database by that number and replaces newMeter. It is sent to the host before its
                // number and make are displayed.
                newMeter=fetchSelectedMeterDetails(meterArrayList.get(position).getMeterNo());
                newMeterSelectInterface.onselectedMeter(newMeter);
                meterNo.setText(  newMeter.getMeterNo() );
                company.setText(  newMeter.getMake() );

                searchLayout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public  Meter fetchSelectedMeterDetails(String meterNo){
        Process process = new Process(getContext());
        return process.getMeterDetailCompleteFromDatabase(meterNo);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only an OK result from the camera request; a missing or empty image leaves the
        // meter and the views unchanged.
        if ((requestCode == ApplicationVariables.ACTIVITY_CAMERA_IMAGE) && (resultCode == Activity.RESULT_OK)) {
            byte[] capturedImage = data.getByteArrayExtra("CapturedImage");
            System.out.println("********************onActivityResult after photo");
            if ((capturedImage != null && capturedImage.length > 0)) {
                // String.valueOf turns a missing extra into the text "null", which is then stored
                // and shown as is.
                newMeter.setLatitude(String.valueOf(data.getStringExtra("Lat")));
                newMeter.setLongitude(String.valueOf(data.getStringExtra("Lng")));

                newMeter.setPhoto(capturedImage);
                latitude.setText(newMeter.getLatitude());
                longitude.setText(newMeter.getLongitude());
                // Coordinates are stored on newMeter before the host is told, so both hold the
                // same values.
                newMeterInterface.onNewMeterPhotoLocationCapture(capturedImage,newMeter.getLatitude(),newMeter.getLongitude());
                showImage(capturedImage);
            }
        }
    }

    /**
     * Runs the database query on the calling thread, and the progress dialog is shown and
     * dismissed within this one call.
     */
    public void fetchMeterList( ) {

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Getting Meters...");
        progressDialog.show();

        Process process = new Process(getContext());
        meterArrayList = process.getMeterListFromDatabase();

        progressDialog.dismiss();
    }

    /**
     * Decodes the full image, scales it to a square, and shows it on the photo button.
     */
    public void showImage(byte[] photoData) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap original = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels / 2;
        int height = displaymetrics.heightPixels / 2;
        // The side of the square is half the screen width whatever the photo's shape; for example,
        // a 1080-pixel-wide screen gives a 540 by 540 bitmap.
        Bitmap resized = Bitmap.createScaledBitmap(original, width, width, false);
        photo.setImageBitmap(resized);

    }
    /**
     * Loads the meter list on a background thread, then sets a new adapter on the recycler view,
     * with a progress dialog shown meanwhile. meterArrayList is written on the background thread
     * and read in onPostExecute on the main thread.
     */
    public class FetchMeterList extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Getting Meters...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Process process = new Process(getContext());
            meterArrayList = process.getMeterListFromDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.setMessage("Ready to Display");
            progressDialog.dismiss();
            meterListAdapter = new MeterListAdapter(meterArrayList);
            recyclerView.setAdapter(meterListAdapter);
        }
    }
}
