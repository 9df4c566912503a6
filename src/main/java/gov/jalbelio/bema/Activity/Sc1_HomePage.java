/*
 * Runs the app's home screen. It shows how many saved consumers are pending or already uploaded,
 * the last download, save and upload dates, and whether the upload service is running. Download
 * buttons and matching drawer menu items check for an internet connection, then start AsyncTasks
 * that fetch the meter list or a consumer list. For consumer lists, the type code (ALL, NI, UM, MR
 * or MS) is stored in a shared field just before the task is built. Other buttons start
 * UploadDatatoServerService, open the saved-list screen, or open the meter entry screen once the
 * stored data passes a check. At creation, InitializeHomePage loads the two counts off the main
 * thread and may start the upload on its own, and the user is asked to turn GPS on if it is off.
 */
package gov.jalbelio.bema.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.Process.Process;
import gov.jalbelio.bema.R;
import gov.jalbelio.bema.Service.UploadDatatoServerService;

import java.util.HashMap;

/**
 * Implementing the navigation listener lets the drawer's menu items reach onNavigationItemSelected
 * once this activity is registered as the listener during onCreate.
 */
public class Sc1_HomePage extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    Button uploadPending, uploadCompleted;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * consumerTypeToDownload holds one of ALL, NI, UM, MR or MS. It is set by a click or menu item
     * and read when the download task is built.
     */
    String userName,password, consumerTypeToDownload,imei;
    /**
     * These labels are filled only by setSummaryData and the upload-status checks; nothing else
     * writes them.
     */
    TextView uploadStatus,dateMetersDownloaded,dateConsumersDownloaded,dateLastUploaded,dateLastSaved;
    Button startUpload;
    /**
     * The five consumer download buttons differ only in the type code they store before starting
     * DownloadConsumerList.
     */
    Button downloadMeterList,downloadAllConsumerList,downloadNewConsumerList,downloadUnMeteredList,downloadMeterReplacementList,downloadMeterShiftList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or every lookup below returns null
        // and the listener setup fails.
        setContentView(R.layout.sc1_homepage);
        System.out.println("***************************onCreate Sc1_HomePage");
        drawerLayout = (DrawerLayout) findViewById(R.id.sc1_drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.sc1_navigation);
        uploadPending = (Button) findViewById(R.id.sc1_uploadPending);
        uploadCompleted = (Button) findViewById(R.id.sc1_uploadCompleted);
        Button newConsumer = (Button) findViewById(R.id.sc1_act_newConsumer);
        Button unMetered = (Button) findViewById(R.id.sc1_act_unMetered);
        Button meterReplacement = (Button) findViewById(R.id.sc1_act_meterReplacement);
        Button meterShift = (Button) findViewById(R.id.sc1_act_meterShift);
        Button myDownloads = (Button) findViewById(R.id.sc1_myDownloads);
        TextView user_name = (TextView) findViewById(R.id.sc1_userName);
        Button refresh = (Button) findViewById(R.id.sc1_refresh);
        uploadStatus=(TextView)findViewById(R.id.sc1_uploading_status);
        dateMetersDownloaded=(TextView)findViewById(R.id.sc1_date_meters_downloaded);
        dateConsumersDownloaded=(TextView)findViewById(R.id.sc1_date_consumers_downloaded);
        dateLastUploaded=(TextView)findViewById(R.id.sc1_date_last_uploaded);
        dateLastSaved=(TextView)findViewById(R.id.sc1_date_last_activity_saved);
        downloadAllConsumerList=(Button)findViewById(R.id.sc1_download_consumersList);
        downloadMeterList=(Button)findViewById(R.id.sc1_download_meterList);
        downloadMeterReplacementList=(Button)findViewById(R.id.sc1_download_meterReplacement);
        downloadMeterShiftList=(Button)findViewById(R.id.sc1_download_meterShift);
        downloadNewConsumerList=(Button)findViewById(R.id.sc1_download_newConsumer);
        downloadUnMeteredList=(Button)findViewById(R.id.sc1_download_unMetered);
        // The meter list needs no type code. When offline, only a toast is shown and no task is
        // created.
        downloadMeterList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ApplicationFunctions.checkInternetConnection(Sc1_HomePage.this))
                {
                    Toast.makeText(Sc1_HomePage.this,"No internet connection found. Connect to internet first!",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    new DownloadMeterList().execute();
                }
            }
        });

        downloadAllConsumerList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ApplicationFunctions.checkInternetConnection(Sc1_HomePage.this))
                {
                    Toast.makeText(Sc1_HomePage.this,"No internet connection found. Connect to internet first!",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Must be set before the task is built, because the task takes its type from
                    // this field then.
                    consumerTypeToDownload="ALL";
                    new DownloadConsumerList().execute();
                }

            }
        });

        // NI, UM, MR and MS follow the same pattern as ALL: check the connection, store the code,
        // then build and run a new task. Each click makes its own task, so two quick clicks start
        // two downloads.
        downloadNewConsumerList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ApplicationFunctions.checkInternetConnection(Sc1_HomePage.this))
                {
                    Toast.makeText(Sc1_HomePage.this,"No internet connection found. Connect to internet first!",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    consumerTypeToDownload="NI";
                    new DownloadConsumerList().execute();
                }

            }
        });

        downloadUnMeteredList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ApplicationFunctions.checkInternetConnection(Sc1_HomePage.this))
                {
                    Toast.makeText(Sc1_HomePage.this,"No internet connection found. Connect to internet first!",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    consumerTypeToDownload="UM";
                    new DownloadConsumerList().execute();
                }

            }
        });

        downloadMeterReplacementList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ApplicationFunctions.checkInternetConnection(Sc1_HomePage.this))
                {
                    Toast.makeText(Sc1_HomePage.this,"No internet connection found. Connect to internet first!",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    consumerTypeToDownload="MR";
                    new DownloadConsumerList().execute();
                }

            }
        });

        downloadMeterShiftList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ApplicationFunctions.checkInternetConnection(Sc1_HomePage.this))
                {
                    Toast.makeText(Sc1_HomePage.this,"No internet connection found. Connect to internet first!",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    consumerTypeToDownload="MS";
                    new DownloadConsumerList().execute();
                }

            }
        });


        // The boolean returned by setGetServiceRunning(false,"GET") is treated as "upload
        // running": true gives a green "Uploading", false a red "Not Uploading". The refresh
        // button and InitializeHomePage's delayed check repeat the same test.
        if(ApplicationFunctions.setGetServiceRunning(false,"GET"))
        {
            uploadStatus.setText("Uploading");
            uploadStatus.setTextColor(getResources().getColor(android.R.color.holo_green_light));
        }
        else
        {
            uploadStatus.setText("Not Uploading");
            uploadStatus.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        }

        // Called here so the four dates show as soon as the screen opens, before any refresh.
        setSummaryData();
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh runs both database counts and the summary read on the main thread. The
                // progress dialog cannot be cancelled and is cancelled at the end of this same
                // click.
                Process process=new Process(Sc1_HomePage.this);
                final ProgressDialog progressDialog;
                progressDialog = new ProgressDialog(Sc1_HomePage.this);
                progressDialog.setMessage("Refreshing...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Passing false gives the count shown on the pending button and true the count on
                // the completed button; InitializeHomePage uses the same pairing.
                int count=process.getSavedConsumerCountFromDatabase(false);
                uploadPending.setText(Integer.toString(count));
                int countSaved=process.getSavedConsumerCountFromDatabase(true);
                uploadCompleted.setText(Integer.toString(countSaved));
                if(ApplicationFunctions.setGetServiceRunning(false,"GET"))
                {
                    uploadStatus.setText("Uploading");
                    uploadStatus.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                }
                else
                {
                    uploadStatus.setText("Not Uploading");
                    uploadStatus.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                }
                setSummaryData();
                progressDialog.cancel();
            }
        });
        // ApplicationVariables.LoggedUser must already be set when this screen is created, or this
        // call fails with a NullPointerException.
        user_name.setText(ApplicationVariables.LoggedUser.getUserName());
        startUpload=(Button)findViewById(R.id.sc1_startUploading);
        startUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three checks run in order: pending count, connection, then service state. For
                // example, a count of 3 while online with no upload running starts the service; a
                // count of 0 shows "No Upload Pending!" whatever the connection.
                Process process=new Process(Sc1_HomePage.this);
                int count=process.getSavedConsumerCountFromDatabase(false);
                if(count>0)
                {
                    boolean checkInternet = ApplicationFunctions.checkInternetConnection(Sc1_HomePage.this);
                    if (checkInternet) {
                        if(!ApplicationFunctions.setGetServiceRunning(false,"GET")) {
                            // The service is started with no extras, and the status label is not
                            // updated here; it changes only on refresh or the next creation.
                            startService(new Intent(Sc1_HomePage.this, UploadDatatoServerService.class));
                        }
                        else
                        {
                            Toast.makeText(Sc1_HomePage.this, "Its already going on!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Sc1_HomePage.this, "No internet connection found!", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(Sc1_HomePage.this, "No Upload Pending!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Both count buttons open A3_SavedListActivity. The "ACTIVITY" extra tells it which list
        // to show: ACTIVITY_UPLOADED here, ACTIVITY_SAVED for pending.
        uploadCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog progressDialog = new ProgressDialog(Sc1_HomePage.this);
                progressDialog.setMessage("Checking Pre Conditions...");
                progressDialog.show();
                int count=new Process(Sc1_HomePage.this).getSavedConsumerCountFromDatabase(true);
                progressDialog.dismiss();
                // The list opens only when at least one consumer is in that state; a count of 0
                // shows a toast instead.
                if(count>0)
                {
                    Intent savedListActivityIntent=new Intent(Sc1_HomePage.this,A3_SavedListActivity.class);
                    savedListActivityIntent.putExtra("ACTIVITY","ACTIVITY_UPLOADED");
                    startActivity(savedListActivityIntent);
                }
                else
                {
                    Toast.makeText(Sc1_HomePage.this, "No Consumers found in this category!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        uploadPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog progressDialog = new ProgressDialog(Sc1_HomePage.this);
                progressDialog.setMessage("Checking Pre Conditions...");
                progressDialog.show();
                int count=new Process(Sc1_HomePage.this).getSavedConsumerCountFromDatabase(false);
                progressDialog.dismiss();
                if(count>0)
                {
                    Intent savedListActivityIntent=new Intent(Sc1_HomePage.this,A3_SavedListActivity.class);
                    savedListActivityIntent.putExtra("ACTIVITY","ACTIVITY_SAVED");
                    startActivity(savedListActivityIntent);
                }
                else
                {
                    Toast.makeText(Sc1_HomePage.this, "No Consumers found in this category!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // New consumer installation and meter shifting only show a not-authorized toast and never
        // open the entry screen.
        newConsumer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(Sc1_HomePage.this,"You are not authorized for New Consumer Meter Installation.",Toast.LENGTH_SHORT).show();
            }
        });

        unMetered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The meter entry screen opens only if checkDataAvailability passes for UM. The
                // ACTIVITY_TYPE extra tells that screen which mode it is in.
                if(checkDataAvailability("UM"))
                {
                    Intent activity_meterEntry=new Intent(Sc1_HomePage.this,A1_MeterEntryActivity.class);
                    activity_meterEntry.putExtra("ACTIVITY_TYPE","ACTIVITY_UNMETERED");
                    startActivity(activity_meterEntry);
                }
            }
        });

        meterReplacement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as the unmetered button, using the MR consumer rows and the
                // meter-replacement mode extra.
                if(checkDataAvailability("MR")) //MR is Meter Replacement
                {
                    Intent activity_meterEntry=new Intent(Sc1_HomePage.this,A1_MeterEntryActivity.class);
                    activity_meterEntry.putExtra("ACTIVITY_TYPE","ACTIVITY_METER_REPLACEMENT");
                    startActivity(activity_meterEntry);
                }
            }
        });

        meterShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(Sc1_HomePage.this,"You are not authorized for Consumer Meter Shifting.",Toast.LENGTH_SHORT).show();
            }
        });
        // When the drawer opens, it is brought to the front and laid out again so it draws over
        // the rest of the layout and receives touches.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerView.bringToFront();
                drawerView.requestLayout();
            }
        };
        // Drawer item taps are routed to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);
        myDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is opened from the left edge; its menu holds the same download
                // actions as the buttons.
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });


        // Started only after every view is bound, because onPostExecute writes to the pending,
        // completed and status views.
        new InitializeHomePage().execute();


        // The GPS prompt needs both a GPS feature on the device and both location permissions
        // already granted. This screen does not ask for the permissions, so without them no dialog
        // appears.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            // checking if every permissions is given
            if (ContextCompat.checkSelfPermission(Sc1_HomePage.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Sc1_HomePage.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // checking if gps service is enabled
                LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
                boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // The dialog cannot be cancelled, so the user must pick. Yes opens the system
                // location settings; No only dismisses. It reappears on every creation while GPS
                // stays off.
                if (!gps_enabled) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Sc1_HomePage.this);
                    builder.setTitle("Turn on Location!");
                    builder.setMessage("Location is required while taking Image. GPS takes time to fix your location." +
                            "Turning on GPS now will save your time while taking photos. Do you want to turn your GPS on now?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes, switch on my GPS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("No, don't switch on my GPS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        }

    }

    /**
     * Each call builds a new Process, reads its user-detail map and copies four keys into the date
     * labels. The keys must match, exactly as spelled, the ones the map is filled with; a missing
     * key makes HashMap.get return null.
     */
    public void setSummaryData()
    {
        Process process=new Process(Sc1_HomePage.this);
        HashMap<String,String> hMap=process.fetchUserDetails();
        dateConsumersDownloaded.setText(hMap.get("LASTCONSUMERSDOWNLOADEDDATE"));
        dateLastSaved.setText(hMap.get("LASTSAVEDDATE"));
        dateLastUploaded.setText(hMap.get("LASTUPLOADED"));
        dateMetersDownloaded.setText(hMap.get("LASTMETESRDOWNLOADEDDATE"));
    }

    /**
     * Returns true only when three counts, checked in order, are all non-zero. Each failure shows
     * its own toast and stops the later checks.
     */
    public boolean checkDataAvailability(String consumerType)
    {
        boolean isValid=true;
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(Sc1_HomePage.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Checking Data Availability...");
        progressDialog.show();
        Process process=new Process(Sc1_HomePage.this);
        // First check: downloaded consumers of the requested type. For example, "UM" with 0 rows
        // returns false before the meter tables are queried.
        long countOfConsumers=process.getRowCountOfParticularConsumerTypeFromTableDownloadedConsumers(consumerType);
        if(countOfConsumers==0)
        {
            isValid=false;
            progressDialog.dismiss();
            Toast.makeText(Sc1_HomePage.this,"No Consumers Downloaded for this category!",Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Second check: any downloaded meters at all. With 5 UM consumers but 0 meters, the
            // result is false and the "Download Meters first" toast appears.
            long meterCount=process.getRowCountFromTableDownloadedMeters();
            if(meterCount==0)
            {
                isValid=false;
                progressDialog.dismiss();
                Toast.makeText(Sc1_HomePage.this,"No Meter List Found. Download Meters first!",Toast.LENGTH_SHORT).show();
            }
            else
            {
                progressDialog.dismiss();
                // Third check: meters not yet allocated. The dialog is already dismissed at this
                // point, and a count of 0 gives a long toast and false.
                long leftMeterCount=process.getCountOfMetersLeftToAllocate();
                if(leftMeterCount==0)
                {
                    isValid=false;
                    Toast.makeText(Sc1_HomePage.this,"All meters downloaded have been allocated by you. Download meter list for more meters",Toast.LENGTH_LONG).show();
                }
            }
        }
        return isValid;
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate's state is restored so the toggle's indicator matches whether the
        // drawer is open.
        actionBarDrawerToggle.syncState();
    }



    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        System.out.println("************************Inside Navigation View");
        Process process=new Process(Sc1_HomePage.this);
        if(item.getItemId()==R.id.nav_dwnld_meter_list)
        {
            if(!ApplicationFunctions.checkInternetConnection(Sc1_HomePage.this))
            {
                Toast.makeText(Sc1_HomePage.this,"No internet connection found. Connect to internet first!",Toast.LENGTH_SHORT).show();
            }
            else
            {
                new DownloadMeterList().execute();
            }
        }
        else if(item.getItemId()==R.id.nav_dwnld_cons_all)
        {
            if(!ApplicationFunctions.checkInternetConnection(Sc1_HomePage.this))
            {
                Toast.makeText(Sc1_HomePage.this,"No internet connection found. Connect to internet first!",Toast.LENGTH_SHORT).show();
            }
            else
            {
                consumerTypeToDownload="ALL";
                new DownloadConsumerList().execute();
            }

        }
        else if(item.getItemId()==R.id.nav_dwnld_cons_new)
        {
            if(!ApplicationFunctions.checkInternetConnection(Sc1_HomePage.this))
            {
                Toast.makeText(Sc1_HomePage.this,"No internet connection found. Connect to internet first!",Toast.LENGTH_SHORT).show();
            }
            else
            {
                consumerTypeToDownload="NI";
                new DownloadConsumerList().execute();
            }

        }
        else if(item.getItemId()==R.id.nav_dwnld_cons_unmetered)
        {
            if(!ApplicationFunctions.checkInternetConnection(Sc1_HomePage.this))
            {
                Toast.makeText(Sc1_HomePage.this,"No internet connection found. Connect to internet first!",Toast.LENGTH_SHORT).show();
            }
            else
            {
                consumerTypeToDownload="UM";
                new DownloadConsumerList().execute();
            }

        }
        else if(item.getItemId()==R.id.nav_dwnld_cons_meter_shift)
        {
            if(!ApplicationFunctions.checkInternetConnection(Sc1_HomePage.this))
            {
                Toast.makeText(Sc1_HomePage.this,"No internet connection found. Connect to internet first!",Toast.LENGTH_SHORT).show();
            }
            else
            {
                consumerTypeToDownload="MS";
                new DownloadConsumerList().execute();
            }

        }
        else if(item.getItemId()==R.id.nav_dwnld_cons_meter_replacement)
        {
            if(!ApplicationFunctions.checkInternetConnection(Sc1_HomePage.this))
            {
                Toast.makeText(Sc1_HomePage.this,"No internet connection found. Connect to internet first!",Toast.LENGTH_SHORT).show();
            }
            else
            {
                consumerTypeToDownload="MR";
                new DownloadConsumerList().execute();
            }

        }

        // Runs for every item, including the offline case, so the drawer never stays open after a
        // tap.
        drawerLayout.closeDrawers();
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item is passed to the drawer toggle, and true is returned whatever the
        // toggle does with it.
        actionBarDrawerToggle.onOptionsItemSelected(item);
        return true;
    }

    /**
     * The result is the number returned by Process.downloadConsumerList for the type captured when
     * the task was built.
     */
    public class DownloadConsumerList extends AsyncTask<Void, Void, Integer>
    {
        ProgressDialog progressDialog;
        // Taken when the task is built, so a later click cannot change what this task downloads.
        String consumerType = consumerTypeToDownload;
        @Override
        protected void onPreExecute() {
            // The dialog is created on the main thread before doInBackground starts; it can be
            // dismissed with the back button but not by touching outside.
            progressDialog=new ProgressDialog(Sc1_HomePage.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Downloading Consumers...");
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            Process process=new Process(Sc1_HomePage.this);
            // The user id, password and imei are read from ApplicationVariables when this runs,
            // not from this activity's fields.
            return process.downloadConsumerList(ApplicationVariables.LoggedUser.getUserId(),ApplicationVariables.LoggedUser.getPassword(),ApplicationVariables.imei,consumerType);
        }

        @Override
        protected void onPostExecute(Integer countConsumers) {
            progressDialog.dismiss();
            // 0 gives "No Consumers Downloaded"; any other value is shown as a count, so 12 gives
            // "12 Consumers Downloaded".
            if(countConsumers==0)
            {
                Toast.makeText(Sc1_HomePage.this,"No Consumers Downloaded",Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(Sc1_HomePage.this,countConsumers+" Consumers Downloaded",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as the consumer download but with no type code, reporting the value returned by
     * Process.downloadMeterList.
     */
    public class DownloadMeterList extends AsyncTask<Void, Void, Integer>
    {
        ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            progressDialog=new ProgressDialog(Sc1_HomePage.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Downloading Meters...");
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            Process process=new Process(Sc1_HomePage.this);
            return process.downloadMeterList(ApplicationVariables.LoggedUser.getUserId(),ApplicationVariables.LoggedUser.getPassword(),ApplicationVariables.imei);
        }

        @Override
        protected void onPostExecute(Integer countMeters) {
            progressDialog.dismiss();
            // A result equal to ApplicationVariables.NO_DATA_AVAILABLE_FOR_DOWNLOAD gives "No
            // Meters Downloaded"; any other value is printed as a count of meters.
            if(countMeters==ApplicationVariables.NO_DATA_AVAILABLE_FOR_DOWNLOAD)
            {
                Toast.makeText(Sc1_HomePage.this,"No Meters Downloaded",Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(Sc1_HomePage.this,countMeters+" Meters Downloaded",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the pending and completed counts in the background. On the main thread it shows them
     * and may start the upload when work is pending.
     */
    private class InitializeHomePage extends AsyncTask<Void, Void, Object[]>
    {

        @Override
        protected Object[] doInBackground(Void... voids) {
            Process process=new Process(Sc1_HomePage.this);
            // Only slot 0 (pending) and slot 1 (completed) are filled; slots 2 and 3 stay null and
            // are never read. The ints are boxed here and unboxed by the casts in onPostExecute.
            final Object[] results=new Object[4];
            int count=process.getSavedConsumerCountFromDatabase(false);
            int countSaved=process.getSavedConsumerCountFromDatabase(true);
            results[0]=count;
            System.out.println("********************************"+(int)results[0]);
            results[1]=countSaved;
            System.out.println("********************************"+(int)results[1]);
            return results;
        }

        @Override
        protected void onPostExecute(Object[] results) {
            uploadPending.setText(Integer.toString((int)results[0]));
            uploadCompleted.setText(Integer.toString((int)results[1]));
            // The upload starts on its own only when pending is above 0, the device is online and
            // the service check returns false. Otherwise the status label keeps the value set in
            // onCreate.
            if((int)results[0] > 0)
            {
                boolean checkInternet = ApplicationFunctions.checkInternetConnection(Sc1_HomePage.this);
                if (checkInternet)
                {
                    if(!ApplicationFunctions.setGetServiceRunning(false,"GET"))
                    {
                        startService(new Intent(Sc1_HomePage.this, UploadDatatoServerService.class));
                        // give the service a moment to register itself as running; the wait is
                        // posted, as the service starts on this main thread
                        uploadStatus.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // After 1000 ms the running state is read again and the label is
                                // recoloured to match.
                                if(ApplicationFunctions.setGetServiceRunning(false,"GET"))
                                {
                                    uploadStatus.setText("Uploading");
                                    uploadStatus.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                                }
                                else
                                {
                                    uploadStatus.setText("Not Uploading");
                                    uploadStatus.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                                }
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time this screen returns to the foreground, it is stored in
        // ApplicationVariables.context. Code that reads that static afterwards gets this activity,
        // even if another activity set it earlier.
        ApplicationVariables.context=Sc1_HomePage.this;
    }
}
