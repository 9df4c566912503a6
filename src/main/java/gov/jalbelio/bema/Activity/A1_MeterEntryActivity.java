/*
 * Runs one meter job screen. The ACTIVITY_TYPE extra picks one of four job kinds it recognizes,
 * and that kind sets the heading, the tabs, the pages the pager builds, the lookup code and the
 * save call. A consumer is picked from a list dialog. Its full record is then loaded and turned
 * into an old meter and a fresh SavedMeter. The pages report photos, readings, seals and positions
 * back through the listener methods, which copy them into the SavedMeter and set the completeness
 * flags. The done button passes those flags to a check dialog, whose OK reply saves the SavedMeter
 * through Process, and the consumer, meters, record and flags survive recreation through the saved
 * state bundle.
 */
package gov.jalbelio.bema.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import gov.jalbelio.bema.R;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.Dialog.ConsumerListDialog;
import gov.jalbelio.bema.Dialog.OnBackPressDialog;
import gov.jalbelio.bema.Dialog.ParametersCheckDialog;
import gov.jalbelio.bema.Entity.Consumer;
import gov.jalbelio.bema.Entity.Meter;
import gov.jalbelio.bema.Entity.SavedMeter;
import gov.jalbelio.bema.Fragment.F1_ConsumerDetailsFragment;
import gov.jalbelio.bema.Fragment.F2_OldMeterFragment;
import gov.jalbelio.bema.Fragment.F3_NewMeterFragment;
import gov.jalbelio.bema.Fragment.F5_MeterShifting;
import gov.jalbelio.bema.Interface.ConsumerOldMeterClick;
import gov.jalbelio.bema.Interface.DialogParametersCheck;
import gov.jalbelio.bema.Interface.MeterShiftInterface;
import gov.jalbelio.bema.Interface.NewMeterInterface;
import gov.jalbelio.bema.Interface.OldMeterInterface;
import gov.jalbelio.bema.Process.Process;

/**
 * Implements the listener interfaces of the consumer list dialog, the pages and the check dialog,
 * so their reports come back to the fields held here and not to the pages.
 */
public class A1_MeterEntryActivity extends AppCompatActivity implements ConsumerListDialog.OnListItemClickListener,
                F3_NewMeterFragment.NewMeterSelectInterface,
                ConsumerOldMeterClick, MeterShiftInterface, NewMeterInterface, OldMeterInterface,DialogParametersCheck
{
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    /**
     * Replaced with a new instance each time a consumer is picked; see onConsumerChanged.
     */
    private PagerAdapter mPagerAdapter;
    TextView nameHeading;
    ImageButton searchConsumer;
    /**
     * Null until a consumer is picked from the list; onCreate shows the list dialog while it is
     * null, and several callbacks and pages read it.
     */
    private Consumer consumer;
    private Meter oldMeter;
    private Meter newMeter;
    /**
     * The record that the check dialog's OK action saves; it is created from the consumer on each
     * pick and filled in by the page callbacks.
     */
    private SavedMeter savedMeter;
    /**
     * Job kind from the ACTIVITY_TYPE extra, compared case-insensitively with four fixed strings;
     * an unmatched value gets no extra tab, no heading text and no save call.
     */
    String mActivity;
    /**
     * Tag used both to show the list and to find it again after recreation.
     */
    public static final String CONSUMER_LIST_DIALOG = "CONSUMER_LIST_DIALOG";
    public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";
    public static final String CONSUMER_DETAIL = "CONSUMER_DETAIL";
    public static final String OLD_METER_DETAIL = "OLD_METER_DETAIL";
    public static final String NEW_METER_DETAIL = "NEW_METER_DETAIL";
    public static final String SAVED_METER_DETAIL = "SAVED_METER_DETAIL";
    public static final String ON_BACK_PRESS = "ON_BACK_PRESS";
    /**
     * Used both as the check dialog's tag and as the bundle key for the flag array.
     */
    public static final String PARAMETERS_CHECK = "PARAMETERS_CHECK";

    //booleans to determine whether all parameters required during data submission has been provided or not
    boolean isOldMeterPhotoAvailable = false;
    boolean isOldMeterLatitudeAvailable = false;
    boolean isOldMeterLongitudeAvailable = false;
    /**
     * Old meter read status as a page last reported it; null until one is reported or after
     * resetValues.
     */
    String oldMeterStatus = null;
    boolean isOldMeterReadingTaken = false;

    /**
     * The photo and its two coordinates are always set together by one capture callback.
     */
    boolean isNewMeterPhotoAvailable = false;
    boolean isNewMeterLatitudeAvailable = false;
    boolean isNewMeterLongitudeAvailable = false;
    boolean isNewMeterTerminalSealEntered = false;
    boolean isNewMeterBodySealEntered = false;
    boolean isNewMeterMrtNoEntered = false;
    /**
     * True only when a position other than None has been chosen.
     */
    boolean isNewMeterLocationUnderMeterReplacementEntered = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Points the shared context at this screen; onResume does the same.
        ApplicationVariables.context = this;
        System.out.println("*******************On Create A1_MeterEntryActivity");
        // Starts from empty so that only the bundle below or a later pick from the list fills
        // these.
        consumer = null;
        oldMeter = null;
        newMeter = null;
        savedMeter = null;

        //determine activity type and load data accordingly
        mActivity = getIntent().getStringExtra(ACTIVITY_TYPE);

        // Restoring before the null check below means a recreated screen keeps its consumer and
        // does not reopen the consumer list; one that had the list open gets that list back.
        if (savedInstanceState != null)
        {
            consumer = (Consumer) savedInstanceState.get(CONSUMER_DETAIL);
            oldMeter = (Meter) savedInstanceState.get(OLD_METER_DETAIL);
            newMeter = (Meter) savedInstanceState.get(NEW_METER_DETAIL);
            savedMeter = (SavedMeter) savedInstanceState.get(SAVED_METER_DETAIL);
            boolean[] flags = savedInstanceState.getBooleanArray(PARAMETERS_CHECK);
            // Indexes follow the order in which onSaveInstanceState builds the array, so both
            // places must change together.
            isOldMeterPhotoAvailable = flags[0];
            isOldMeterLatitudeAvailable = flags[1];
            isOldMeterLongitudeAvailable = flags[2];
            isOldMeterReadingTaken = flags[3];
            isNewMeterPhotoAvailable = flags[4];
            isNewMeterLatitudeAvailable = flags[5];
            isNewMeterLongitudeAvailable = flags[6];
            isNewMeterTerminalSealEntered = flags[7];
            isNewMeterBodySealEntered = flags[8];
            isNewMeterMrtNoEntered = flags[9];
            isNewMeterLocationUnderMeterReplacementEntered = flags[10];
            oldMeterStatus = savedInstanceState.getString(ParametersCheckDialog.OLD_METER_STATUS);
        }


        if (consumer == null && getSupportFragmentManager().findFragmentByTag(CONSUMER_LIST_DIALOG) == null)
            showConsumerListDialogBox();


        setContentView(R.layout.a1_activity_meter_rpelacement);

        searchConsumer =  findViewById(R.id.a1_searchAnotherConsumer);

        tabLayout =  findViewById(R.id.a1_tabbedLayout);

        // The tabs added here only set the count the adapter is built with; setupWithViewPager
        // below clears the strip and refills it from the adapter's page titles.
        tabLayout.addTab(tabLayout.newTab().setText("CONSUMER"),0,true);

        // Shifting ends with two tabs, replacement with three, and unmetered and new consumer with
        // two each; for example, replacement gives a count of 3, so the adapter serves positions 0
        // to 2.
        if(mActivity.equalsIgnoreCase("ACTIVITY_METER_SHIFTING"))
        {
            tabLayout.addTab(tabLayout.newTab().setText("SHIFT DETAILS"));
        }
        else
        {
            if(mActivity.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT"))
            {
                tabLayout.addTab(tabLayout.newTab().setText("OLD METER"));
                tabLayout.addTab(tabLayout.newTab().setText("NEW METER"));
            }
            else
            {
                if(mActivity.equalsIgnoreCase("ACTIVITY_UNMETERED"))
                {
                    tabLayout.addTab(tabLayout.newTab().setText("NEW METER"));
                }
                else
                {
                    if(mActivity.equalsIgnoreCase("ACTIVITY_NEW_CONSUMER"))
                    {
                        tabLayout.addTab(tabLayout.newTab().setText("NEW METER"));
                    }
                }
            }
        }

        // The count is read after every addTab call; reading it earlier would give the adapter too
        // few pages.
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        mViewPager =  findViewById(R.id.a1_viewPager);
        nameHeading =  findViewById(R.id.a1_nameHeading);

        //set name heading with appropriate heading
        setNameHeading();

        mViewPager.setAdapter(mPagerAdapter);
        // Linking after setAdapter lets the tab strip take its titles and count from this adapter.
        tabLayout.setupWithViewPager(mViewPager);


        //handle search consumer button functionality
        searchConsumer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // A pick from this list goes through onListItemClickListener, which resets the
                // flags and rebuilds the pages.
                showConsumerListDialogBox();
            }
        });

    }



    /**
     * Sets the heading for the job kind and leaves the layout's own text when no kind matches.
     */
    public void setNameHeading()
    {
        if(mActivity.equalsIgnoreCase("ACTIVITY_METER_SHIFTING"))
        {
            nameHeading.setText("METER SHIFT");
        }
        else
        {
            if(mActivity.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT"))
            {
                nameHeading.setText("METER REPLACEMENT");
            }
            else
            {
                if(mActivity.equalsIgnoreCase("ACTIVITY_UNMETERED"))
                {
                    nameHeading.setText("UNMETERED");
                }
                else
                {
                    if(mActivity.equalsIgnoreCase("ACTIVITY_NEW_CONSUMER"))
                    {
                        nameHeading.setText("NEW CONSUMER");
                    }
                }
            }
        }
    }

    /**
     * A new adapter is needed because FragmentStatePagerAdapter keeps its fragments, and with the
     * default item position notifyDataSetChanged does not replace them. Setting a fresh adapter
     * makes getItem build each page again from the current fields. The tab count read here is the
     * one setupWithViewPager left, so it equals the previous adapter's count.
     */
    public void onConsumerChanged()
    {
        //reload fragments with new data
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        mViewPager.setAdapter(mPagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);

    }
    /**
     * Runs when a consumer is picked from the list dialog.
     */
    @Override
    public void onListItemClickListener(Consumer fetchedConsumer)
    {
        // Flags are cleared first so nothing entered for the previous consumer counts toward this
        // one.
        resetValues();
        // The list entry is used only for its number, and the full record is loaded again with the
        // lookup code for the job kind.
        fetchedConsumer = fetchCompleteConsumerDetails(fetchedConsumer.getConsumerNo(), mActivity);
        consumer = fetchedConsumer;
        // A fresh old meter is built from the consumer's old meter number, phase and reading, and
        // oldMeterStatus takes this new Meter's status before any page reports one.
        oldMeter = new Meter();
        oldMeter.setMeterNo(consumer.getOldMeterNo());
        oldMeter.setMeterPhase(consumer.getPhase());
        oldMeterStatus = oldMeter.getStatus();
        oldMeter.setInitReading(consumer.getReading());
        oldMeter.setMeterNo(consumer.getOldMeterNo());

        mPagerAdapter.notifyDataSetChanged();
        // Starts a new record from the consumer and drops whatever was entered for the previous
        // one.
        saveConsumerOldMeterToSavedMeter(consumer);

        // Cleared before the pages are rebuilt so the new meter page starts without a selection.
        newMeter = null;
        onConsumerChanged();
    }

    /**
     * Replaces the record with one built from the given consumer.
     */
    public void saveConsumerOldMeterToSavedMeter(Consumer consumer)
    {
        savedMeter = new SavedMeter(consumer);
    }

    /**
     * Maps the job kind to the short code that Process uses for the lookup; an unmatched kind
     * returns null without querying.
     */
    public Consumer fetchCompleteConsumerDetails(String consumerNumber, String mActivity) {
        Process process = new Process(this);
        if (mActivity.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT")) {
            return process.getConsumerDetailFromDatabase(consumerNumber, "MR");
        }
        if (mActivity.equalsIgnoreCase("ACTIVITY_METER_SHIFTING")) {
            return process.getConsumerDetailFromDatabase(consumerNumber, "MS");
        }
        if (mActivity.equalsIgnoreCase("ACTIVITY_UNMETERED"))
        {
            return process.getConsumerDetailFromDatabase(consumerNumber, "UM");
        }
        if (mActivity.equalsIgnoreCase("ACTIVITY_NEW_CONSUMER"))
        {
            return process.getConsumerDetailFromDatabase(consumerNumber, "NI");
        }
        return null;
    }

    /**
     * Tagged so onCreate can tell whether the list is already showing.
     */
    public void showConsumerListDialogBox() {
        ConsumerListDialog entryDialog = ConsumerListDialog.getInstance(mActivity);
        entryDialog.show(getSupportFragmentManager(), CONSUMER_LIST_DIALOG);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // The four objects go in as Serializable values, and onCreate reads them back by cast
        // under the same keys.
        state.putSerializable(CONSUMER_DETAIL, consumer);
        state.putSerializable(OLD_METER_DETAIL, oldMeter);
        state.putSerializable(NEW_METER_DETAIL, newMeter);
        state.putSerializable(SAVED_METER_DETAIL, savedMeter);
        // The check dialog's flags are kept as well, so a recreated screen still counts what was entered.
        state.putBooleanArray(PARAMETERS_CHECK, new boolean[]{isOldMeterPhotoAvailable, isOldMeterLatitudeAvailable, isOldMeterLongitudeAvailable, isOldMeterReadingTaken,
                isNewMeterPhotoAvailable, isNewMeterLatitudeAvailable, isNewMeterLongitudeAvailable, isNewMeterTerminalSealEntered, isNewMeterBodySealEntered,
                isNewMeterMrtNoEntered, isNewMeterLocationUnderMeterReplacementEntered});
        state.putString(ParametersCheckDialog.OLD_METER_STATUS, oldMeterStatus);
    }

    @Override
    public void onClickConsumerOldMeter() {
        // Moves to the second tab, which holds the old meter page in replacement, the shift page
        // in shifting and the new meter page otherwise.
        tabLayout.getTabAt(1).select();
    }

    @Override
    public void onClickDoneButton() {

        // Passes the current flags and status by value, so the dialog checks them as they stand
        // now; the argument order puts the body seal before the terminal seal.
        ParametersCheckDialog checkDialog = ParametersCheckDialog.getInstance(mActivity,isOldMeterPhotoAvailable,isOldMeterLatitudeAvailable,isOldMeterLongitudeAvailable,oldMeterStatus,isOldMeterReadingTaken,isNewMeterPhotoAvailable,isNewMeterLatitudeAvailable,isNewMeterLongitudeAvailable,isNewMeterBodySealEntered,isNewMeterTerminalSealEntered,isNewMeterMrtNoEntered,isNewMeterLocationUnderMeterReplacementEntered);
        checkDialog.show(getSupportFragmentManager(),PARAMETERS_CHECK);
    }

    @Override
    public void onNewMeterPhotoLocationCapture(byte[] capturedImage, String capturedLatitude, String capturedLongitude)
    {
        // The page's Meter and the record get the same photo and coordinates, and all three flags
        // are set at once because one capture supplies all three.
        newMeter.setPhoto(capturedImage);
        newMeter.setLatitude(capturedLatitude);
        newMeter.setLongitude(capturedLongitude);
        savedMeter.setNewMeterPhoto(capturedImage);
        savedMeter.setNewMeterLatitude(capturedLatitude);
        savedMeter.setNewMeterLongitude(capturedLongitude);
        isNewMeterPhotoAvailable = true;
        isNewMeterLongitudeAvailable = true;
        isNewMeterLatitudeAvailable = true;

    }

    @Override
    public void onTerminalSealUpdate(String terminalSealNo)
    {
        // A recreated new meter page reports its seals and MRT before any consumer is chosen.
        if(savedMeter!=null)
            savedMeter.setTerminalSealNo(terminalSealNo);
        // A null or empty number clears the flag, so erasing the field marks it missing again.
        if(terminalSealNo != null && terminalSealNo.length() >0)
        {
            isNewMeterTerminalSealEntered = true;
            System.out.println("******************************TerminalSeal Entered "+savedMeter.getTerminalSealNo());
        }
        else
        {
            isNewMeterTerminalSealEntered = false;
        }

    }

    /**
     * Follows the same pattern as onTerminalSealUpdate for the body seal number.
     */
    @Override
    public void onBodySealUpdate(String bodySealNo)
    {
        if(savedMeter!=null)
            savedMeter.setBodySealNo(bodySealNo);
        if(bodySealNo!=null && bodySealNo.length()>0)
        {
            isNewMeterBodySealEntered = true;
            System.out.println("******************************BodySeal Entered "+savedMeter.getBodySealNo());
        }
        else
        {
            isNewMeterBodySealEntered = false;
        }

    }

    /**
     * Follows the same pattern as onTerminalSealUpdate for the MRT number.
     */
    @Override
    public void onMRTUpdate(String mrtNo)
    {
        if(savedMeter!=null)
            savedMeter.setMrtNo(mrtNo);
        if(mrtNo != null && mrtNo.length() >0)
        {
            isNewMeterMrtNoEntered = true;
            System.out.println("******************************MRT No Entered "+savedMeter.getMrtNo());
        }
        else{
            isNewMeterMrtNoEntered = false;
        }

    }

    @Override
    public void onOldMeterPhotoLocationCapture(byte[] capturedImage, String capturedLatitude, String capturedLongitude)
    {
        // The shift page also calls this, so a shift photo lands in the old meter slots.
        oldMeter.setPhoto(capturedImage);
        oldMeter.setLatitude(capturedLatitude);
        oldMeter.setLongitude(capturedLongitude);
        savedMeter.setOldMeterPhoto(capturedImage);
        savedMeter.setOldMeterLatitude(capturedLatitude);
        savedMeter.setOldMeterLongitude(capturedLongitude);
        isOldMeterPhotoAvailable = true;
        isOldMeterLongitudeAvailable = true;
        isOldMeterLatitudeAvailable = true;
    }

    @Override
    public void onReadingEntered(String entry)
    {

        // Warns about an entry lower than the stored reading but still accepts it; for example,
        // stored 1200 with entry 1150 shows the alert, while 1250 or an empty entry does not.
        if(consumer.getReading() != null && consumer.getReading().length() >0 && entry != null && entry.length() >0)
        {
            if (Integer.parseInt(consumer.getReading()) > Integer.parseInt(entry)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("Reading of this consumer has already been taken. Make sure to enter correct reading before submitting");
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertInfo = alert.create();
                alertInfo.show();
            }
        }
        // Stored whatever the check above found, including an empty entry.
        savedMeter.setOldMeterReading(entry);
        System.out.println("********************in activity******"+savedMeter.getOldMeterReading());

        // The flag follows the same empty test as the seal numbers.
        if(entry != null && entry.length() >0)
        {
            isOldMeterReadingTaken = true;
        }
        else
        {
            isOldMeterReadingTaken = false;
        }

    }

    @Override
    public void onReadStatusChanged(String readStatus)
    {

        System.out.println("************************activity onread status changed" + readStatus);

        // The status goes to the meter, the record and the field the check dialog reads, keeping
        // all three in step.
        oldMeter.setStatus(readStatus);

        savedMeter.setOldMeterStatus(readStatus);
        oldMeterStatus = readStatus;

    }

    @Override
    public void onNewMeterLocationInMeterReplacement(String position)
    {
        Log.v("A1MeterEntryActivity", "*******************" + position);
        // A choice of None, in any letter case, clears both the stored position and the flag.
        if (position.equalsIgnoreCase("None"))
        {
            savedMeter.setNewReplacedPosition(null);
            isNewMeterLocationUnderMeterReplacementEntered = false;
        }
        else
        {
            savedMeter.setNewReplacedPosition(position);
            isNewMeterLocationUnderMeterReplacementEntered = true;
        }

    }

    @Override
    public void onClickNegativeButton()
    {
        // Closes the screen only while no consumer has been chosen; once one is chosen, the
        // current work stays open.
        if(consumer == null)
        {
            finish();
        }
    }

    @Override
    public void onselectedMeter(Meter mNewMeter)
    {
        // The whole Meter is kept so pages built later get it back, while only its number goes
        // into the record.
        newMeter = mNewMeter;
        savedMeter.setNewMeterNo(newMeter.getMeterNo());
    }

    @Override
    public void oldMeterLocationChanged(String position) {
        // Both shift positions are ignored while no record exists.
        if(savedMeter!=null)
            savedMeter.setOldMeterLocationForMeterShift(position);
    }

    @Override
    public void newMeterLocationChanged(String position) {
        if(savedMeter!=null)
            savedMeter.setNewMeterLocationForMeterShift(position);
    }

    @Override
    public void onMeterShiftPhotoLocationCapture(byte[] capturedImage, String capturedLatitude, String capturedLongitude) {
        // A shift photo is stored as the old meter photo and sets the old meter flags.
        onOldMeterPhotoLocationCapture(capturedImage,capturedLatitude,capturedLongitude);
    }

    @Override
    public void onClickMeterShiftDoneButton() {
        // Shifting uses the same check dialog as the other job kinds.
        onClickDoneButton();
    }

    @Override
    public void onClickOKButton(boolean isCancel) {
        // A cancel does nothing; otherwise the record is saved with the call for the job kind.
        if(!isCancel)
        {
            Process process = new Process(this);
            // unknown activity types save nothing and are treated as success
            int isSaved = 0;
            if(mActivity.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT")){
                isSaved = process.saveMeterReplacementDataToDatabase(savedMeter);
            }
            else{
                if(mActivity.equalsIgnoreCase("ACTIVITY_METER_SHIFTING")){
                    isSaved = process.saveMeterShiftDataToDatabase(savedMeter);
                }
                else{
                    if(mActivity.equalsIgnoreCase("ACTIVITY_NEW_CONSUMER")){
                        isSaved = process.saveNewConsumerDataToDatabase(savedMeter);
                    }
                    else{
                        if(mActivity.equalsIgnoreCase("ACTIVITY_UNMETERED")){
                            isSaved = process.saveUnMeteredDataToDatabase(savedMeter);
                        }
                    }
                }

            }
            // A negative result counts as failure and keeps the screen open for another try, while
            // zero or more closes it.
            if(isSaved<0){
                Toast.makeText(this, "Some error occured while saving data. Try again!", Toast.LENGTH_SHORT).show();
            }
            else{
                finish();
                Toast.makeText(this, "Data Saved Successfully!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Shows a confirmation dialog in place of the default handling, since super is not called.
        OnBackPressDialog onBackPressDialog = new OnBackPressDialog();
        onBackPressDialog.show(getSupportFragmentManager(),ON_BACK_PRESS);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Points the shared context at this screen each time it comes to the front.
        ApplicationVariables.context = this;
    }

    /**
     * Builds pages on demand from the activity's current fields, so each page reflects the
     * consumer and meters as they were when it was created.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int tabCount;

        public PagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions must line up with getPageTitle for the same job kind; a position with no
            // branch returns null.
            if(mActivity.equalsIgnoreCase("ACTIVITY_NEW_CONSUMER")){
                if (position == 0) {

                    return F1_ConsumerDetailsFragment.getInstance(consumer,mActivity);
                } else if (position == 1) {
                    // Before a consumer is chosen the page gets "NA" as the old meter number, as
                    // the shift page does.
                    return F3_NewMeterFragment.getInstance(newMeter,consumer == null ? null : consumer.getConsumerNo(),consumer == null ? "NA" : consumer.getOldMeterNo(),mActivity);
                }
            }
            else{
                if(mActivity.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT")){
                    if (position == 0) {
                        return F1_ConsumerDetailsFragment.getInstance(consumer,mActivity);

                    } else if (position == 1) {
                        // Gets the old meter built when the consumer was picked; it is null before
                        // a pick.
                        return F2_OldMeterFragment.getInstance(oldMeter);
                    } else if (position == 2) {
                        return F3_NewMeterFragment.getInstance(newMeter,consumer.getConsumerNo(),consumer.getOldMeterNo(),mActivity);
                    }

                }
                else{
                    if(mActivity.equalsIgnoreCase("ACTIVITY_METER_SHIFTING")){
                        if (position == 0) {
                            return F1_ConsumerDetailsFragment.getInstance(consumer,mActivity);
                        } else if (position == 1) {
                            // Passes NA when no consumer has been picked, because the old meter is
                            // created only on a pick.
                            String oldMeterNo = (oldMeter == null ? "NA" : oldMeter.getMeterNo());
                            return F5_MeterShifting.getInstance(oldMeterNo);
                        }
                    }
                    else{
                        if(mActivity.equalsIgnoreCase("ACTIVITY_UNMETERED")){
                            if (position == 0) {
                                return F1_ConsumerDetailsFragment.getInstance(consumer,mActivity);
                            } else if (position == 1) {
                                // A null consumer number and old meter number are passed until a
                                // consumer is picked.
                                if(consumer == null)
                                    return F3_NewMeterFragment.getInstance(newMeter,null,null,mActivity);
                                else
                                    return F3_NewMeterFragment.getInstance(newMeter,consumer.getConsumerNo(),consumer.getOldMeterNo(),mActivity);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles are what the tabs show after setupWithViewPager; for shifting, the
            // second tab reads SHIFT_DETAILS and not the text given to addTab.
            if(mActivity.equalsIgnoreCase("ACTIVITY_METER_SHIFTING")){
                if (position == 0)
                    return "CONSUMER";
                else if (position == 1)
                    return "SHIFT_DETAILS";
            }
            else{
                if(mActivity.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT")){
                    if (position == 0)
                        return "CONSUMER";
                    else if (position == 1)
                        return "OLD METER";
                    else if (position == 2)
                        return "NEW METER";
                }
                else{
                    if(mActivity.equalsIgnoreCase("ACTIVITY_UNMETERED")){
                        if (position == 0)
                            return "CONSUMER";
                        else if (position == 1)
                            return "NEW METER";
                    }
                    else{
                        if(mActivity.equalsIgnoreCase("ACTIVITY_NEW_CONSUMER")){
                            if (position == 0)
                                return "CONSUMER";
                            else if (position == 1)
                                return "NEW METER";
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            // Fixed at construction from the tab count the activity read.
            return tabCount;
        }
    }

    /**
     * Clears only the flags and the old meter status; the caller replaces the consumer, meters and
     * record.
     */
    public void resetValues()
    {
         isOldMeterPhotoAvailable = false;
         isOldMeterLatitudeAvailable = false;
         isOldMeterLongitudeAvailable = false;
         oldMeterStatus = null;
         isOldMeterReadingTaken = false;

         isNewMeterLatitudeAvailable = false;
         isNewMeterLongitudeAvailable = false;
         isNewMeterBodySealEntered = false;
         isNewMeterTerminalSealEntered = false;
         isNewMeterPhotoAvailable = false;
         isNewMeterMrtNoEntered = false;
         isNewMeterLocationUnderMeterReplacementEntered = false;
    }
}
