/*
 * Lists saved meter entries, either pending upload or already uploaded as chosen by the ACTIVITY
 * extra, and lets the user upload or delete each row. fetchList loads the entries through Process,
 * and onResume reloads them each time the screen returns, finishing it when none are left. An
 * upload runs in the UploadMannualSingle background task, while a delete runs directly on the UI
 * thread. Either one removes the row from savedMeterArrayList on success and calls refreshList,
 * which rebuilds the adapter and reattaches the stored row listener.
 */
package gov.jalbelio.bema.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gov.jalbelio.bema.Adapter.UploadPending;
import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.Entity.SavedMeter;
import gov.jalbelio.bema.Interface.UploadPendingInterface;
import gov.jalbelio.bema.Process.Process;
import gov.jalbelio.bema.R;

import java.util.ArrayList;

public class A3_SavedListActivity extends AppCompatActivity {

    RecyclerView recyclerView;

    /**
     * Only "ACTIVITY_SAVED" and "ACTIVITY_UPLOADED" are handled; fetchList returns null for any
     * other value.
     */
    String activity;
    TextView message;
    ArrayList<SavedMeter> savedMeterArrayList;

    UploadPending uploadPendingadapter;
    /**
     * Kept in a field so that refreshList can attach the same row actions to each new adapter.
     */
    UploadPendingInterface uploadPendingInterface;

    public static final String ACTIVITY = "ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set again in onResume so it refers to this screen whenever it is in front.
        ApplicationVariables.context = this;
        setContentView(R.layout.l2_recycler_view_list);

        Intent intent = getIntent();
        activity = intent.getStringExtra(ACTIVITY).toString();
        if (activity.equalsIgnoreCase("ACTIVITY_UPLOADED")) {
            getSupportActionBar().setTitle("UPLOADED");
        } else if (activity.equalsIgnoreCase("ACTIVITY_SAVED")) {
            getSupportActionBar().setTitle("PENDING FOR UPLOAD");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // An empty or null list only hides the recycler here; onResume, which runs next, then
        // finishes the activity.
        savedMeterArrayList = fetchList();

        recyclerView = findViewById(R.id.l2_recyclerView);


        if (savedMeterArrayList == null || savedMeterArrayList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {

            uploadPendingadapter = new UploadPending(savedMeterArrayList);
            recyclerView.setAdapter(uploadPendingadapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            uploadPendingadapter.setUploadPendingInterface(uploadPendingInterface = new UploadPendingInterface() {
                @Override
                public void onClickUploadButton(int position) {

                    // Its result decides the outcome: false starts an upload of this row, true
                    // shows a toast and uploads nothing.
                    if (!ApplicationFunctions.setGetServiceRunning(false, "GET")) {
                        SavedMeter savedMeter = savedMeterArrayList.get(position);
                        new UploadMannualSingle().execute(savedMeter);
                    } else {
                        Toast.makeText(A3_SavedListActivity.this, "Previous uploading is in progress", Toast.LENGTH_SHORT).show();
                    }
                }


                @Override
                public void onClickDeleteButton(int position) {
                    // The delete runs synchronously on the UI thread, so the progress dialog is
                    // cancelled as soon as the call returns.
                    final ProgressDialog dialog = new ProgressDialog(A3_SavedListActivity.this);
                    dialog.setMessage("Deleting...");
                    dialog.show();

                    SavedMeter savedMeter = savedMeterArrayList.get(position);

                    Process process = new Process(A3_SavedListActivity.this);
                    // A status of 1 or more is reported as a successful delete, and only then is
                    // the row removed.
                    int status = process.mannualDeleteSingle(savedMeter);
                    dialog.cancel();

                    AlertDialog.Builder builder = new AlertDialog.Builder(A3_SavedListActivity.this);
                    if (status >= 1) {
                        builder.setMessage("Consumer Entry deleted successfuly!");
                    } else {
                        builder.setMessage("Consumer Entry could not be deleted. Try again!");
                    }

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
                    builder.create().show();
                    if (status >= 1) {
                        // The row is removed only after the result dialog is shown; refreshList
                        // then finishes the activity if this was the last row.
                        savedMeterArrayList.remove(savedMeterArrayList.get(position));
                        refreshList();
                    }


                }
            });
        }
    }

    public ArrayList<SavedMeter> fetchList() {
        // Pending entries are loaded with false and uploaded entries with true.
        Process process = new Process(this);
        if (activity.equalsIgnoreCase("ACTIVITY_SAVED")) {
            return process.getConsumerDataFromDatatable(false);
        } else if (activity.equalsIgnoreCase("ACTIVITY_UPLOADED")) {
            return process.getConsumerDataFromDatatable(true);
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationVariables.context = this;

        savedMeterArrayList = fetchList();
        if (savedMeterArrayList != null && savedMeterArrayList.size() > 0) {
            refreshList();
        } else {
            finish();
            Toast.makeText(A3_SavedListActivity.this, "No Consumers to show in this category!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Rebuilds the adapter from the in-memory list after it was reloaded or a row was removed. An
     * empty list finishes the activity.
     */
    public void refreshList() {


        if (savedMeterArrayList == null || savedMeterArrayList.size() == 0) {
            finish();
            Toast.makeText(A3_SavedListActivity.this, "No Consumers to show in this category!", Toast.LENGTH_SHORT).show();
        }

        // A new adapter is built rather than notifying the old one, and the stored listener is
        // attached to it so rows keep their upload and delete actions.
        uploadPendingadapter = new UploadPending(savedMeterArrayList);
        uploadPendingadapter.setUploadPendingInterface(uploadPendingInterface);
        recyclerView.setAdapter(uploadPendingadapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    public class UploadMannualSingle extends AsyncTask<SavedMeter, Void, String> {

        /**
         * Kept so that onPostExecute removes the same entry that was uploaded.
         */
        SavedMeter savedMeter;
        /**
         * Created with the task, which is constructed on the UI thread from the row's upload
         * click.
         */
        ProgressDialog dialog = new ProgressDialog(A3_SavedListActivity.this);

        @Override
        protected void onPreExecute() {
            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute
            // cancels it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Uploading...");
            dialog.show();


        }

        @Override
        protected String doInBackground(SavedMeter... savedMeters) {

            savedMeter = savedMeters[0];
            Process process = new Process(A3_SavedListActivity.this);
            String status = process.mannualUploadSingle(savedMeter);
            // The one-second pause runs here, off the UI thread, so the screen stays responsive.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }

            // Whatever text the upload returned is shown, including failure text.
            Toast.makeText(A3_SavedListActivity.this, status, Toast.LENGTH_SHORT).show();

            // Success is judged by the substring "SUCCESS". A null or any other status keeps the
            // row in the list.
            if (status != null && status.contains("SUCCESS")) {

                savedMeterArrayList.remove(savedMeter);
                refreshList();

            }
        }
    }
}
