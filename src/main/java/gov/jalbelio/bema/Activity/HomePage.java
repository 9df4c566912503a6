/*
 * Runs the home screen: it downloads consumer and meter lists, opens pending lists or the job
 * screen for the activity codes "MR", "MR_PC" and "UM", and uploads saved jobs through Process.
 * Every card tap arrives at one onClick, which checks a row count or a static in-progress flag
 * before it starts an activity or an AsyncTask. Uploading is a chain of five tasks, each started
 * from the previous task's onPostExecute: meter replacement details, phase change details,
 * unmetered records, meter replacement photos, phase change photos, then a badge refresh. Local
 * rows are deleted only once every part of a job is reported sent. Partial progress is written
 * back as per-record "true"/"false" string flags, so the next run retries only what failed.
 */
package gov.jalbelio.bema.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.Entity.Image;
import gov.jalbelio.bema.Entity.SavedMeter;
import gov.jalbelio.bema.Process.Process;
import gov.jalbelio.bema.R;

import java.util.List;

public class HomePage extends AppCompatActivity implements View.OnClickListener {

    /** Variable declarations **/
    CardView cardView_downloadConsumer, cardView_downloadNewMeter, cardView_uploadAll, cardView_viewMeterReplacementPending, cardView_viewPhaseChangePending, cardView_viewUnMeteredPending, cardView_log, cardView_viewUploadPending;
    CardView cardView_activityMeterReplacement, cardView_activityPhaseChange, cardView_activityUnMetered;
    CardView cardView_viewMetersPending;
    /**
     * The activity's Process, used on the main thread by onClick, refreshCount and each upload
     * task's onPostExecute. onCreate assigns it before anything reads it, while each
     * doInBackground builds its own Process instead.
     */
    Process process = null;
    ImageView imageView_downloadConsumer, imageView_downloadMeters, imageView_uploadAll;
    TextView textView_downloadConsumers, textView_downloadMeters, textView_uploadAll;
    /**
     * Badge views filled by refreshCount with the four pending counts.
     */
    TextView textView_consumersPendingCount, textView_metersPendingCount, textView_uploadPendingCount, textView_imagesUploadPendingCount;

    /** OnCreate method **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById below, because the lookups search
        // the content view set here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_a5);

        // Created before refreshCount runs further down, because refreshCount queries through this
        // field and would fail on null.
        process = new Process(this);

        /* Initializing Elements
        * */
        cardView_downloadConsumer = findViewById(R.id.a5_cardView_downloadConsumer);
        cardView_downloadNewMeter = findViewById(R.id.a5_cardView_downloadNewMeter);
        cardView_uploadAll = findViewById(R.id.a5_cardView_uploadAll);

        cardView_viewMeterReplacementPending = findViewById(R.id.a5_cardView_viewMeterReplacementPending);
        cardView_viewPhaseChangePending = findViewById(R.id.a5_cardView_viewPhaseChangePending);
        cardView_viewUnMeteredPending = findViewById(R.id.a5_cardView_viewUnMeteredPending);
        cardView_viewUploadPending = findViewById(R.id.a5_cardView_viewUploadPending);

        cardView_activityMeterReplacement = findViewById(R.id.a5_cardView_activityMeterReplacement);
        cardView_activityPhaseChange = findViewById(R.id.a5_cardView_activityPhaseChange);
        cardView_activityUnMetered = findViewById(R.id.a5_cardView_activityUnMetered);

        cardView_viewMetersPending = findViewById(R.id.a5_cardView_viewMetersPending);

        imageView_downloadConsumer = findViewById(R.id.a5_imageView_downloadConsumer);
        imageView_downloadMeters = findViewById(R.id.a5_imageView_downloadMeters);
        imageView_uploadAll = findViewById(R.id.a5_imageView_uploadAll);

        textView_downloadConsumers = findViewById(R.id.a5_textView_downloadConsumers);
        textView_downloadMeters = findViewById(R.id.a5_textView_downloadMeters);
        textView_uploadAll = findViewById(R.id.a5_textView_uploadAll);

        textView_consumersPendingCount = findViewById(R.id.a5_textView_consumersPendingCount);
        textView_metersPendingCount = findViewById(R.id.a5_textView_metersPendingCount);
        textView_uploadPendingCount = findViewById(R.id.a5_textView_uploadPendingCount);
        textView_imagesUploadPendingCount = findViewById(R.id.a5_textView_imagesUploadPendingCount);

        cardView_log = findViewById(R.id.a5_cardView_log);

        /* Adding click listeners to all elements
        * */
        cardView_downloadConsumer.setOnClickListener(this);
        cardView_downloadNewMeter.setOnClickListener(this);
        cardView_uploadAll.setOnClickListener(this);

        cardView_viewMeterReplacementPending.setOnClickListener(this);
        cardView_viewPhaseChangePending.setOnClickListener(this);
        cardView_viewUnMeteredPending.setOnClickListener(this);
        cardView_viewUploadPending.setOnClickListener(this);

        cardView_activityMeterReplacement.setOnClickListener(this);
        cardView_activityPhaseChange.setOnClickListener(this);
        cardView_activityUnMetered.setOnClickListener(this);
        cardView_viewMetersPending.setOnClickListener(this);

        // Every card shares this activity as its click listener, so onClick tells them apart by
        // view id. A card bound above but left out of this list would do nothing when tapped.
        cardView_log.setOnClickListener(this);

        /** Pending counts **/
        refreshCount();

        /** Delete old logs **/
        process.deleteOldLog();
    }

    /** OnClick listener that handles all click events **/
    @Override
    public void onClick(View view) {
        // Each branch either shows an alert and returns, launches another activity, or starts an
        // AsyncTask. A view id not listed here falls through without effect.
        final int id = view.getId();
        if (id == R.id.a5_cardView_log) {
            // The log list is loaded only to test for null or empty. ListActivity receives just
            // the LIST_TYPE extra, not the list itself.
            List logList = process.getLogList();
            if (logList==null || logList.size()==0) { ApplicationFunctions.generalAlert(this, "No Log available", "There is no Log available to show."); return; }
            Intent intent = new Intent(HomePage.this, ListActivity.class);
            intent.putExtra("LIST_TYPE", "LOG_LIST");
            startActivity(intent);
        } else if (id == R.id.a5_cardView_downloadConsumer) {
            // Connectivity is checked before the in-progress flag, so a tap while offline shows
            // the no-internet alert even if a download is already running.
            if (ApplicationFunctions.isOnline(HomePage.this)) {
                // The flag is a static in ApplicationVariables. It is set in onPreExecute and
                // cleared in onPostExecute, so a second tap during a consumer download gets this
                // alert instead of starting an overlapping task.
                if (ApplicationVariables.isConsumerDownloadingInProgress.get()) { ApplicationFunctions.generalAlert(this, "Downloading in progress", "Consumer downloading is already in progress."); return; }
                DownloadConsumerList downloadConsumerList = new DownloadConsumerList();
                downloadConsumerList.execute();
            } else { ApplicationFunctions.noInternetAlert(HomePage.this); }
        } else if (id == R.id.a5_cardView_downloadNewMeter) {
            if (ApplicationFunctions.isOnline(HomePage.this)) {
                // Same guard as the consumer branch but with its own flag, so a consumer download
                // and a meter download can run at the same time.
                if (ApplicationVariables.isMeterDownloadingInProgress.get()) { ApplicationFunctions.generalAlert(this, "Downloading in progress", "Meter downloading is already in progress."); return; }
                DownloadMeterList downloadMeterList = new DownloadMeterList();
                downloadMeterList.execute();
            } else { ApplicationFunctions.noInternetAlert(HomePage.this); }
        } else if (id == R.id.a5_cardView_uploadAll) {
            if (ApplicationFunctions.isOnline(HomePage.this)) {
                // One flag covers the whole upload chain. Each stage clears it in onPostExecute,
                // and the next stage's onPreExecute sets it again inside the same main-thread call
                // to execute(), so a tap cannot land between stages.
                if (ApplicationVariables.isUploadingInProgress.get()) { ApplicationFunctions.generalAlert(this, "Uploading in progress", "Uploading is already in progress."); return; }
                UploadDataMeterReplacementAsync uploadDataMeterReplacementAsync = new UploadDataMeterReplacementAsync();
                // Starting this first stage runs the whole chain; the later stages are only ever
                // started by the stage before them.
                uploadDataMeterReplacementAsync.execute();
            } else { ApplicationFunctions.noInternetAlert(HomePage.this); }
        } else if (id == R.id.a5_cardView_viewMetersPending) {
            // Counts meters whose ALLOCATED_STATUS holds the string "false". refreshCount runs the
            // same query for the meters badge, so a badge of 0 matches the alert shown here.
            long metersPendingCount = process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_METER", new String[]{"ALLOCATED_STATUS"}, new String[]{Boolean.FALSE.toString()});
            if (metersPendingCount>0) {
                Intent intent = new Intent(HomePage.this, ListActivity.class);
                // IS_ALLOCATED is sent as the string "false", the same form used in the count
                // filter, while VIEW_ONLY goes as a real boolean.
                intent.putExtra("IS_ALLOCATED", Boolean.FALSE.toString());
                intent.putExtra("VIEW_ONLY", true);
                intent.putExtra("LIST_TYPE", "METER_LIST");
                startActivity(intent);
            } else {
                ApplicationFunctions.generalAlert(HomePage.this, "No Meters available", "There are no Meters pending.");
            }
        } else if (id == R.id.a5_cardView_viewMeterReplacementPending) {
            // Filters on unallocated status and the ACTIVITY code "MR", which this branch pairs
            // with its Meter Replacement alert. The phase change and unmetered branches below
            // differ only in the code ("MR_PC", "UM") and in the message.
            long consumersPendingCount = process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"ALLOCATED_STATUS", "ACTIVITY"}, new String[]{Boolean.FALSE.toString(), "MR"});
            if (consumersPendingCount>0) {
                Intent intent = new Intent(HomePage.this, ListActivity.class);
                intent.putExtra("ACTIVITY_TYPE", "MR");
                intent.putExtra("IS_ALLOCATED", Boolean.FALSE.toString());
                intent.putExtra("VIEW_ONLY", true);
                intent.putExtra("LIST_TYPE", "CONSUMER_LIST");
                startActivity(intent);
            } else {
                ApplicationFunctions.generalAlert(HomePage.this, "No Consumers available", "There are no Consumers pending in Meter Replacement.");
            }
        } else if (id == R.id.a5_cardView_viewPhaseChangePending) {
            long consumersPendingCount = process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"ALLOCATED_STATUS", "ACTIVITY"}, new String[]{Boolean.FALSE.toString(), "MR_PC"});
            if (consumersPendingCount>0) {
                Intent intent = new Intent(HomePage.this, ListActivity.class);
                intent.putExtra("ACTIVITY_TYPE", "MR_PC");
                intent.putExtra("IS_ALLOCATED", Boolean.FALSE.toString());
                intent.putExtra("VIEW_ONLY", true);
                intent.putExtra("LIST_TYPE", "CONSUMER_LIST");
                startActivity(intent);
            } else {
                ApplicationFunctions.generalAlert(HomePage.this, "No Consumers available", "There are no Consumers pending in Phase Change.");
            }
        } else if (id == R.id.a5_cardView_viewUnMeteredPending) {
            long consumersPendingCount = process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"ALLOCATED_STATUS", "ACTIVITY"}, new String[]{Boolean.FALSE.toString(), "UM"});
            if (consumersPendingCount>0) {
                Intent intent = new Intent(HomePage.this, ListActivity.class);
                intent.putExtra("ACTIVITY_TYPE", "UM");
                intent.putExtra("IS_ALLOCATED", Boolean.FALSE.toString());
                intent.putExtra("VIEW_ONLY", true);
                intent.putExtra("LIST_TYPE", "CONSUMER_LIST");
                startActivity(intent);
            } else {
                ApplicationFunctions.generalAlert(HomePage.this, "No Consumers available", "There are no Consumers pending in UnMetered.");
            }
        } else if (id == R.id.a5_cardView_viewUploadPending) {
            // Sums rows from the three saved-job tables, called with null column and value arrays.
            // refreshCount's upload badge instead filters these tables on
            // IS_BASIC_DETAILS_UPLOADED being "false".
            long consumersUploadPendingCount = process.getRowCountFromTableWithCondition("TABLE_METER_REPLACEMENT", null, null) +
                    process.getRowCountFromTableWithCondition("TABLE_METER_REPLACEMENT_PHASE_CHANGE", null, null) +
                    process.getRowCountFromTableWithCondition("TABLE_UNMETERED", null, null);
            if (consumersUploadPendingCount>0) {
                Intent intent = new Intent(HomePage.this, ListActivity.class);
                intent.putExtra("LIST_TYPE", "UPLOAD_LIST");
                startActivity(intent);
            } else {
                ApplicationFunctions.generalAlert(HomePage.this, "No Upload Pending available", "There are no Consumers pending in for Upload.");
            }
        } else if (id == R.id.a5_cardView_activityMeterReplacement) {
            // Same filter as the Meter Replacement pending view, with the columns in the other
            // order. The job screen opens only when at least one unallocated consumer has this
            // activity code, and it gets that code as ACTIVITY_TYPE.
            long consumersPendingCount = process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"ACTIVITY", "ALLOCATED_STATUS"}, new String[]{"MR", Boolean.FALSE.toString()});
            if (consumersPendingCount>0) {
                Intent intent = new Intent(HomePage.this, Meter_Replacement_a7.class);
                intent.putExtra("ACTIVITY_TYPE", "MR");
                startActivity(intent);
            } else { ApplicationFunctions.generalAlert(HomePage.this, "Error!", "No Consumers are available for Meter Replacement. Kindly allot/download consumers to proceed."); }
        } else if (id == R.id.a5_cardView_activityPhaseChange) {
            // Meter_Replacement_a7 also handles phase change jobs; only the ACTIVITY_TYPE extra
            // "MR_PC" tells them apart.
            long consumersPendingCount = process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"ACTIVITY", "ALLOCATED_STATUS"}, new String[]{"MR_PC", Boolean.FALSE.toString()});
            if (consumersPendingCount>0) {
                Intent intent = new Intent(HomePage.this, Meter_Replacement_a7.class);
                intent.putExtra("ACTIVITY_TYPE", "MR_PC");
                startActivity(intent);
            } else { ApplicationFunctions.generalAlert(HomePage.this, "Error!", "No Consumers are available for Phase Change. Kindly allot/download consumers to proceed."); }
        } else if (id == R.id.a5_cardView_activityUnMetered) {
            long consumersPendingCount = process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"ACTIVITY", "ALLOCATED_STATUS"}, new String[]{"UM", Boolean.FALSE.toString()});
            if (consumersPendingCount>0) {
                // Unmetered jobs open the same Meter_Replacement_a7 screen, with ACTIVITY_TYPE
                // "UM".
                Intent intent = new Intent(HomePage.this, Meter_Replacement_a7.class);
                intent.putExtra("ACTIVITY_TYPE", "UM");
                startActivity(intent);
            } else { ApplicationFunctions.generalAlert(HomePage.this, "Error!", "No Consumers are available for UnMetered. Kindly allot/download consumers to proceed."); }
        }
    }

    /** Async Class for downloading consumer List **/
    public class DownloadConsumerList extends AsyncTask<Void, Void, Integer> {

        ProgressDialog progressDialog;

        /**
         * Runs on the main thread before the worker starts. It swaps the card to its busy icon and
         * label and raises the flag that onClick checks.
         */
        @Override
        protected void onPreExecute() {
            imageView_downloadConsumer.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_1));
            imageView_downloadConsumer.setBackground(getResources().getDrawable(R.drawable.circledarkborder));
            textView_downloadConsumers.setText("Downloading...");
            ApplicationVariables.isConsumerDownloadingInProgress.set(true);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // doInBackground runs off the main thread, so it makes its own Process here rather
            // than sharing the activity's field.
            Process process = new Process(HomePage.this);

            // Sends the logged-in user's id and password with the stored imei. The Integer
            // returned by Process is what onPostExecute receives.
            return process.downloadConsumerList(ApplicationVariables.LoggedUser.getUserId(), ApplicationVariables.LoggedUser.getPassword(), ApplicationVariables.imei);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Back on the main thread, this clears the flag first, then restores the idle icon,
            // background and label. It refreshes the badges so they reflect whatever the download
            // stored.
            ApplicationVariables.isConsumerDownloadingInProgress.set(false);
            imageView_downloadConsumer.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_2));
            imageView_downloadConsumer.setBackground(getResources().getDrawable(R.drawable.background9));
            textView_downloadConsumers.setText("Consumers");
            refreshCount();
        }
    }

    /** Async Class for downloading meter List **/
    public class DownloadMeterList extends AsyncTask<Void, Void, Integer> {

        ProgressDialog progressDialog;

        /**
         * Mirror of the consumer download, using the meter card's views and
         * isMeterDownloadingInProgress.
         */
        @Override
        protected void onPreExecute() {
            imageView_downloadMeters.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_1));
            imageView_downloadMeters.setBackground(getResources().getDrawable(R.drawable.circledarkborder));
            textView_downloadMeters.setText("Downloading...");
            ApplicationVariables.isMeterDownloadingInProgress.set(true);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Separate Process for the worker thread, as in the consumer download.
            Process process = new Process(HomePage.this);

            return process.downloadMeterList(ApplicationVariables.LoggedUser.getUserId(), ApplicationVariables.LoggedUser.getPassword(), ApplicationVariables.imei);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Clears the meter flag, resets the card and refreshes the badges, in the same order
            // as the consumer download.
            ApplicationVariables.isMeterDownloadingInProgress.set(false);
            imageView_downloadMeters.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_2));
            imageView_downloadMeters.setBackground(getResources().getDrawable(R.drawable.background9));
            textView_downloadMeters.setText("Meters");
            refreshCount();
        }
    }

    /** Async Class to upload Meter Replacement basic details; starts the upload chain **/
    public class UploadDataMeterReplacementAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask makes the values written
         * on the worker visible to onPostExecute on the main thread.
         */
        List<SavedMeter> meterReplacementListToUpload = null;
        List<SavedMeter> phaseChangeListToUpload = null;
        List<SavedMeter> unMeteredListToUpload = null;

        @Override
        protected void onPreExecute() {
            // Marks the upload card busy and sets isUploadingInProgress. Every later stage repeats
            // this same preparation in its own onPreExecute.
            imageView_uploadAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_upload_1));
            imageView_uploadAll.setBackground(getResources().getDrawable(R.drawable.circledarkborder));
            textView_uploadAll.setText("Uploading...");
            ApplicationVariables.isUploadingInProgress.set(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Process process = new Process(HomePage.this);
            // Selects only records whose IS_BASIC_DETAILS_UPLOADED is the string "false". Records
            // whose details already went up are left to the photo stages.
            meterReplacementListToUpload = process.getMeterReplacementDataFromDatabase(new String[]{"IS_BASIC_DETAILS_UPLOADED"}, new String[]{Boolean.FALSE.toString()});
            if (meterReplacementListToUpload!=null && meterReplacementListToUpload.size()>0) {
                for (SavedMeter savedMeter: meterReplacementListToUpload) {
                    // Each record is sent on its own with the "MR_BASIC_DETAILS" tag. A null
                    // response, or any text not starting with "SUCCESS", leaves the in-memory flag
                    // "false", and that record is retried on the next upload run.
                    String response = process.uploadMeterReplacement(savedMeter, "MR_BASIC_DETAILS");
                    if (response!=null && response.startsWith("SUCCESS")) {
                        // Only the in-memory object changes here. The database is updated later,
                        // in onPostExecute on the main thread.
                        savedMeter.setIsBasicDetailsUploaded(Boolean.TRUE.toString());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Database writes here go through the activity's process field on the main thread. Any
            // exception ends the loop, so later records in the list are not saved this run, but
            // the code after the catch still resets the card and starts the next stage.
            try {
                if (meterReplacementListToUpload!=null && meterReplacementListToUpload.size()>0) {
                    for (SavedMeter savedMeter : meterReplacementListToUpload) {
                        // Records whose upload failed are skipped and stay unchanged in the table.
                        if (savedMeter.getIsBasicDetailsUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) {
                            // The photo flags come from the database row, because this stage sends
                            // no photos. They are already "true" when an earlier run sent both
                            // photos before the details got through. Example: photos sent last run
                            // while details failed; details succeed now, so this branch removes
                            // the job.
                            if (savedMeter.getIsNewMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString()) && savedMeter.getIsOldMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) {
                                // Removes the saved job, its consumer row, the new meter row and
                                // its queued images, each matched on the keys shown. After this
                                // the job cannot be uploaded again.
                                process.deleteFromTableWithCondition("TABLE_METER_REPLACEMENT", new String[]{"CONSUMERID", "NEWMETERID", "OLDMETERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo(), savedMeter.getOldMeterNo()});
                                process.deleteFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID", "OLDMETERNO", "ACTIVITY"}, new String[]{savedMeter.getConsumerId(), savedMeter.getOldMeterNo(), savedMeter.getActivity()});
                                process.deleteFromTableWithCondition("TABLE_DOWNLOADED_METER", new String[]{"METERNO", "MAKE", "PHASE"}, new String[]{savedMeter.getNewMeterNo(), savedMeter.getNewMeterMake(), savedMeter.getNewMeterPhase()});
                                process.deleteFromTableWithCondition("TABLE_IMAGES_TO_UPLOAD", new String[]{"CONSUMERID", "ACTIVITY"}, new String[]{savedMeter.getConsumerId(), savedMeter.getActivity()});
                            } else {
                                // Otherwise only the details flag is saved. The row is kept so
                                // UploadMeterReplacementImagesAsync, later in this same chain, can
                                // send the photos.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("IS_BASIC_DETAILS_UPLOADED", Boolean.TRUE.toString());
                                process.updateSpecificColumnsInTable("TABLE_METER_REPLACEMENT", new String[]{"CONSUMERID", "NEWMETERID", "OLDMETERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo(), savedMeter.getOldMeterNo()}, contentValues);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageView_uploadAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_upload_2));
            imageView_uploadAll.setBackground(getResources().getDrawable(R.drawable.background9));
            // The label stays "Uploading..." while the chain moves on; the later stages set it
            // back to "Upload All".
            textView_uploadAll.setText("Uploading...");
            // Cleared here and set again by the next stage's onPreExecute, which execute() runs on
            // this same main-thread pass.
            ApplicationVariables.isUploadingInProgress.set(false);
            // Next link in the chain: phase change details.
            UploadDataPhaseChangeAsync uploadDataPhaseChangeAsync = new UploadDataPhaseChangeAsync();
            uploadDataPhaseChangeAsync.execute();
        }
    }

    /** Async Class to upload Phase Change basic details **/
    public class UploadDataPhaseChangeAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        List<SavedMeter> phaseChangeListToUpload = null;

        @Override
        protected void onPreExecute() {
            imageView_uploadAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_upload_1));
            imageView_uploadAll.setBackground(getResources().getDrawable(R.drawable.circledarkborder));
            textView_uploadAll.setText("Uploading...");
            ApplicationVariables.isUploadingInProgress.set(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Process process = new Process(HomePage.this);
            // Same selection as the meter replacement stage, but read from the phase change data
            // and sent with the "MR_PC_BASIC_DETAILS" tag.
            phaseChangeListToUpload = process.getPhaseChangeDataFromDatabase(new String[]{"IS_BASIC_DETAILS_UPLOADED"}, new String[]{Boolean.FALSE.toString()});
            if (phaseChangeListToUpload!=null && phaseChangeListToUpload.size()>0) {
                for (SavedMeter savedMeter: phaseChangeListToUpload) {
                    String response = process.uploadPhaseChange(savedMeter, "MR_PC_BASIC_DETAILS");
                    if (response!=null && response.startsWith("SUCCESS")) {
                        savedMeter.setIsBasicDetailsUploaded(Boolean.TRUE.toString());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (phaseChangeListToUpload!=null && phaseChangeListToUpload.size()>0) {
                    for (SavedMeter savedMeter : phaseChangeListToUpload) {
                        if (savedMeter.getIsBasicDetailsUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) {
                            // Same rule as meter replacement: delete the job and its related rows
                            // only when the details and both photo flags are "true"; otherwise
                            // save just the details flag.
                            if (savedMeter.getIsNewMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString()) && savedMeter.getIsOldMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) {
                                process.deleteFromTableWithCondition("TABLE_METER_REPLACEMENT_PHASE_CHANGE", new String[]{"CONSUMERID", "NEWMETERID", "OLDMETERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo(), savedMeter.getOldMeterNo()});
                                process.deleteFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID", "OLDMETERNO", "ACTIVITY"}, new String[]{savedMeter.getConsumerId(), savedMeter.getOldMeterNo(), savedMeter.getActivity()});
                                process.deleteFromTableWithCondition("TABLE_DOWNLOADED_METER", new String[]{"METERNO", "MAKE", "PHASE"}, new String[]{savedMeter.getNewMeterNo(), savedMeter.getNewMeterMake(), savedMeter.getNewMeterPhase()});
                                process.deleteFromTableWithCondition("TABLE_IMAGES_TO_UPLOAD", new String[]{"CONSUMERID", "ACTIVITY"}, new String[]{savedMeter.getConsumerId(), savedMeter.getActivity()});
                            } else {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("IS_BASIC_DETAILS_UPLOADED", Boolean.TRUE.toString());
                                // Keeps the phase change row with its details flag set, so
                                // UploadPhaseChangeImagesAsync can send the missing photos later
                                // in the chain.
                                process.updateSpecificColumnsInTable("TABLE_METER_REPLACEMENT_PHASE_CHANGE", new String[]{"CONSUMERID", "NEWMETERID", "OLDMETERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo(), savedMeter.getOldMeterNo()}, contentValues);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageView_uploadAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_upload_2));
            imageView_uploadAll.setBackground(getResources().getDrawable(R.drawable.background9));
            textView_uploadAll.setText("Upload All");
            ApplicationVariables.isUploadingInProgress.set(false);
            // Next link in the chain: unmetered records.
            UploadDataUnMeteredAsync uploadDataUnMeteredAsync = new UploadDataUnMeteredAsync();
            uploadDataUnMeteredAsync.execute();
        }
    }

    /** Async Class to upload UnMetered details along with the new meter image **/
    public class UploadDataUnMeteredAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        List<SavedMeter> unMeteredListToUpload = null;

        @Override
        protected void onPreExecute() {
            imageView_uploadAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_upload_1));
            imageView_uploadAll.setBackground(getResources().getDrawable(R.drawable.circledarkborder));
            textView_uploadAll.setText("Uploading...");
            ApplicationVariables.isUploadingInProgress.set(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Process process = new Process(HomePage.this);
            // Unmetered records also start from those whose details are not yet uploaded, but here
            // a single request carries the details and the photo together.
            unMeteredListToUpload = process.getUnMeteredDataFromDatabase(new String[]{"IS_BASIC_DETAILS_UPLOADED"}, new String[]{Boolean.FALSE.toString()});
            if (unMeteredListToUpload!=null && unMeteredListToUpload.size()>0) {
                for (SavedMeter savedMeter: unMeteredListToUpload) {
                    // Looks up images by consumer and new meter id only, with no ACTIVITY filter,
                    // and uses the first match as the new meter photo. If nothing matches, the
                    // record is still sent with its photo field left as loaded.
                    List<Image> imageList = process.getImageList(new String[]{"CONSUMERID", "METERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo()});
                    if (imageList!=null && imageList.size()>0) {
                        savedMeter.setNewMeterPhoto(imageList.get(0).getMeterImage());
                    }
                    // No tag is passed here, unlike the other stages. The same "SUCCESS" prefix
                    // decides the in-memory flag.
                    String response = process.uploadUnMetered(savedMeter);
                    if (response!=null && response.startsWith("SUCCESS")) {
                        savedMeter.setIsBasicDetailsUploaded(Boolean.TRUE.toString());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (unMeteredListToUpload!=null && unMeteredListToUpload.size()>0) {
                    for (SavedMeter savedMeter : unMeteredListToUpload) {
                        // One successful request finishes an unmetered job, so no photo flags are
                        // checked before deleting. Failed records are left in place and retried on
                        // the next run.
                        if (savedMeter.getIsBasicDetailsUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) {
                            process.deleteFromTableWithCondition("TABLE_UNMETERED", new String[]{"CONSUMERID", "NEWMETERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo()});
                            // The consumer row is matched on consumer id and activity only, while
                            // the replacement stages also match OLDMETERNO.
                            process.deleteFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID", "ACTIVITY"}, new String[]{savedMeter.getConsumerId(), savedMeter.getActivity()});
                            process.deleteFromTableWithCondition("TABLE_DOWNLOADED_METER", new String[]{"METERNO", "MAKE", "PHASE"}, new String[]{savedMeter.getNewMeterNo(), savedMeter.getNewMeterMake(), savedMeter.getNewMeterPhase()});
                            process.deleteFromTableWithCondition("TABLE_IMAGES_TO_UPLOAD", new String[]{"CONSUMERID", "ACTIVITY"}, new String[]{savedMeter.getConsumerId(), savedMeter.getActivity()});
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageView_uploadAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_upload_2));
            imageView_uploadAll.setBackground(getResources().getDrawable(R.drawable.background9));
            textView_uploadAll.setText("Upload All");
            ApplicationVariables.isUploadingInProgress.set(false);
            // Next link in the chain: meter replacement photos.
            UploadMeterReplacementImagesAsync uploadMeterReplacementImagesAsync = new UploadMeterReplacementImagesAsync();
            uploadMeterReplacementImagesAsync.execute();
        }
    }

    /** Async Class to upload all Meter Replacement images **/
    public class UploadMeterReplacementImagesAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        List<SavedMeter> savedMeterList = null;

        @Override
        protected void onPreExecute() {
            imageView_uploadAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_upload_1));
            imageView_uploadAll.setBackground(getResources().getDrawable(R.drawable.circledarkborder));
            textView_uploadAll.setText("Uploading...");
            ApplicationVariables.isUploadingInProgress.set(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Process process = new Process(HomePage.this);
            // Called with null filters, unlike the details stage. The per-photo flags below decide
            // which images are sent, so photos already sent are not sent again.
            savedMeterList = process.getMeterReplacementDataFromDatabase(null, null);
            if (savedMeterList!=null && savedMeterList.size()>0) {
                for (SavedMeter savedMeter: savedMeterList) {
                    // The old and new photos are handled independently. Each is sent only when its
                    // flag is "false" and a queued image exists for ACTIVITY "MR", this consumer
                    // and that meter id; the first match is used.
                    if (savedMeter.getIsOldMeterImageUploaded().equalsIgnoreCase(Boolean.FALSE.toString())) {
                        List<Image> imageList = process.getImageList(new String[]{"ACTIVITY", "CONSUMERID", "METERID"}, new String[]{"MR", savedMeter.getConsumerId(), savedMeter.getOldMeterNo()});
                        if (imageList!=null && imageList.size()>0) {
                            savedMeter.setOldMeterPhoto(imageList.get(0).getMeterImage());
                            // The whole SavedMeter is sent, with a tag naming which photo it
                            // carries this time.
                            String response = process.uploadMeterReplacement(savedMeter, "MR_OLD_METER_PHOTO");
                            if (response!=null && response.startsWith("SUCCESS")) {
                                savedMeter.setIsOldMeterImageUploaded(Boolean.TRUE.toString());
                            }
                        }
                    }
                    if (savedMeter.getIsNewMeterImageUploaded().equalsIgnoreCase(Boolean.FALSE.toString())) {
                        List<Image> imageList = process.getImageList(new String[]{"ACTIVITY", "CONSUMERID", "METERID"}, new String[]{"MR", savedMeter.getConsumerId(), savedMeter.getNewMeterNo()});
                        if (imageList!=null && imageList.size()>0) {
                            savedMeter.setNewMeterPhoto(imageList.get(0).getMeterImage());
                            // Same request with the new-photo tag. A failure leaves this flag
                            // "false" for the next run without affecting the old photo's result.
                            String response = process.uploadMeterReplacement(savedMeter, "MR_NEW_METER_PHOTO");
                            if (response!=null && response.startsWith("SUCCESS")) {
                                savedMeter.setIsNewMeterImageUploaded(Boolean.TRUE.toString());
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (savedMeterList!=null && savedMeterList.size()>0) {
                    for (SavedMeter savedMeter : savedMeterList) {
                        // A job is deleted only when all three flags are "true"; the details flag
                        // comes from the database row or from the details stage earlier in the
                        // chain. Example: details true, old photo sent now, new photo failed, so
                        // the else branch keeps the row.
                        if ((savedMeter.getIsBasicDetailsUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) && (savedMeter.getIsNewMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString()) && savedMeter.getIsOldMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString()))) {
                            process.deleteFromTableWithCondition("TABLE_METER_REPLACEMENT", new String[]{"CONSUMERID", "NEWMETERID", "OLDMETERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo(), savedMeter.getOldMeterNo()});
                            process.deleteFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID", "OLDMETERNO", "ACTIVITY"}, new String[]{savedMeter.getConsumerId(), savedMeter.getOldMeterNo(), savedMeter.getActivity()});
                            process.deleteFromTableWithCondition("TABLE_DOWNLOADED_METER", new String[]{"METERNO", "MAKE", "PHASE"}, new String[]{savedMeter.getNewMeterNo(), savedMeter.getNewMeterMake(), savedMeter.getNewMeterPhase()});
                            process.deleteFromTableWithCondition("TABLE_IMAGES_TO_UPLOAD", new String[]{"CONSUMERID", "ACTIVITY"}, new String[]{savedMeter.getConsumerId(), savedMeter.getActivity()});
                        } else {
                            // Collects each photo flag that is "true", whether set now or earlier,
                            // and deletes that photo's queue entry by its own meter id. Example:
                            // old true and new false gives one value, removes the old image row,
                            // and the next run sends only the new photo.
                            ContentValues contentValues = new ContentValues();
                            if (savedMeter.getIsOldMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) {
                                contentValues.put("IS_OLD_METER_IMAGE_UPLOADED", Boolean.TRUE.toString());
                                process.deleteFromTableWithCondition("TABLE_IMAGES_TO_UPLOAD", new String[]{"ACTIVITY", "CONSUMERID", "METERID"}, new String[]{"MR", savedMeter.getConsumerId(), savedMeter.getOldMeterNo()});
                            }
                            if (savedMeter.getIsNewMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) {
                                contentValues.put("IS_NEW_METER_IMAGE_UPLOADED", Boolean.TRUE.toString());
                                process.deleteFromTableWithCondition("TABLE_IMAGES_TO_UPLOAD", new String[]{"ACTIVITY", "CONSUMERID", "METERID"}, new String[]{"MR", savedMeter.getConsumerId(), savedMeter.getNewMeterNo()});
                            }
                            // When neither photo flag is "true", nothing is written, so a job with
                            // no queued images stays as it was.
                            if (contentValues.size() > 0) {
                                process.updateSpecificColumnsInTable("TABLE_METER_REPLACEMENT", new String[]{"CONSUMERID", "NEWMETERID", "OLDMETERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo(), savedMeter.getOldMeterNo()}, contentValues);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageView_uploadAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_upload_2));
            imageView_uploadAll.setBackground(getResources().getDrawable(R.drawable.background9));
            textView_uploadAll.setText("Upload All");
            ApplicationVariables.isUploadingInProgress.set(false);
            // Next link in the chain: phase change photos.
            UploadPhaseChangeImagesAsync uploadPhaseChangeImagesAsync = new UploadPhaseChangeImagesAsync();
            uploadPhaseChangeImagesAsync.execute();
        }
    }

    /** Async Class to upload all Phase Change images **/
    public class UploadPhaseChangeImagesAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        List<SavedMeter> savedMeterList = null;

        @Override
        protected void onPreExecute() {
            imageView_uploadAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_upload_1));
            imageView_uploadAll.setBackground(getResources().getDrawable(R.drawable.circledarkborder));
            textView_uploadAll.setText("Uploading...");
            ApplicationVariables.isUploadingInProgress.set(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Process process = new Process(HomePage.this);
            // Same flow as the meter replacement photo stage, but with ACTIVITY "MR_PC", the phase
            // change table and the "MR_PC" photo tags.
            savedMeterList = process.getPhaseChangeDataFromDatabase(null, null);
            if (savedMeterList!=null && savedMeterList.size()>0) {
                for (SavedMeter savedMeter: savedMeterList) {
                    if (savedMeter.getIsOldMeterImageUploaded().equalsIgnoreCase(Boolean.FALSE.toString())) {
                        List<Image> imageList = process.getImageList(new String[]{"ACTIVITY", "CONSUMERID", "METERID"}, new String[]{"MR_PC", savedMeter.getConsumerId(), savedMeter.getOldMeterNo()});
                        if (imageList!=null && imageList.size()>0) {
                            savedMeter.setOldMeterPhoto(imageList.get(0).getMeterImage());
                            String response = process.uploadPhaseChange(savedMeter, "MR_PC_OLD_METER_PHOTO");
                            if (response!=null && response.startsWith("SUCCESS")) {
                                savedMeter.setIsOldMeterImageUploaded(Boolean.TRUE.toString());
                            }
                        }
                    }
                    if (savedMeter.getIsNewMeterImageUploaded().equalsIgnoreCase(Boolean.FALSE.toString())) {
                        List<Image> imageList = process.getImageList(new String[]{"ACTIVITY", "CONSUMERID", "METERID"}, new String[]{"MR_PC", savedMeter.getConsumerId(), savedMeter.getNewMeterNo()});
                        if (imageList!=null && imageList.size()>0) {
                            savedMeter.setNewMeterPhoto(imageList.get(0).getMeterImage());
                            String response = process.uploadPhaseChange(savedMeter, "MR_PC_NEW_METER_PHOTO");
                            if (response!=null && response.startsWith("SUCCESS")) {
                                savedMeter.setIsNewMeterImageUploaded(Boolean.TRUE.toString());
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (savedMeterList!=null && savedMeterList.size()>0) {
                    for (SavedMeter savedMeter : savedMeterList) {
                        if ((savedMeter.getIsBasicDetailsUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) && (savedMeter.getIsNewMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString()) && savedMeter.getIsOldMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString()))) {
                            // The same four deletes as for meter replacement, with the job row
                            // taken from the phase change table.
                            process.deleteFromTableWithCondition("TABLE_METER_REPLACEMENT_PHASE_CHANGE", new String[]{"CONSUMERID", "NEWMETERID", "OLDMETERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo(), savedMeter.getOldMeterNo()});
                            process.deleteFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID", "OLDMETERNO", "ACTIVITY"}, new String[]{savedMeter.getConsumerId(), savedMeter.getOldMeterNo(), savedMeter.getActivity()});
                            process.deleteFromTableWithCondition("TABLE_DOWNLOADED_METER", new String[]{"METERNO", "MAKE", "PHASE"}, new String[]{savedMeter.getNewMeterNo(), savedMeter.getNewMeterMake(), savedMeter.getNewMeterPhase()});
                            process.deleteFromTableWithCondition("TABLE_IMAGES_TO_UPLOAD", new String[]{"CONSUMERID", "ACTIVITY"}, new String[]{savedMeter.getConsumerId(), savedMeter.getActivity()});
                        } else {
                            ContentValues contentValues = new ContentValues();
                            if (savedMeter.getIsOldMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) {
                                contentValues.put("IS_OLD_METER_IMAGE_UPLOADED", Boolean.TRUE.toString());
                                process.deleteFromTableWithCondition("TABLE_IMAGES_TO_UPLOAD", new String[]{"ACTIVITY", "CONSUMERID", "METERID"}, new String[]{"MR_PC", savedMeter.getConsumerId(), savedMeter.getOldMeterNo()});
                            }
                            if (savedMeter.getIsNewMeterImageUploaded().equalsIgnoreCase(Boolean.TRUE.toString())) {
                                contentValues.put("IS_NEW_METER_IMAGE_UPLOADED", Boolean.TRUE.toString());
                                process.deleteFromTableWithCondition("TABLE_IMAGES_TO_UPLOAD", new String[]{"ACTIVITY", "CONSUMERID", "METERID"}, new String[]{"MR_PC", savedMeter.getConsumerId(), savedMeter.getNewMeterNo()});
                            }
                            if (contentValues.size() > 0) {
                                // Saves only the photo flags that are "true" on the phase change
                                // row, so a retry sends only the missing photo.
                                process.updateSpecificColumnsInTable("TABLE_METER_REPLACEMENT_PHASE_CHANGE", new String[]{"CONSUMERID", "NEWMETERID", "OLDMETERID"}, new String[]{savedMeter.getConsumerId(), savedMeter.getNewMeterNo(), savedMeter.getOldMeterNo()}, contentValues);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageView_uploadAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_upload_2));
            imageView_uploadAll.setBackground(getResources().getDrawable(R.drawable.background9));
            textView_uploadAll.setText("Upload All");
            ApplicationVariables.isUploadingInProgress.set(false);
            // Last link in the chain. After the flag is cleared, the badges are refreshed to show
            // what is left after all five stages.
            refreshCount();
        }
    }

    /** Counting of pending consumers, meters, uploads and images **/
    public void refreshCount() {
        // Recomputes all four badges from the local tables on the main thread. It runs from
        // onCreate, onResume, the end of each download and the end of the upload chain. The
        // consumer count here covers every activity code.
        long consumersPendingCount = process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"ALLOCATED_STATUS"}, new String[]{Boolean.FALSE.toString()});
        textView_consumersPendingCount.setText(Long.toString(consumersPendingCount));

        long metersPendingCount = process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_METER", new String[]{"ALLOCATED_STATUS"}, new String[]{Boolean.FALSE.toString()});
        textView_metersPendingCount.setText(Long.toString(metersPendingCount));

        // The upload badge sums only records whose details are not yet uploaded across the three
        // job tables. Jobs that are waiting only for photos are not in this total.
        long consumersUploadPendingCount = process.getRowCountFromTableWithCondition("TABLE_METER_REPLACEMENT", new String[]{"IS_BASIC_DETAILS_UPLOADED"}, new String[]{Boolean.FALSE.toString()}) +
                process.getRowCountFromTableWithCondition("TABLE_METER_REPLACEMENT_PHASE_CHANGE", new String[]{"IS_BASIC_DETAILS_UPLOADED"}, new String[]{Boolean.FALSE.toString()}) +
                process.getRowCountFromTableWithCondition("TABLE_UNMETERED", new String[]{"IS_BASIC_DETAILS_UPLOADED"}, new String[]{Boolean.FALSE.toString()});
        textView_uploadPendingCount.setText(Long.toString(consumersUploadPendingCount));

        // The image badge counts queued image rows whose UPLOAD_STATUS is the string "false".
        long imagesToUploadCount = process.getRowCountFromTableWithCondition("TABLE_IMAGES_TO_UPLOAD", new String[]{"UPLOAD_STATUS"}, new String[]{Boolean.FALSE.toString()});
        textView_imagesUploadPendingCount.setText(Long.toString(imagesToUploadCount));
    }

    /** onResume method **/
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate and whenever this screen comes back to the
        // front, so the badges pick up changes made while another screen was shown.
        refreshCount();
    }
}
