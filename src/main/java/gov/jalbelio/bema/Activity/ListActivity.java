/*
 * Shows one of four scrollable lists on a single screen, chosen by the LIST_TYPE intent extra:
 * consumers or meters read from the local database and filtered by allocation, activity, make and
 * phase; saved work still waiting for upload; or application log entries. In the consumer and
 * meter lists, tapping a row returns the chosen values to the calling screen through setResult and
 * then closes, unless VIEW_ONLY was passed. In the pending-upload list, each row can show stored
 * meter photos, push one record's basic details to the server, delete saved work and free its
 * consumer and meter again, or change the installation date once the server grants permission for
 * today. Typing in the search field filters a fixed copy of the loaded list and builds a new
 * adapter on every edit; the upload and log lists hide that field.
 */
package gov.jalbelio.bema.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.DatabaseAccess.WebService;
import gov.jalbelio.bema.Entity.ApplicationLog;
import gov.jalbelio.bema.Entity.Consumer;
import gov.jalbelio.bema.Entity.Image;
import gov.jalbelio.bema.Entity.Meter;
import gov.jalbelio.bema.Entity.SavedMeter;
import gov.jalbelio.bema.Process.Process;
import gov.jalbelio.bema.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The inner adapters and background tasks are non-static inner classes, so they read this
 * activity's fields (isViewOnly, processDiscom, the shared dialog references) and call its methods
 * such as finish, setResult and refreshListForUploadList directly.
 */
public class ListActivity extends AppCompatActivity {
    EditText editText_searchValue;
    RecyclerView recyclerView_list;
    RecyclerView.LayoutManager layoutManager;
    /**
     * One adapter field per list type; onCreate creates only the one that matches listType, and
     * the search methods replace it with a fresh adapter on each text change instead of updating
     * the old one.
     */
    ConsumerListForDialogAdapter consumerListForDialogAdapter = null;
    MeterListAdapter meterListAdapter = null;
    UploadStatus uploadStatusAdapter = null;
    LogListAdapter logListAdapter = null;
    /**
     * Read once in onCreate from the LIST_TYPE extra and compared against "CONSUMER_LIST",
     * "METER_LIST", "UPLOAD_LIST" and "LOG_LIST"; any other value leaves the screen with no
     * adapter.
     */
    String listType = null;
    String filterName = null;
    String selectedFilterValue = null;
    /**
     * When true, taps on consumer and meter rows return at once, so the list can be browsed
     * without choosing anything or closing the screen.
     */
    boolean isViewOnly = false;
    int selectedFilteredPosition = 0;
    /**
     * Keys for intent extras. Callers set LIST_TYPE, IS_ALLOCATED ("true" or "false" as text),
     * PHASE, METER_MAKE, ACTIVITY_TYPE and the boolean VIEW_ONLY to decide which list is shown and
     * how it is filtered.
     */
    public static final String LIST_TYPE = "LIST_TYPE";
    public static final String IS_ALLOCATED = "IS_ALLOCATED";
    public static final String PHASE = "PHASE";
    public static final String METER_MAKE = "METER_MAKE";
    public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";
    public static final String VIEW_ONLY = "VIEW_ONLY";
    public static final String SUB_DIV_ID = "SUB_DIV_ID";
    public static final String SECTION_ID = "SECTION_ID";
    String activityType = null;
    LinearLayout linearLayout_filter;
    /**
     * Query result for the consumer list, bound directly as the first adapter's data.
     */
    ArrayList<Consumer> mainConsumerList;

    /**
     * Copy of mainConsumerList that every search filters. Clearing the search rebinds this copy,
     * so the full set comes back even after filtered adapters have replaced the original one.
     */
    ArrayList<Consumer> tempConsumerList = new ArrayList<>();

    ArrayList<Meter> mainMeterList;
    /**
     * Copy of mainMeterList that the meter search filters, kept the same way as tempConsumerList.
     */
    ArrayList<Meter> tempMeterList = new ArrayList<>();

    /**
     * Saved work from the meter replacement, phase change and un-metered tables joined in that
     * order. It is rebuilt by onCreate and by refreshListForUploadList.
     */
    ArrayList<SavedMeter> uploadList;
    /**
     * Search source for the upload list. It is filled only in onCreate and only when at least one
     * record exists; otherwise it stays null.
     */
    ArrayList<SavedMeter> tempUploadList;

    ArrayList<SavedMeter> workSavedToServerList;
    ArrayList<SavedMeter> tempWorkSavedToServerList;

    /**
     * Log entries passed as-is to LogListAdapter; the log list has no search copy.
     */
    ArrayList<ApplicationLog> mainLogList;
    ArrayList<ApplicationLog> tempLogList;


    TextView title;
    /**
     * Local database and server helper built in onCreate. The row click handlers, the delete flow
     * and the date-change flow all use this one instance, while the async tasks create their own.
     */
    Process processDiscom = null;

    /**
     * Holds the dialog most recently built by generalAlert(). Its OK button dismisses whatever
     * this field points to when it is clicked.
     */
    AlertDialog generalAlert;
    /**
     * Shared by the delete confirmation and both photo dialogs. Each one stores its dialog here
     * before showing it, and its buttons dismiss through this field.
     */
    AlertDialog alertDialogAllMessages;
    ArrayAdapter<String> filterNameAdapter;
    ArrayAdapter<String> filterValuesAdapter;

    LinkedHashMap<String, String> filterValuesOnFilterName = null;

    /**
     * Reads the extras, runs the matching local query, binds the first adapter, then attaches the
     * layout manager and the search listener. Callers must always supply LIST_TYPE, and
     * CONSUMER_LIST callers must supply ACTIVITY_TYPE, because both are dereferenced without a
     * null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_a9);
        editText_searchValue = findViewById(R.id.a9_editText_search);

        recyclerView_list = findViewById(R.id.a9_recyclerView);

        title = findViewById(R.id.a9_title);

        // Created before any branch because every list type except an unknown one queries through
        // it.
        processDiscom = new Process(this);
        listType = getIntent().getStringExtra(LIST_TYPE);
        activityType = getIntent().getStringExtra(ACTIVITY_TYPE);
        isViewOnly = getIntent().getBooleanExtra(VIEW_ONLY, false);

        // Consumer branch: the title comes from the activity code, and an unknown code keeps the
        // layout's default title text.
        if (listType.equalsIgnoreCase("CONSUMER_LIST")) {

            if (activityType.equals("MR")) {
                title.setText("Meter Replacement");
            } else if (activityType.equals("MR_PC")) {
                title.setText("Phase Change");
            } else if (activityType.equals("UM")) {
                title.setText("Un-Metered");
            }

            // paramList and valuesList are parallel arrays of column names and values for the
            // local query. For example, IS_ALLOCATED "false" with ACTIVITY_TYPE "MR" gives columns
            // [ALLOCATED_STATUS, ACTIVITY] and values ["false", "MR"].
            String isAllocated = getIntent().getStringExtra(IS_ALLOCATED);
            List<String> paramList = new ArrayList<>();
            List<String> valuesList = new ArrayList<>();

            if (isAllocated != null && isAllocated.length() > 0) {
                // Boolean.FALSE.toString() is "false" and equals is case-sensitive, so only the
                // exact text "false" adds the filter; "False" or any other text adds no allocation
                // filter at all.
                if (isAllocated.equals(Boolean.FALSE.toString())) {
                    paramList.add("ALLOCATED_STATUS");
                    valuesList.add(Boolean.FALSE.toString());
                }
            }
            // The second check matches only "true"; since the two texts differ, at most one
            // ALLOCATED_STATUS condition is ever added.
            if (isAllocated != null && isAllocated.length() > 0) {
                if (isAllocated.equals(Boolean.TRUE.toString())) {
                    paramList.add("ALLOCATED_STATUS");
                    valuesList.add(Boolean.TRUE.toString());
                }
            }

            // An absent or empty activity returns consumers of every activity that match the other
            // conditions.
            if (activityType != null && activityType.length() > 0) {
                paramList.add("ACTIVITY");
                valuesList.add(activityType);


            }


            // A null or empty result leaves the list without an adapter, and tempConsumerList
            // stays empty.
            mainConsumerList = processDiscom.getConsumersListFromLocalDatabase(paramList.toArray(new String[paramList.size()]), valuesList.toArray(new String[valuesList.size()]));
            if (mainConsumerList != null && mainConsumerList.size() != 0) {


                // Copies the same Consumer objects into a new list, so later searches have the
                // complete set no matter which list the current adapter holds.
                tempConsumerList = new ArrayList<>();
                for (Consumer consumer : mainConsumerList
                ) {
                    tempConsumerList.add(consumer);
                }

                // The adapter starts with mainConsumerList itself; searches later swap in adapters
                // over tempConsumerList or a filtered subset of it.
                consumerListForDialogAdapter = new ConsumerListForDialogAdapter(mainConsumerList);

                recyclerView_list.setAdapter(consumerListForDialogAdapter);
            }

        } else if (listType.equalsIgnoreCase("METER_LIST")) {
            title.setText("Meter");
            String phase = getIntent().getStringExtra(PHASE);
            String meterMake = getIntent().getStringExtra(METER_MAKE);
            String isAllocated = getIntent().getStringExtra(IS_ALLOCATED);

            List<String> paramList = new ArrayList<>();
            List<String> valuesList = new ArrayList<>();

            if (isAllocated != null && isAllocated.length() > 0) {
                if (isAllocated.equals(Boolean.FALSE.toString())) {
                    paramList.add("ALLOCATED_STATUS");
                    valuesList.add(Boolean.FALSE.toString());
                }
            }
            if (isAllocated != null && isAllocated.length() > 0) {
                if (isAllocated.equals(Boolean.TRUE.toString())) {
                    paramList.add("ALLOCATED_STATUS");
                    valuesList.add(Boolean.TRUE.toString());
                }
            }
            if (meterMake != null && meterMake.length() > 0) {
                paramList.add("MAKE");
                valuesList.add(meterMake);

            }
            if (phase != null && phase.length() > 0) {


                paramList.add("PHASE");
                valuesList.add(phase);

            }


            // Like the consumer query, a null or empty result leaves the list with no adapter and
            // tempMeterList stays empty.
            mainMeterList = processDiscom.getMeterListFromDatabase(paramList.toArray(new String[paramList.size()]), valuesList.toArray(new String[valuesList.size()]));
            if (mainMeterList != null && mainMeterList.size() != 0) {


                tempMeterList = new ArrayList<>();
                for (Meter m : mainMeterList
                ) {

                    // Verbose log of every loaded meter's number, make, allocation status and
                    // phase.
                    Log.v("ListActivity", "*******" +
                            m.getMeterNo() + " * " +
                            m.getMake() + " * " +
                            m.getAllocatedStatus() + " * " +
                            m.getMeterPhase());

                    tempMeterList.add(m);
                }

                meterListAdapter = new MeterListAdapter(mainMeterList);

                recyclerView_list.setAdapter(meterListAdapter);
            }
        } else if (listType.equalsIgnoreCase("UPLOAD_LIST")) {
            editText_searchValue.setVisibility(View.GONE);
            title.setText("Upload Pending");

            uploadList = new ArrayList<>();
            List<SavedMeter> list_upload_meter_replacement = processDiscom.getMeterReplacementDataFromDatabase(null, null);
            List<SavedMeter> list_upload_meter_replacement_phase_change = processDiscom.getPhaseChangeDataFromDatabase(null, null);
            List<SavedMeter> list_upload_un_metered = processDiscom.getUnMeteredDataFromDatabase(null, null);

            // Each source list is added only when it is non-null and non-empty, so one empty table
            // does not stop the others from showing.
            if (list_upload_meter_replacement != null && list_upload_meter_replacement.size() > 0) {
                uploadList.addAll(list_upload_meter_replacement);
            }
            if (list_upload_meter_replacement_phase_change != null && list_upload_meter_replacement_phase_change.size() > 0) {
                uploadList.addAll(list_upload_meter_replacement_phase_change);
            }
            if (list_upload_un_metered != null && list_upload_un_metered.size() > 0) {
                uploadList.addAll(list_upload_un_metered);
            }

            // uploadList was just created, so only the size check decides anything; with no
            // records, no adapter is set and tempUploadList stays null.
            if (uploadList != null && uploadList.size() != 0) {
                tempUploadList = new ArrayList<>();
                for (SavedMeter savedMeter : uploadList
                ) {
                    tempUploadList.add(savedMeter);
                }

                uploadStatusAdapter = new UploadStatus(uploadList);
                recyclerView_list.setAdapter(uploadStatusAdapter);


            }


        } else if (listType.equalsIgnoreCase("LOG_LIST")) {
            title.setText("Log");
            editText_searchValue.setVisibility(View.GONE);
            mainLogList = processDiscom.getLogList();
            logListAdapter = new LogListAdapter(mainLogList);
            recyclerView_list.setAdapter(logListAdapter);


        }
        // Runs for every list type after the branches, so the RecyclerView always has a layout
        // manager even when no adapter was set.
        layoutManager = new LinearLayoutManager(this);
        recyclerView_list.setLayoutManager(layoutManager);
        // Only afterTextChanged does anything; the other two callbacks are required by the
        // TextWatcher interface.
        editText_searchValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters on every edit by exact listType text; LOG_LIST has no case here, so
                // the log never filters.
                if (listType.equals("CONSUMER_LIST")) {
                    populateTempConsumerList();
                } else if (listType.equals("METER_LIST")) {
                    populateTempMeterList();
                } else if (listType.equals("UPLOAD_LIST")) {
                    populateTempUploadList();
                }
            }
        });


    }

    /**
     * Rebuilds the upload list from the three tables, exactly as onCreate does, after a delete or
     * a date change, so the rows show what is now stored. It leaves tempUploadList as it was.
     */
    public void refreshListForUploadList() {
        uploadList = new ArrayList<>();
        List<SavedMeter> list_upload_meter_replacement = processDiscom.getMeterReplacementDataFromDatabase(null, null);
        List<SavedMeter> list_upload_meter_replacement_phase_change = processDiscom.getPhaseChangeDataFromDatabase(null, null);
        List<SavedMeter> list_upload_un_metered = processDiscom.getUnMeteredDataFromDatabase(null, null);

        if (list_upload_meter_replacement != null && list_upload_meter_replacement.size() > 0) {
            uploadList.addAll(list_upload_meter_replacement);
        }
        if (list_upload_meter_replacement_phase_change != null && list_upload_meter_replacement_phase_change.size() > 0) {
            uploadList.addAll(list_upload_meter_replacement_phase_change);
        }
        if (list_upload_un_metered != null && list_upload_un_metered.size() > 0) {
            uploadList.addAll(list_upload_un_metered);
        }

        // finish() only asks the screen to close and does not return from this method, so on an
        // empty result the toast shows and an empty adapter is still bound just before the
        // activity ends.
        if (uploadList == null || uploadList.size() == 0) {
            Toast.makeText(this, "No Consumers to show in this category!", Toast.LENGTH_SHORT).show();
            finish();
        }

        // A new adapter, layout manager and notifyDataSetChanged call replace the old binding
        // completely instead of changing the old adapter's list.
        uploadStatusAdapter = new UploadStatus(uploadList);
        recyclerView_list.setAdapter(uploadStatusAdapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView_list.setLayoutManager(layoutManager);
        uploadStatusAdapter.notifyDataSetChanged();

    }


    /**
     * Filters tempConsumerList by the trimmed search text, case-insensitively, on name, address,
     * mobile number, consumer number and old meter number in that order. An empty search rebinds
     * the full copy.
     */
    public void populateTempConsumerList() {

        ArrayList<Consumer> tempCon = new ArrayList<>();
        String searchKey = editText_searchValue.getText().toString().trim();
        // Whitespace-only input counts as empty, so typing spaces restores the full list instead
        // of filtering.
        if (editText_searchValue.getText().toString().trim().length() == 0) {

            consumerListForDialogAdapter = new ConsumerListForDialogAdapter(tempConsumerList);
            recyclerView_list.setAdapter(consumerListForDialogAdapter);
            consumerListForDialogAdapter.notifyDataSetChanged();
            layoutManager = new LinearLayoutManager(this);
            recyclerView_list.setLayoutManager(layoutManager);


        } else {

            for (Consumer consumer : tempConsumerList
            ) {
                // The else-if chain adds each consumer at most once, at its first matching field.
                // For example, key "ram" against the name "Ramesh" adds the row, and the address
                // is never checked. matchIgnoreCase calls toLowerCase on each field, so every
                // field it reads must be non-null.
                if (matchIgnoreCase(consumer.getConsumerName(), searchKey)) {
                    tempCon.add(consumer);
                } else if (matchIgnoreCase(consumer.getAddress(), searchKey)) {
                    tempCon.add(consumer);
                } else if (matchIgnoreCase(consumer.getMobileNo(), searchKey)) {
                    tempCon.add(consumer);
                } else if (matchIgnoreCase(consumer.getConsumerNo(), searchKey)) {
                    tempCon.add(consumer);
                } else if (matchIgnoreCase(consumer.getOldMeterNo(), searchKey)) {
                    tempCon.add(consumer);
                }


            }
            // Even zero matches bind an adapter, so the list shows empty instead of keeping stale
            // rows.
            consumerListForDialogAdapter = new ConsumerListForDialogAdapter(tempCon);
            recyclerView_list.setAdapter(consumerListForDialogAdapter);
            consumerListForDialogAdapter.notifyDataSetChanged();
            layoutManager = new LinearLayoutManager(this);
            recyclerView_list.setLayoutManager(layoutManager);


        }
    }

    /**
     * Same filtering as the consumer search, over tempMeterList, on phase, meter number and make.
     */
    public void populateTempMeterList() {

        ArrayList<Meter> tempMList = new ArrayList<>();
        String searchKey = editText_searchValue.getText().toString().trim();
        if (editText_searchValue.getText().toString().trim().length() == 0) {

            meterListAdapter = new MeterListAdapter(tempMeterList);
            recyclerView_list.setAdapter(meterListAdapter);
            meterListAdapter.notifyDataSetChanged();
            layoutManager = new LinearLayoutManager(this);
            recyclerView_list.setLayoutManager(layoutManager);


        } else {

            for (Meter meter : tempMeterList
            ) {
                // First match wins, so a meter whose phase and number both contain the key is
                // still added only once.
                if (matchIgnoreCase(meter.getMeterPhase(), searchKey)) {
                    tempMList.add(meter);
                } else if (matchIgnoreCase(meter.getMeterNo(), searchKey)) {
                    tempMList.add(meter);
                } else if (matchIgnoreCase(meter.getMake(), searchKey)) {
                    tempMList.add(meter);
                }


            }
            meterListAdapter = new MeterListAdapter(tempMList);
            recyclerView_list.setAdapter(meterListAdapter);
            meterListAdapter.notifyDataSetChanged();
            layoutManager = new LinearLayoutManager(this);
            recyclerView_list.setLayoutManager(layoutManager);


        }

    }

    /**
     * Same filtering over tempUploadList, on consumer name, phone, address, old meter number and
     * new meter number; it needs tempUploadList to have been filled in onCreate.
     */
    public void populateTempUploadList() {

        ArrayList<SavedMeter> tempUpList = new ArrayList<>();
        String searchKey = editText_searchValue.getText().toString().trim();
        if (editText_searchValue.getText().toString().trim().length() == 0) {

            uploadStatusAdapter = new UploadStatus(tempUploadList);
            recyclerView_list.setAdapter(uploadStatusAdapter);
            uploadStatusAdapter.notifyDataSetChanged();
            layoutManager = new LinearLayoutManager(this);
            recyclerView_list.setLayoutManager(layoutManager);


        } else {

            for (SavedMeter savedMeter : tempUploadList
            ) {
                if (matchIgnoreCase(savedMeter.getConsumerName(), searchKey)) {
                    tempUpList.add(savedMeter);
                } else if (matchIgnoreCase(savedMeter.getPhoneNo(), searchKey)) {
                    tempUpList.add(savedMeter);
                } else if (matchIgnoreCase(savedMeter.getAddress(), searchKey)) {
                    tempUpList.add(savedMeter);
                } else if (matchIgnoreCase(savedMeter.getOldMeterNo(), searchKey)) {
                    tempUpList.add(savedMeter);
                } else if (matchIgnoreCase(savedMeter.getNewMeterNo(), searchKey)) {
                    tempUpList.add(savedMeter);
                }


            }
            uploadStatusAdapter = new UploadStatus(tempUpList);
            recyclerView_list.setAdapter(uploadStatusAdapter);
            uploadStatusAdapter.notifyDataSetChanged();
            layoutManager = new LinearLayoutManager(this);
            recyclerView_list.setLayoutManager(layoutManager);


        }

    }

    /**
     * Reloads the record from the table for its activity by consumer id, so the upload uses the
     * current stored flags and values and not the copy the row was bound with. Only the first
     * match is used.
     */
    public void mannualUploadSingle(SavedMeter savedMeter) {
        List<SavedMeter> savedMeterList = null;
        // An activity other than MR, MR_PC or UM leaves savedMeterList null and ends in the
        // "Unable to find mapping" alert.
        if (savedMeter.getActivity().equalsIgnoreCase("MR")) {
            savedMeterList = processDiscom.getMeterReplacementDataFromDatabase(new String[]{"CONSUMERID"}, new String[]{savedMeter.getConsumerId()});


        } else if (savedMeter.getActivity().equalsIgnoreCase("MR_PC")) {
            savedMeterList = processDiscom.getPhaseChangeDataFromDatabase(new String[]{"CONSUMERID"}, new String[]{savedMeter.getConsumerId()});

        } else if (savedMeter.getActivity().equalsIgnoreCase("UM")) {
            savedMeterList = processDiscom.getUnMeteredDataFromDatabase(new String[]{"CONSUMERID"}, new String[]{savedMeter.getConsumerId()});
        }
        if (savedMeterList != null && savedMeterList.size() > 0) {
            SavedMeter onlySavedMeter = savedMeterList.get(0);
            // The upload starts only while the stored basic-details flag reads "false"; if it
            // already reads "true", the tap does nothing and shows no message.
            if (onlySavedMeter.getIsBasicDetailsUploaded().equalsIgnoreCase(Boolean.FALSE.toString())) {
                new UploadBasicDetailsAsync(ListActivity.this, onlySavedMeter).execute();
            }
        } else {
            // The alert is built with toFinish false, so the screen stays open after OK.
            generalAlert(ListActivity.this, "Unable to find mapping", "Unable to find mapping corresponding to this consumer. Check on HargharBijli portal if it has already been uploaded.", false);
        }

    }


    /**
     * Lower-cases both strings and tests whether the first contains the second. For example,
     * ("Ramesh Kumar", "KUM") becomes "ramesh kumar" containing "kum", which is true. An empty
     * part always matches, and a null in either argument throws.
     */
    public boolean matchIgnoreCase(String complete, String part) {
        String completeLowercase = complete.toLowerCase();
        String partLowerCase = part.toLowerCase();
        return completeLowercase.contains(partLowerCase);
    }

    /**
     * Binds consumer rows from the list reference passed in, without copying it; in edit mode, a
     * tap returns that consumer's number to the caller.
     */
    public class ConsumerListForDialogAdapter extends RecyclerView.Adapter<ConsumerListForDialogAdapter.ListViewHolder> {

        ArrayList<Consumer> consumerArrayList;

        public ConsumerListForDialogAdapter(ArrayList<Consumer> consumerArrayList) {
            this.consumerArrayList = consumerArrayList;
        }


        @Override
        public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.i0_consumerlistitem, parent, false);
            View cardView = row.findViewById(R.id.i0_cardView);
            // The holder wraps the card view found by its id in the inflated row, and
            // onBindViewHolder looks up every text view inside that card.
            ListViewHolder listViewHolder = new ListViewHolder((CardView) cardView);
            return listViewHolder;

        }

        @Override
        public void onBindViewHolder(@NonNull ListViewHolder holder, final int position) {
            CardView viewCardView = holder.cardView;
            TextView textView_activityName = viewCardView.findViewById(R.id.i0_activityName);
            TextView textView_consumerName = viewCardView.findViewById(R.id.i0_consumerName);
            TextView textView_consumerId = viewCardView.findViewById(R.id.i0_consumerId);
            TextView textView_oldMeterNo = viewCardView.findViewById(R.id.i0_oldmeterNo);
            TextView textView_consumerAddress = viewCardView.findViewById(R.id.i0_address);
            TextView textView_consumerMobile = viewCardView.findViewById(R.id.i0_mobileNo);
            TextView textView_consumerPhase = viewCardView.findViewById(R.id.i0_consumerPhase);
            Consumer consumerInfo = consumerArrayList.get(position);

            textView_consumerName.setText(consumerInfo.getConsumerName());
            textView_consumerId.setText(consumerInfo.getConsumerNo());
            textView_oldMeterNo.setText(consumerInfo.getOldMeterNo());
            textView_consumerAddress.setText(consumerInfo.getAddress());
            textView_consumerMobile.setText(consumerInfo.getMobileNo());
            textView_consumerPhase.setText(consumerInfo.getPhase());
            // Maps the activity code to a label. Unknown codes set empty text so a recycled row
            // does not keep a previous consumer's label.
            if (consumerInfo.getActivity().equals("MR")) {
                textView_activityName.setText("Meter Replacement");
            } else if (consumerInfo.getActivity().equals("MR_PC")) {
                textView_activityName.setText("Meter Replacement with Phase change");
            } else if (consumerInfo.getActivity().equals("UM")) {
                textView_activityName.setText("Un-Metered");
            } else {
                textView_activityName.setText("");
            }
            viewCardView.
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isViewOnly) {
                                return;
                            }

                            // The selected consumer number goes back under SELECTED_CONID with
                            // RESULT_OK. finish() then closes the screen, so the caller receives
                            // it in its result callback. The position is the one captured at bind
                            // time.
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("SELECTED_CONID", consumerArrayList.get(position).getConsumerNo());
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    });
        }

        @Override
        public int getItemCount() {
            return consumerArrayList.size();
        }

        public class ListViewHolder extends RecyclerView.ViewHolder {

            CardView cardView;

            public ListViewHolder(CardView itemView) {
                super(itemView);
                this.cardView = itemView;
            }

        }
    }

    /**
     * Binds meter rows showing phase, serial number and make; in edit mode a tap returns all three
     * to the caller.
     */
    public class MeterListAdapter extends RecyclerView.Adapter<MeterListAdapter.MeterListViewHolder> {

        ArrayList<Meter> meterList;

        public MeterListAdapter(ArrayList<Meter> meterList) {
            this.meterList = meterList;
        }

        @Override
        public MeterListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.l1_meter_list_item, parent, false);
            MeterListViewHolder meterListViewHolder = new MeterListViewHolder(row);
            return meterListViewHolder;

        }

        @Override
        public void onBindViewHolder(@NonNull MeterListViewHolder holder, final int position) {
            View viewCardView = holder.itemView;
            TextView textView_meterPhase = viewCardView.findViewById(R.id.l1_meterPhase);
            TextView textView_meterSerialNo = viewCardView.findViewById(R.id.l1_meterSerialNo);
            TextView textView_meterMake = viewCardView.findViewById(R.id.l1_meterMake);


            textView_meterPhase.setText(meterList.get(position).getMeterPhase());
            textView_meterSerialNo.setText(meterList.get(position).getMeterNo());
            textView_meterMake.setText(meterList.get(position).getMake());


            viewCardView.
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isViewOnly) {
                                return;
                            }

                            // Returns SELECTED_METERNO, SELECTED_METER_MAKE and
                            // SELECTED_METER_PHASE together, so the caller gets the same three
                            // values the meter table is keyed on when a record is later deleted.
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("SELECTED_METERNO", meterList.get(position).getMeterNo());
                            resultIntent.putExtra("SELECTED_METER_MAKE", meterList.get(position).getMake());
                            resultIntent.putExtra("SELECTED_METER_PHASE", meterList.get(position).getMeterPhase());
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    });
        }

        @Override
        public int getItemCount() {
            return meterList.size();
        }

        public class MeterListViewHolder extends RecyclerView.ViewHolder {

            View itemView;

            public MeterListViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
            }

        }
    }

    /**
     * Binds pending-upload rows. Each row shows the saved work's details and three status cards,
     * for basic data, old meter photo and new meter photo, which are hidden once that part is
     * uploaded, plus delete and change-date cards.
     */
    public class UploadStatus extends RecyclerView.Adapter<UploadStatus.UploadListViewHolder> {

        ArrayList<SavedMeter> uploadList;

        public UploadStatus(ArrayList<SavedMeter> uploadList) {
            this.uploadList = uploadList;
        }

        @Override
        public UploadListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.l2_pending_upload_list_item, parent, false);
            UploadListViewHolder uploadListViewHolder = new UploadListViewHolder(row);
            return uploadListViewHolder;

        }

        @Override
        public void onBindViewHolder(@NonNull UploadListViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final View viewCardView = holder.itemView;
            final TextView textView_activityName = viewCardView.findViewById(R.id.l2_activityName);

            final TextView textView_conID = viewCardView.findViewById(R.id.l2_conId);
            final TextView textView_oldMeterNo = viewCardView.findViewById(R.id.l2_oldMeterNo);
            final TextView textView_newMeterNo = viewCardView.findViewById(R.id.l2_newMeterNo);
            final TextView textView_dateOfInstallations = viewCardView.findViewById(R.id.l2_dateOfInstallation);
            final TextView textView_oldMeterStatus = viewCardView.findViewById(R.id.l2_oldMeterStatus);
            final TextView textView_oldMeterFinalRead = viewCardView.findViewById(R.id.l2_oldMeterFinalRead);
            final TextView textView_newMeterLocation = viewCardView.findViewById(R.id.l2_newMeterLocation);
            final TextView textView_newMeterTerminalSeal = viewCardView.findViewById(R.id.l2_newMeterTerminalSeal);
            final TextView textView_newMeterBodySeal = viewCardView.findViewById(R.id.l2_newMeterBodySeal);
            final TextView textView_newMeterMRTs = viewCardView.findViewById(R.id.l2_newMeterMRTNo);


            final TextView textView_uploadStatusData = viewCardView.findViewById(R.id.l2_textView_uploadStatus_data);
            final TextView textView_uploadStatusOldMeter = viewCardView.findViewById(R.id.l2_textView_uploadStatus_oldMeter);
            final TextView textView_uploadStatusNewMeter = viewCardView.findViewById(R.id.l2_textView_uploadStatus_newMeter);
            final TextView textView_newMeterPhase = viewCardView.findViewById(R.id.l2_newMeterPahse);
            final TextView textView_oldMeterPhase = viewCardView.findViewById(R.id.l2_oldMeterPahse);
            final CardView cardViewOldMeter = viewCardView.findViewById(R.id.l2_cardView_uploadStatusOldMeter);
            final CardView cardViewData = viewCardView.findViewById(R.id.l2_cardView_uploadStatusData);
            final CardView cardViewNewMeter = viewCardView.findViewById(R.id.l2_cardView_uploadStatusNewMeter);
            final ImageView imageViewUploadStatusData = viewCardView.findViewById(R.id.l2_imageView_uploadStatus_data);
            final ImageView imageViewUploadStatusOldMeter = viewCardView.findViewById(R.id.l2_imageView_uploadStatus_oldMeter);
            final ImageView imageViewUploadStatusNewMeter = viewCardView.findViewById(R.id.l2_imageView_uploadStatus_newMeter);
            final CardView cardViewDelete = viewCardView.findViewById(R.id.l2_cardView_delete);
            final CardView cardViewChangeDateOfInstallation = viewCardView.findViewById(R.id.l2_cardView_changeDateOfInstallation);
            final LinearLayout linearLayout_details_oldMeterData = viewCardView.findViewById(R.id.l2_linearLayout_oldMeterData);
            // Upload flags are stored as the text "true" or "false" and compared ignoring case, so
            // these getters must not return null.
            final SavedMeter savedMeter = uploadList.get(position);

            // Delete is offered only while nothing of the record has reached the server. MR and
            // MR_PC check the old photo, new photo and basic-details flags; UM has no old meter,
            // so it checks only two.
            if (savedMeter.getActivity().equalsIgnoreCase("MR") || savedMeter.getActivity().equalsIgnoreCase("MR_PC")) {
                if (savedMeter.getIsOldMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString()) || savedMeter.getIsNewMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString()) || savedMeter.getIsBasicDetailsUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) {
                    cardViewDelete.setVisibility(View.GONE);
                }
            } else if (savedMeter.getActivity().equalsIgnoreCase("UM")) {
                if (savedMeter.getIsNewMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString()) || savedMeter.getIsBasicDetailsUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) {
                    cardViewDelete.setVisibility(View.GONE);
                }
            }
            // Once basic details are uploaded the installation date can no longer be changed, so
            // its card is hidden.
            if (savedMeter.getIsBasicDetailsUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) {
                cardViewChangeDateOfInstallation.setVisibility(View.GONE);
            }

            if (savedMeter.getActivity().equalsIgnoreCase("MR")) {
                textView_activityName.setText("Meter Replacement");

            } else
                if (savedMeter.getActivity().equalsIgnoreCase("MR_PC")) {
                textView_activityName.setText("Phase change");

            } else
                if (savedMeter.getActivity().equalsIgnoreCase("UM")) {
                textView_activityName.setText("Un-Metered");
                linearLayout_details_oldMeterData.setVisibility(View.GONE);
                cardViewOldMeter.setVisibility(View.GONE);

            }
            // Hiding the data card after basic details are uploaded removes the only way to start
            // mannualUploadSingle for this row.
            if (savedMeter.getIsBasicDetailsUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) {
                cardViewData.setVisibility(View.GONE);
            }
            // Old meter number and old-photo state apply only to the two replacement activities.
            if (savedMeter.getActivity().equalsIgnoreCase("MR") || savedMeter.getActivity().equalsIgnoreCase("MR_PC")) {
                textView_oldMeterNo.setText(savedMeter.getOldMeterNo());
                if (savedMeter.getIsOldMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) {
                    cardViewOldMeter.setVisibility(View.GONE);
                }
            }
            if (savedMeter.getIsNewMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) {
                cardViewNewMeter.setVisibility(View.GONE);
            }


            textView_newMeterPhase.setText(savedMeter.getNewMeterPhase());
            // The old meter phase field shows the consumer's phase, since the record keeps no
            // separate old meter phase.
            textView_oldMeterPhase.setText(savedMeter.getConsumerPhase());

            textView_conID.setText(savedMeter.getConsumerId());
            // The installation date shown is the record's allocation date, the same field the
            // date-change flow rewrites.
            textView_dateOfInstallations.setText(savedMeter.getAllocationDate());
            textView_oldMeterStatus.setText(savedMeter.getOldMeterStatus());
            textView_oldMeterFinalRead.setText(savedMeter.getOldMeterReading());
            textView_newMeterLocation.setText(savedMeter.getNewReplacedPosition());
            textView_newMeterTerminalSeal.setText(savedMeter.getTerminalSealNo());
            textView_newMeterBodySeal.setText(savedMeter.getBodySealNo());
            textView_newMeterMRTs.setText(savedMeter.getMrtNo());
            textView_newMeterNo.setText(savedMeter.getNewMeterNo());
            cardViewData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uploads this record's basic details in the background; the row is not
                    // rebound here when the upload finishes.
                    mannualUploadSingle(savedMeter);
                }
            });
            cardViewChangeDateOfInstallation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the server for permission first; the date picker opens only from that
                    // task's onPostExecute.
                    new CheckIfInstallationDateChangeAllowed(ListActivity.this, savedMeter).execute();
                }
            });
            cardViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a confirmation whose message names the activity and consumer; an
                    // unknown activity gets a dialog with only a title and buttons.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ListActivity.this);
                    alertDialogBuilder.setTitle("Confirm Delete");
                    if (savedMeter.getActivity().equalsIgnoreCase("MR")) {
                        alertDialogBuilder.setMessage("Are you sure you want to delete the Meter Replacement work done for Consumer " + savedMeter.getConsumerId() + "?");
                    } else if (savedMeter.getActivity().equalsIgnoreCase("UM")) {
                        alertDialogBuilder.setMessage("Are you sure you want to delete the UnMetered work done for Consumer " + savedMeter.getConsumerId() + "?");
                    } else if (savedMeter.getActivity().equalsIgnoreCase("MR_PC")) {
                        alertDialogBuilder.setMessage("Are you sure you want to delete the Phase Change work done for Consumer " + savedMeter.getConsumerId() + "?");
                    }


                    alertDialogBuilder.setPositiveButton("Yes, Delete",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Removes the record's pending images by consumer and
                                    // activity, then the saved work row matched by consumer and
                                    // new meter number, then sets ALLOCATED_STATUS back to "false"
                                    // on the consumer and the meter so both show again in
                                    // unallocated lists.
                                    alertDialogAllMessages.dismiss();
                                    processDiscom.deleteFromTableWithCondition("TABLE_IMAGES_TO_UPLOAD", new String[]{"CONSUMERID", "ACTIVITY"}, new String[]{savedMeter.getConsumerId(), savedMeter.getActivity()});
                                    if (savedMeter.getActivity().equalsIgnoreCase("MR")) {
                                        processDiscom.deleteFromTableWithCondition("TABLE_METER_REPLACEMENT", new String[]{"CONSUMERID", "NEWMETERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo()});
                                    } else if (savedMeter.getActivity().equalsIgnoreCase("UM")) {
                                        processDiscom.deleteFromTableWithCondition("TABLE_UNMETERED", new String[]{"CONSUMERID", "NEWMETERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo()});
                                    } else if (savedMeter.getActivity().equalsIgnoreCase("MR_PC")) {
                                        processDiscom.deleteFromTableWithCondition("TABLE_METER_REPLACEMENT_PHASE_CHANGE", new String[]{"CONSUMERID", "NEWMETERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo()});
                                    }
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("ALLOCATED_STATUS", Boolean.FALSE.toString());
                                    // For replacement activities the consumer row is also matched
                                    // on the old meter number; UM rows have no old meter and are
                                    // matched on consumer and activity only.
                                    if (savedMeter.getActivity().equals("MR_PC") || savedMeter.getActivity().equals("MR")) {
                                        processDiscom.updateSpecificColumnsInTable("TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID", "ACTIVITY", "OLDMETERNO"}, new String[]{savedMeter.getConsumerId(), savedMeter.getActivity(), savedMeter.getOldMeterNo()}, contentValues);
                                    } else if (savedMeter.getActivity().equals("UM")) {
                                        processDiscom.updateSpecificColumnsInTable("TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID", "ACTIVITY"}, new String[]{savedMeter.getConsumerId(), savedMeter.getActivity()}, contentValues);
                                    }

                                    // The same ContentValues resets the meter row, matched by the
                                    // new meter's number, make and phase, whatever the activity.
                                    processDiscom.updateSpecificColumnsInTable("TABLE_DOWNLOADED_METER", new String[]{"METERNO", "MAKE", "PHASE"}, new String[]{savedMeter.getNewMeterNo(), savedMeter.getNewMeterMake(), savedMeter.getNewMeterPhase()}, contentValues);


                                    // Removes the row by object rather than by index.
                                    // refreshListForUploadList then reloads from the database, and
                                    // finish closes the screen anyway.
                                    uploadList.remove(uploadList.get(position));
                                    refreshListForUploadList();
                                    finish();
                                }
                            });

                    // Setting Negative "Cancel" Button
                    alertDialogBuilder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialogAllMessages.dismiss();
                                }
                            });
                    alertDialogAllMessages = alertDialogBuilder.create();
                    alertDialogAllMessages.show();
                }
            });


            // Loads the old meter photo for MR or MR_PC by consumer, old meter number, activity
            // and that activity's photo flag. Any other activity leaves images null, so the dialog
            // shows only its message.
            cardViewOldMeter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ListActivity.this);
                    View mView = View.inflate(ListActivity.this, R.layout.dialog_image_d2, null);
                    alertDialogBuilder.setView(mView);
                    TextView messageText = mView.findViewById(R.id.d2_textView_message);
                    ImageView imageView = mView.findViewById(R.id.d2_imageView);
                    List<Image> images = null;
                    if (savedMeter.getActivity().equals("MR")) {
                        images = processDiscom.getImageList(
                                new String[]{"CONSUMERID", "METERID", "ACTIVITY", "PIC_FLAG"},
                                new String[]{savedMeter.getConsumerId(), savedMeter.getOldMeterNo(), savedMeter.getActivity(), "MR_OLD_METER_PHOTO"}
                        );
                    } else if (savedMeter.getActivity().equals("MR_PC")) {
                        images = processDiscom.getImageList(
                                new String[]{"CONSUMERID", "METERID", "ACTIVITY", "PIC_FLAG"},
                                new String[]{savedMeter.getConsumerId(), savedMeter.getOldMeterNo(), savedMeter.getActivity(), "MR_PC_OLD_METER_PHOTO"}
                        );
                    }
                    try {
                        if (images != null && images.size() > 0) {
                            // Uses the first stored image only. It is scaled to a square as wide
                            // as the screen, for example 1080 by 1080 pixels on a 1080-pixel-wide
                            // display, whatever its own proportions.
                            byte[] encodeByte = images.get(0).getMeterImage();
                            Bitmap bmp = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                            int width = getResources().getDisplayMetrics().widthPixels;
                            Bitmap resizeBitmap = Bitmap.createScaledBitmap(bmp, width, width, false);
                            imageView.setImageBitmap(resizeBitmap);
                        } else {
                            messageText.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    alertDialogBuilder.setPositiveButton("Close",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialogAllMessages.dismiss();
                                }
                            });
                    // Show Alert Message
                    alertDialogAllMessages = alertDialogBuilder.create();
                    alertDialogAllMessages.show();

                }
            });
            // Same photo dialog for the new meter, using the new meter number and the photo flag
            // that matches each of the three activities.
            cardViewNewMeter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ListActivity.this);
                    View mView = View.inflate(ListActivity.this, R.layout.dialog_image_d2, null);
                    alertDialogBuilder.setView(mView);
                    TextView messageText = mView.findViewById(R.id.d2_textView_message);
                    ImageView imageView = mView.findViewById(R.id.d2_imageView);
                    List<Image> images = null;
                    if (savedMeter.getActivity().equals("MR")) {
                        images = processDiscom.getImageList(
                                new String[]{"CONSUMERID", "METERID", "ACTIVITY", "PIC_FLAG"},
                                new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo(), savedMeter.getActivity(), "MR_NEW_METER_PHOTO"}
                        );
                    } else if (savedMeter.getActivity().equals("MR_PC")) {
                        images = processDiscom.getImageList(
                                new String[]{"CONSUMERID", "METERID", "ACTIVITY", "PIC_FLAG"},
                                new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo(), savedMeter.getActivity(), "MR_PC_NEW_METER_PHOTO"}
                        );
                    } else if (savedMeter.getActivity().equals("UM")) {
                        images = processDiscom.getImageList(
                                new String[]{"CONSUMERID", "METERID", "ACTIVITY", "PIC_FLAG"},
                                new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo(), savedMeter.getActivity(), "UM_NEW_METER_PHOTO"}
                        );
                    }
                    try {
                        if (images != null && images.size() > 0) {
                            byte[] encodeByte = images.get(0).getMeterImage();
                            // Decoded and scaled to a screen-width square exactly like the old
                            // meter photo.
                            Bitmap bmp = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                            int width = getResources().getDisplayMetrics().widthPixels;
                            Bitmap resizeBitmap = Bitmap.createScaledBitmap(bmp, width, width, false);
                            imageView.setImageBitmap(null);
                            imageView.setImageBitmap(resizeBitmap);
                        } else {
                            messageText.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    alertDialogBuilder.setPositiveButton("Close",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialogAllMessages.dismiss();
                                }
                            });
                    // Show Alert Message
                    alertDialogAllMessages = alertDialogBuilder.create();
                    alertDialogAllMessages.show();

                }
            });


        }

        @Override
        public int getItemCount() {
            return uploadList.size();
        }

        public class UploadListViewHolder extends RecyclerView.ViewHolder {

            View itemView;

            public UploadListViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
            }

        }
    }

    /**
     * Read-only rows showing each log entry's key, time and text; rows have no click handling.
     */
    public class LogListAdapter extends RecyclerView.Adapter<LogListAdapter.LogListViewHolder> {

        ArrayList<ApplicationLog> logList;

        public LogListAdapter(ArrayList<ApplicationLog> logList) {
            this.logList = logList;
        }

        @Override
        public LogListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.error_log_i6, parent, false);
            LogListViewHolder logListViewHolder = new LogListViewHolder(row);
            return logListViewHolder;

        }

        @Override
        public void onBindViewHolder(@NonNull LogListAdapter.LogListViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            View viewCardView = holder.itemView;
            LinearLayout linearLayout_container = viewCardView.findViewById(R.id.i6_linearLayout_container);
            TextView textView_heading = viewCardView.findViewById(R.id.i6_textView_heading);
            TextView textView_time = viewCardView.findViewById(R.id.i6_textView_time);
            TextView textView_log = viewCardView.findViewById(R.id.i6_textView_log);
            textView_heading.setText(logList.get(position).getLogKey());
            // Log time is formatted as day-month-year with 24-hour time and seconds through the
            // shared helper.
            textView_time.setText(ApplicationFunctions.convertToDateToString("dd-MM-yyyy HH:mm:ss", logList.get(position).getLogTime()));
            textView_log.setText(logList.get(position).getLogText());


        }

        @Override
        public int getItemCount() {
            return logList.size();
        }

        public class LogListViewHolder extends RecyclerView.ViewHolder {

            View itemView;

            public LogListViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
            }

        }
    }

    public void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Sets each view in the array in order; a null element would throw at that point.
     */
    public void showViewList(View[] views) {
        for (View v : views) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void hideViewList(View[] views) {
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, so only its OK button closes it. OK dismisses the
     * dialog stored in generalAlert and, when toFinish is true, also closes this activity, even if
     * a different context was passed in to build the dialog.
     */
    public void generalAlert(Context context, String title, String message, boolean toFinish) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        View myView = View.inflate(context, R.layout.general_dialog, null);
        builder.setView(myView);
        ((TextView) myView.findViewById(R.id.gen_title)).setText(title);
        ((TextView) myView.findViewById(R.id.gen_msg1)).setText(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {


            // toFinish is read inside this listener, which Java allows because the parameter is
            // never reassigned.
            public void onClick(DialogInterface dialog, int id) {
                generalAlert.dismiss();
                if (toFinish) {
                    finish();
                }
            }
        });

        // Storing the dialog in the field is what lets the OK handler above dismiss it; a later
        // generalAlert call would replace that reference.
        generalAlert = builder.create();
        generalAlert.show();

    }

    /**
     * Uploads one record's basic details while a progress dialog shows. On a success response it
     * marks the record's row in its activity table as basic-details-uploaded, so on later binds
     * that row's data card, date-change card and delete card are hidden.
     */
    public class UploadBasicDetailsAsync extends AsyncTask<Void, Void, Void> {
        Activity activityContext = null;
        ProgressDialog progressDoalog = null;
        Process processAgency = null;
        String response = null;
        SavedMeter savedMeter = null;

        public UploadBasicDetailsAsync(Activity activityContext, SavedMeter savedMeter) {
            this.activityContext = activityContext;
            // Builds its own Process for the background work instead of sharing the activity's
            // processDiscom.
            this.processAgency = new Process(activityContext);
            this.savedMeter = savedMeter;
        }

        @Override
        protected void onPreExecute() {
            progressDoalog = new ProgressDialog(activityContext);
            // Non-cancellable, so the user cannot act on the list while the upload runs.
            progressDoalog.setCancelable(false);
            progressDoalog.setTitle("Synchronizing");
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The same basic-details uploads as Upload All on HomePage.
            if (savedMeter.getActivity().equalsIgnoreCase("MR")) {
                response = processAgency.uploadMeterReplacement(savedMeter, "MR_BASIC_DETAILS");
            } else if (savedMeter.getActivity().equalsIgnoreCase("MR_PC")) {
                response = processAgency.uploadPhaseChange(savedMeter, "MR_PC_BASIC_DETAILS");
            } else if (savedMeter.getActivity().equalsIgnoreCase("UM")) {
                // For UM, the first image found for this consumer and new meter number is attached
                // as the new meter photo. The query does not filter by activity or photo flag, and
                // with no image the upload proceeds without a photo.
                List<Image> imageList = processAgency.getImageList(new String[]{"CONSUMERID", "METERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo()});
                if (imageList != null && imageList.size() > 0) {
                    savedMeter.setNewMeterPhoto(imageList.get(0).getMeterImage());
                }
                response = processAgency.uploadUnMetered(savedMeter);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Checked before dismissing so a dialog that is no longer showing is left alone.
            if (progressDoalog.isShowing()) {
                progressDoalog.dismiss();
            }
            if (response != null) {
                // Success needs "SUCCESS" somewhere in the response and "ERROR" nowhere. For
                // example, "SUCCESS" passes, but a response containing both fails. A null or
                // failed response changes nothing, so the flag stays "false" and the data card
                // remains available to try again.
                if (response.contains("SUCCESS") && !response.contains("ERROR")) {
                    System.out.println("************************Local Database return SUCCESS ");

                    // Mark the basic details of this consumer as uploaded
                    ContentValues contentValues = new ContentValues();
                    // The flag is set on every row with this consumer id in the matching table,
                    // since only the consumer id is used as the condition.
                    contentValues.put("IS_BASIC_DETAILS_UPLOADED", Boolean.TRUE.toString());
                    if (savedMeter.getActivity().equalsIgnoreCase("MR")) {
                        processAgency.updateSpecificColumnsInTable("TABLE_METER_REPLACEMENT", new String[]{"CONSUMERID"}, new String[]{savedMeter.getConsumerId()}, contentValues);
                    } else if (savedMeter.getActivity().equalsIgnoreCase("MR_PC")) {
                        processAgency.updateSpecificColumnsInTable("TABLE_METER_REPLACEMENT_PHASE_CHANGE", new String[]{"CONSUMERID"}, new String[]{savedMeter.getConsumerId()}, contentValues);
                    } else if (savedMeter.getActivity().equalsIgnoreCase("UM")) {
                        processAgency.updateSpecificColumnsInTable("TABLE_UNMETERED", new String[]{"CONSUMERID"}, new String[]{savedMeter.getConsumerId()}, contentValues);
                    }
                }
            }

        }

    }

    /**
     * Asks the server whether this consumer's installation date may be changed. It checks the
     * response's format, consumer id and date, then opens a date picker preset to the saved date
     * and stores the chosen date in the record's activity table.
     */
    public class CheckIfInstallationDateChangeAllowed extends AsyncTask<Void, Void, Void> {
        Activity activityContext = null;
        SavedMeter savedMeter = null;
        ProgressDialog progressDoalog = null;
        String result = null;


        public CheckIfInstallationDateChangeAllowed(Activity activityContext, SavedMeter savedMeter) {
            this.activityContext = activityContext;
            this.savedMeter = savedMeter;
        }

        @Override
        protected void onPreExecute() {
            progressDoalog = new ProgressDialog(activityContext);
            progressDoalog.setCancelable(false);
            progressDoalog.setTitle("Getting Permission");
            progressDoalog.setMessage("A moment while we get required permissions ..");
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Process processAgency = new Process(activityContext);
            // The result is the server's raw text; all parsing happens on the main thread in
            // onPostExecute.
            this.result = processAgency.isAllowedInstallationDateChange(savedMeter.getConsumerId());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDoalog.dismiss();
            try {
                // Blank or missing responses end with a retry message; every rejecting path
                // returns before the date picker is reached.
                if (result == null || result.trim().length() == 0) {
                    generalAlert(activityContext, "No Data received", "Unable to get any valid response from server. Please try again.", false);
                    return;
                } else {

                    if (result.startsWith("FAILURE")) {
                        generalAlert(activityContext, "Permission Denied", "Installation date change for this Consumer is not allowed." +
                                "To get required permission, contact Discom IT Team of your respective Division/SubDivision.", false);
                        return;
                    } else if (result.startsWith("SUCCESS")) {
                        // Expected response: SUCCESS:<consumerId>:<dd-MM-yyyy>
                        String[] split = result.split(":");
                        String consumerId = split[1];
                        if (consumerId == null || consumerId.length() == 0) {
                            generalAlert(activityContext, "Invalid Data Returned", "Data for another Consumer Id is returned null. Please try again" +
                                    "or contact Discom IT Team if problem persists.", false);
                            return;
                        } else if (!split[1].equalsIgnoreCase(savedMeter.getConsumerId())) {
                            generalAlert(activityContext, "Invalid Consumer Id Returned", "Data for another Consumer Id is returned. Please try again" +
                                    "or contact Discom IT Team if problem persists.", false);
                            return;
                        }
                        String date = split[2];
                        if (date == null || date.length() == 0) {
                            generalAlert(activityContext, "Invalid Date Returned", "Data for Date parameter is returned null. Please try again" +
                                    "or contact Discom IT Team if problem persists.", false);
                            return;
                        }
                        Date dateParsed = null;
                        // The date part must parse as day-month-year; a parse failure shows the
                        // invalid-date alert and stops.
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                        try {
                            dateParsed = format.parse(split[2]);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            generalAlert(activityContext, "Invalid Date Returned", "Data for Date parameter is returned invalid to parse. Please try again" +
                                    "or contact Discom IT Team if problem persists.", false);
                            return;
                        }
                        // Compares day, month and year in the device's default time zone, so a
                        // grant dated any other day is denied, even one from the day before.
                        Calendar calendarNow = Calendar.getInstance();
                        Calendar calendarFromFile = Calendar.getInstance();
                        calendarFromFile.setTime(dateParsed);

                        // Permission is only valid on the date granted by the server
                        if (!((calendarFromFile.get(Calendar.DAY_OF_MONTH) == calendarNow.get(Calendar.DAY_OF_MONTH))
                                && (calendarFromFile.get(Calendar.MONTH) == calendarNow.get(Calendar.MONTH))
                                && (calendarFromFile.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)))) {
                            generalAlert(activityContext, "Permission Denied", "Permission for Installation Date change denied as on date  " + new SimpleDateFormat("dd-MM-yyyy").format(new Date()), false);
                            return;

                        }
                    } else {
                        generalAlert(activityContext, "No Data received", "Unable to get any valid response from server. Please try again.", false);
                        return;
                    }
                }
                // Reached only from a SUCCESS response with a matching id and today's date, since
                // every other path returns.
                Calendar dateOfAllocation = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    // If the stored allocation date cannot be parsed, the calendar keeps the
                    // current time and the picker opens on today.
                    dateOfAllocation.setTime(simpleDateFormat.parse(savedMeter.getAllocationDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Writes the picked date back into dateOfAllocation. DatePicker months and
                // Calendar.MONTH both count from zero, so month index 2 goes straight in and the
                // formatter prints it as "03".
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        dateOfAllocation.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        dateOfAllocation.set(Calendar.MONTH, monthOfYear);
                        dateOfAllocation.set(Calendar.YEAR, year);
                        Date resultDate = dateOfAllocation.getTime();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("ALLOCATION_DATE", new SimpleDateFormat("dd-MM-yyyy").format(resultDate));
                        // Replacement records are matched on consumer, new meter and old meter
                        // numbers; UM records have no old meter, so they use only consumer and new
                        // meter.
                        if (savedMeter.getActivity().equals("MR_PC")) {
                            processDiscom.updateSpecificColumnsInTable("TABLE_METER_REPLACEMENT_PHASE_CHANGE", new String[]{"CONSUMERID", "NEWMETERID", "OLDMETERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo(), savedMeter.getOldMeterNo()}, contentValues);

                        } else if (savedMeter.getActivity().equals("MR")) {
                            processDiscom.updateSpecificColumnsInTable("TABLE_METER_REPLACEMENT", new String[]{"CONSUMERID", "NEWMETERID", "OLDMETERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo(), savedMeter.getOldMeterNo()}, contentValues);
                        } else if (savedMeter.getActivity().equals("UM")) {
                            processDiscom.updateSpecificColumnsInTable("TABLE_UNMETERED", new String[]{"CONSUMERID", "NEWMETERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo()}, contentValues);
                        }
                        // Reloads the upload list so the row shows the newly stored installation
                        // date.
                        refreshListForUploadList();
                    }
                };


                // The picker opens on the record's current allocation date and is built on the
                // activity itself rather than activityContext.
                DatePickerDialog datePickerDialog = new DatePickerDialog(ListActivity.this, date, dateOfAllocation.get(Calendar.YEAR), dateOfAllocation.get(Calendar.MONTH), dateOfAllocation.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            } catch (Exception ex) {

                ex.printStackTrace();
            }


        }
    }
}
