/*
 * Lets the user pick a consumer and enter meter details for it across tabbed pages, with the tab
 * set chosen by the ACTIVITY_TYPE extra. onCreate restores the consumer and both meters from saved
 * state, opens the consumer picker when none is held, builds the tabs and installs a PagerAdapter
 * whose pages read the activity's current fields. Picking a consumer builds oldMeter from that
 * consumer's fields and installs a fresh adapter so every page is created again. The pages report
 * back through the interface methods, which write into oldMeter or newMeter, and
 * onSaveInstanceState stores all three so they survive recreation.
 */
package gov.jalbelio.bema.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import gov.jalbelio.bema.Dialog.ConsumerListDialog;
import gov.jalbelio.bema.Entity.Consumer;
import gov.jalbelio.bema.Entity.Meter;
import gov.jalbelio.bema.Fragment.F1_ConsumerDetailsFragment;
import gov.jalbelio.bema.Fragment.F2_OldMeterFragment;
import gov.jalbelio.bema.Fragment.F3_NewMeterFragment;
import gov.jalbelio.bema.Fragment.F5_MeterShifting;
import gov.jalbelio.bema.Interface.ConsumerOldMeterClick;
import gov.jalbelio.bema.Interface.MeterShiftInterface;
import gov.jalbelio.bema.Interface.NewMeterInterface;
import gov.jalbelio.bema.Interface.OldMeterInterface;
import gov.jalbelio.bema.R;

/**
 * Hosts the tabbed entry screen for one consumer. The ACTIVITY_TYPE extra decides which tabs
 * exist, and the interfaces receive the picked consumer, the chosen new meter, the old-meter click
 * and what the pages report, which is kept on the consumer's old and new meters.
 */
public class A2_MeterEntryViewActivity extends AppCompatActivity implements ConsumerListDialog.OnListItemClickListener, F3_NewMeterFragment.NewMeterSelectInterface, ConsumerOldMeterClick,
        OldMeterInterface, NewMeterInterface, MeterShiftInterface {
    /**
     * Its value is compared case-insensitively with four type names in onCreate, getItem and
     * getPageTitle, so those three places must list the same tabs in the same order for each type.
     */
    public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";
    private Consumer consumer;
    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    TextView nameHeading;
    ImageButton searchConsumer;
    String mActivity;

    /**
     * Keys for the saved-state bundle; CONSUMER_LIST_DIALOG is also the fragment tag of the
     * picker.
     */
    public static final String CONSUMER_DETAIL = "CONSUMER_DETAIL";
    public static final String CONSUMER_LIST_DIALOG = "CONSUMER_LIST_DIALOG";
    public static final String OLD_METER_DETAIL = "OLD_METER_DETAIL";
    public static final String NEW_METER_DETAIL = "NEW_METER_DETAIL";
    /**
     * Set from the picked consumer's reading, meter number and phase, then updated by the old
     * meter and shift page callbacks; newMeter is set only when the new meter page reports a
     * chosen meter.
     */
    private Meter oldMeter;
    private Meter newMeter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Cleared first so that a fresh start with no saved state holds no consumer and opens the
        // picker.
        consumer = null;
        oldMeter = null;
        newMeter = null;
        Intent intent = getIntent();
        mActivity = intent.getStringExtra(ACTIVITY_TYPE);
        System.out.println("********************************Activity" + mActivity);
        // Restoring happens before the picker check, so a recreated screen that already had a
        // consumer opens no picker.
        if (savedInstanceState != null) {
            consumer = (Consumer) savedInstanceState.get(CONSUMER_DETAIL);
            oldMeter = (Meter) savedInstanceState.get(OLD_METER_DETAIL);
            newMeter = (Meter) savedInstanceState.get(NEW_METER_DETAIL);
        }
        // The picker is shown before the layout exists. Picking a consumer calls
        // onListItemClickListener, and cancelling with none chosen finishes the activity. A
        // recreated screen gets its open picker back, so no second one is shown.
        if (consumer == null && getSupportFragmentManager().findFragmentByTag(CONSUMER_LIST_DIALOG) == null) {
            showConsumerListDialogBox();
        }

        if (consumer == null)
            System.out.println("**********************Consumer is null");
        setContentView(R.layout.a1_activity_meter_rpelacement);
        searchConsumer = findViewById(R.id.a1_searchAnotherConsumer);
        tabLayout = findViewById(R.id.a1_tabbedLayout);

        // The consumer tab sits at index 0 and starts selected. For example,
        // ACTIVITY_METER_REPLACEMENT then gives three tabs: CONSUMER, OLD METER and NEW METER.
        tabLayout.addTab(tabLayout.newTab().setText("CONSUMER"), 0, true);

        if (mActivity.equalsIgnoreCase("ACTIVITY_METER_SHIFTING")) {
            tabLayout.addTab(tabLayout.newTab().setText("SHIFT DETAILS"));
        } else if (mActivity.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT")) {
            tabLayout.addTab(tabLayout.newTab().setText("OLD METER"));
            tabLayout.addTab(tabLayout.newTab().setText("NEW METER"));
        } else if (mActivity.equalsIgnoreCase("ACTIVITY_UNMETERED")) {
            tabLayout.addTab(tabLayout.newTab().setText("NEW METER"));
        }else if (mActivity.equalsIgnoreCase("ACTIVITY_NEW_CONSUMER")) {
            tabLayout.addTab(tabLayout.newTab().setText("NEW METER"));
        }

        System.out.println("**********************tabLayout" + tabLayout.getChildCount() + "***" + tabLayout.getTabCount());

        // The page count is taken from the tabs just added, so it agrees with the cases in getItem
        // and getPageTitle.
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        mViewPager = findViewById(R.id.a1_viewPager);
        nameHeading = findViewById(R.id.a1_nameHeading);
        if (consumer != null)
            nameHeading.setText(consumer.getConsumerName());

        mViewPager.setAdapter(mPagerAdapter);
        // Linking rebuilds the tabs from the adapter's page titles, which is why getPageTitle
        // repeats the labels added above.
        tabLayout.setupWithViewPager(mViewPager);

        if (consumer != null)
            nameHeading.setText(consumer.getConsumerName());
        // Choosing another consumer from the reopened picker goes through onListItemClickListener
        // again and replaces the current one.
        searchConsumer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConsumerListDialogBox();
            }
        });


    }

    /**
     * Installing a fresh adapter makes the pager ask getItem for every page again, so each page is
     * built from the new consumer and oldMeter. A plain notifyDataSetChanged on a
     * FragmentStatePagerAdapter keeps existing pages unless getItemPosition says otherwise.
     */
    public void onConsumerChanged() {
        System.out.println("**********************tabLayout" + tabLayout.getChildCount() + "***" + tabLayout.getTabCount());

        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        mViewPager.setAdapter(mPagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);

        // Called only from onListItemClickListener, after consumer has been set.
        nameHeading.setText(consumer.getConsumerName());
    }

    @Override
    public void onListItemClickListener(Consumer consumer) {
        System.out.println("******************************OnListItemClick A1_Meterreplacement ");
        this.consumer = consumer;
        System.out.println("******************************OnListItemClick A1_Meterreplacement consumer name" + consumer.getConsumerName());

        oldMeter = new Meter();
        oldMeter.setReading(consumer.getReading());
        oldMeter.setMeterNo(consumer.getOldMeterNo());
        oldMeter.setMeterPhase(consumer.getPhase());
        mPagerAdapter.notifyDataSetChanged();
        onConsumerChanged();

    }

    @Override
    public void onClickNegativeButton() {
        if (consumer == null) {
            finish();
        }

    }

    public void showConsumerListDialogBox() {
        // The tag is the one onCreate looks up when deciding whether a picker is already open.
        ConsumerListDialog dialog = ConsumerListDialog.getInstance(mActivity);
        dialog.show(getSupportFragmentManager(), CONSUMER_LIST_DIALOG);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(CONSUMER_DETAIL, consumer);

        outState.putSerializable(OLD_METER_DETAIL, oldMeter);
        outState.putSerializable(NEW_METER_DETAIL, newMeter);

    }


    @Override
    public void onClickConsumerOldMeter() {
        tabLayout.getTabAt(1).select();
    }

    /**
     * As an inner class it reads consumer, oldMeter, newMeter and mActivity when each page is
     * requested, not when the adapter is built.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int tabCount;

        public PagerAdapter(@NonNull FragmentManager fm, int tabCount) {
            super(fm);
            System.out.println("*****************inside constructor pager adapter*****tabLayout" + tabLayout.getChildCount() + "***" + tabLayout.getTabCount());
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {

            if (mActivity.equalsIgnoreCase("ACTIVITY_NEW_CONSUMER")) {
                switch (position) {

                    case 0:
                        return F1_ConsumerDetailsFragment.getInstance(consumer, mActivity);
                    case 1:
                        // The pager asks for this page before a consumer is picked; it then gets "NA"
                        // as the old meter number, as the shift page does.
                        return F3_NewMeterFragment.getInstance(newMeter, consumer == null ? null : consumer.getConsumerNo() ,consumer == null ? "NA" : consumer.getOldMeterNo(), mActivity);
                }


            } else
                if (mActivity.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT")) {


                switch (position) {

                    case 0:
                        return F1_ConsumerDetailsFragment.getInstance(consumer, mActivity);
                    case 1:
                        return F2_OldMeterFragment.getInstance(oldMeter);

                    case 2:
                        return F3_NewMeterFragment.getInstance(newMeter, consumer.getConsumerNo() ,consumer.getOldMeterNo(), mActivity);
                }


            } else
                    if (mActivity.equalsIgnoreCase("ACTIVITY_METER_SHIFTING")) {

                switch (position) {

                    case 0:
                        return F1_ConsumerDetailsFragment.getInstance(consumer, mActivity);
                    case 1:
                        // oldMeter is set only once a consumer is picked, so the shift page gets
                        // "NA" before that.
                        String meterNumber = "NA";
                        if (oldMeter != null) {
                            meterNumber = oldMeter.getMeterNo();
                        }
                        return F5_MeterShifting.getInstance(meterNumber);

                }


            }else if (mActivity.equalsIgnoreCase("ACTIVITY_UNMETERED")) {


                switch (position) {

                    case 0:
                        return F1_ConsumerDetailsFragment.getInstance(consumer, mActivity);
                    case 1:
                        // With no consumer picked, this type passes null as the old meter number,
                        // where ACTIVITY_NEW_CONSUMER passes "NA".
                        return F3_NewMeterFragment.getInstance(newMeter, consumer == null ? null : consumer.getConsumerNo() ,consumer == null ? null : consumer.getOldMeterNo(), mActivity);

                }


            }


            // Reached for any index or type not listed above.
            return null;
        }

        @Override
        public int getCount() {
            System.out.println("*****************inside page adapter*****tabLayout" + tabLayout.getChildCount() + "***" + tabLayout.getTabCount());
            // Fixed when the adapter is built, so a new tab count takes effect only with a new
            // adapter.
            return tabCount;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            if (mActivity.equalsIgnoreCase("ACTIVITY_METER_SHIFTING")) {
                switch (position) {
                    case 0:
                        return "CONSUMER";
                    case 1:
                        return "SHIFT DETAILS";
                    default:
                }
            } else
                    if (mActivity.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT")) {
                switch (position) {
                    case 0:
                        return "CONSUMER";
                    case 1:
                        return "OLD METER";
                    case 2:
                        return "NEW METER";
                    default:
                }
            } else
                    if (mActivity.equalsIgnoreCase("ACTIVITY_UNMETERED")) {
                switch (position) {
                    case 0:
                        return "CONSUMER";
                    case 1:
                        return "NEW METER";
                    default:
                }
            } else
                    if (mActivity.equalsIgnoreCase("ACTIVITY_NEW_CONSUMER")) {
                switch (position) {
                    case 0:
                        return "CONSUMER";
                    case 1:
                        return "NEW METER";
                    default:
                }
            }


            return null;
        }
    }

    @Override
    public void onselectedMeter(Meter item) {
        newMeter = item;
    }

    @Override
    public void onReadingEntered(String reading) {
        oldMeter.setReading(reading);
    }

    @Override
    public void onReadStatusChanged(String status) {
        oldMeter.setStatus(status);
    }

    @Override
    public void onOldMeterPhotoLocationCapture(byte[] image, String latitude, String longitude) {
        oldMeter.setPhoto(image);
        oldMeter.setLatitude(latitude);
        oldMeter.setLongitude(longitude);
    }

    /**
     * A Meter has no seal numbers or shift locations, so those are not kept, and Done saves
     * nothing here.
     */
    @Override
    public void onClickDoneButton() {
    }

    @Override
    public void onBodySealUpdate(String bodySeal) {
    }

    @Override
    public void onTerminalSealUpdate(String terminalSeal) {
    }

    @Override
    public void onMRTUpdate(String mrt) {
        // A recreated new meter page reports its MRT field before any meter is chosen.
        if (newMeter != null)
            newMeter.setMrtNo(mrt);
    }

    @Override
    public void onNewMeterPhotoLocationCapture(byte[] image, String latitude, String longitude) {
        newMeter.setPhoto(image);
        newMeter.setLatitude(latitude);
        newMeter.setLongitude(longitude);
    }

    @Override
    public void onNewMeterLocationInMeterReplacement(String newMeterLocation) {
        newMeter.setNewReplacedPosition(newMeterLocation);
    }

    @Override
    public void onClickMeterShiftDoneButton() {
    }

    @Override
    public void oldMeterLocationChanged(String location) {
    }

    @Override
    public void newMeterLocationChanged(String location) {
    }

    @Override
    public void onMeterShiftPhotoLocationCapture(byte[] image, String latitude, String longitude) {
        onOldMeterPhotoLocationCapture(image, latitude, longitude);
    }

}
