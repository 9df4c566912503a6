/*
 * Shows a login screen that gathers missing runtime permissions, stores a device identifier in the
 * shared ApplicationVariables.imei, and checks the typed user name and password before opening
 * HomePage. onCreate collects every permission not yet granted and requests them in one batch.
 * onRequestPermissionsResult shrinks that list and reads the identifier once READ_PHONE_STATE is
 * granted. Pressing login starts the inner Authenticate task. It checks credentials through
 * Process.authenticateUser when a connection exists, and otherwise falls back to details saved
 * with ApplicationFunctions. A successful online login saves the returned user with the typed
 * password, so later offline logins can compare against it.
 */
package gov.jalbelio.bema.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.Entity.User;
import gov.jalbelio.bema.Process.Process;
import gov.jalbelio.bema.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Login extends AppCompatActivity {
    private TextView text_Imei, appVersion;
    private Button button_login, newHomePage;

    private EditText edit_UserName;
    private EditText edit_Password;
    /**
     * Trimmed copies of the two text fields, captured on the UI thread before Authenticate starts,
     * so the background call and onPostExecute both use the values that were submitted.
     */
    private String mUserName, mPassword;

    private boolean previouslyAskedPermission;

    AlertDialog permissionsAlertDialog, generalAlert;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores any result
     * that carries a different code.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 6;
    /**
     * Permissions not yet granted: filled in onCreate, then shrunk as grants arrive in
     * onRequestPermissionsResult.
     */
    List<String> permissionsList = new CopyOnWriteArrayList<>();
/**
 * Shown on screen and also sent with the online credential check; it stays null if the package
 * lookup fails.
 */
String versionName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previouslyAskedPermission = false;

        setContentView(R.layout.sc0_login);
        getSupportActionBar().hide();



        button_login = (Button)findViewById(R.id.login_Button);
        newHomePage = (Button) findViewById(R.id.login_button_new);
        edit_UserName = (EditText)findViewById(R.id.login_userName);
        edit_Password = (EditText)findViewById(R.id.login_Password);
        text_Imei=(TextView)findViewById(R.id.login_Your_Imei);
        appVersion =  (TextView)findViewById(R.id.login_appVersion);


        // The version comes from the installed package's own info; a lookup failure only logs,
        // leaves versionName null and makes the branch below show fallback text.
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
            if ( versionName != null) {
                appVersion.setText(versionName);
            } else {
                appVersion.setText("Could not retrieve.");
            }

        // Each permission is checked on its own and only ungranted ones are added, so a device
        // that already granted everything sends no request at all.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
           permissionsList.add(Manifest.permission.CAMERA);
        }

        int writeExternalStoragePermissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExternalStoragePermissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int wifiStatePermissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_WIFI_STATE);
        int coarseLocationPermissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPermissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (writeExternalStoragePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readExternalStoragePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (wifiStatePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (coarseLocationPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (fineLocationPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }


        // Without READ_PHONE_STATE the identifier is not read now; getImei runs later from
        // onRequestPermissionsResult if the user grants it.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ) {
            // READ_PHONE_STATE not granted, tell the user and ask for it.
            text_Imei.setText("Permission to read IMEI not provided!");
            permissionsList.add(Manifest.permission.READ_PHONE_STATE);
        }
        else{

           getImei();
        }
        // All missing permissions go out in one request under the same code, so the user answers a
        // single batch of prompts. Example: with only CAMERA and READ_PHONE_STATE missing, the
        // array holds just those two.
        if (permissionsList != null && permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
            // performClick runs the login listener itself, so both buttons share the same field
            // checks and start Authenticate the same way.
            newHomePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The home page opens only through the login check.
                    button_login.performClick();
                }
            });

        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login is refused until getImei has stored an identifier, because the online
                // check sends it and later compares it with the identifier the server returns.
                if(ApplicationVariables.imei!=null) {
                    // Both fields must be non-empty after trimming, so a password of only spaces
                    // counts as empty. A new Authenticate is created on each press because an
                    // AsyncTask instance can execute only once.
                    if ((edit_UserName.getText().toString()).trim().length() > 0 && (edit_Password.getText().toString()).trim().length() > 0) {
                        mUserName = edit_UserName.getText().toString().trim();
                        mPassword = edit_Password.getText().toString().trim();
                        Authenticate authenticate = new Authenticate();
                        authenticate.execute();
                    } else
                        Toast.makeText(Login.this, "Provide valid inputs!", Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(Login.this,"IMEI is null.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each granted permission is removed from permissionsList and denied ones stay. The
        // READ_PHONE_STATE test below asks the system directly instead of reading grantResults, so
        // it holds however that grant was obtained.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //get the user response
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // Fill with actual results from user
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    permissionsList.remove(permissions[i]);
                }
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ) {
                getImei();
            }
        }
    }

    /**
     * Picks the identifier source by API level. From Android Q (API 29) on, it stores the
     * Settings.Secure ANDROID_ID. Below that, it asks TelephonyManager.getDeviceId behind a fresh
     * READ_PHONE_STATE check. Either way the value lands in ApplicationVariables.imei and is shown
     * in text_Imei.
     */
    private void getImei() {

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
        {
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            ApplicationVariables.imei=android_id;
            text_Imei.setText(""+ApplicationVariables.imei);
        }
        else {
            TelephonyManager telephonyManager;
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                ApplicationVariables.imei = telephonyManager.getDeviceId();
            }
            // Concatenating with an empty string turns a null identifier into the displayed text
            // "null" instead of passing null to setText.
            text_Imei.setText("" + ApplicationVariables.imei);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the shared context each time this screen returns to the foreground, so code
        // that reads ApplicationVariables.context gets this activity.
        ApplicationVariables.context = Login.this;
    }

    /**
     * Checks credentials off the UI thread. onPreExecute shows a progress dialog, doInBackground
     * returns a User or null, and onPostExecute turns that result into navigation, a toast or an
     * alert.
     */
    public class Authenticate extends AsyncTask<Void, Void, User> {
        private final ProgressDialog progressDialog= new ProgressDialog(Login.this);
        /**
         * Records which path doInBackground took, so onPostExecute can tell a failed server check
         * from an offline lookup. It is set on the worker thread and read afterwards on the UI
         * thread.
         */
        private boolean isOnline=false;
        /**
         * One alert reused for every failure message; each branch sets its title, message and
         * button again before showing it.
         */
        private final AlertDialog alertDialog=new AlertDialog.Builder(Login.this).create();

        @Override
        protected void onPreExecute() {
            // Outside touches do not close the dialog, so it normally stays up until onPostExecute
            // cancels or dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Authenticating...");
            progressDialog.show();
        }

        @Override
        protected User doInBackground(Void... param) {
            isOnline=false;
            // Online: the server call gets the trimmed credentials, the stored identifier, the
            // fixed tag "MIA" and the app version. Offline: the saved user is returned only when
            // its id is longer than four characters, so a saved id of "1234" yields null.
            if (ApplicationFunctions.checkInternetConnection(Login.this)) {
                isOnline = true;
                return  new Process().authenticateUser(mUserName,mPassword, ApplicationVariables.imei,"MIA",versionName);

            }
            else {
                // no proper internet connection
                // try to get the already saved details
                User userDetails = ApplicationFunctions.getUserDetails(Login.this);
                if(userDetails.getUserId().length()>4)
                    return userDetails;
                else return null;
            }
        }

        @Override
        protected void onPostExecute(User user)  {
            // Results are acted on only while the progress dialog is still showing; if it was
            // closed before the task finished, the outcome produces no message or navigation.
            if(progressDialog.isShowing()) {
                if (user == null) {
                    // possibly bad network
                    if (isOnline) {
                        progressDialog.cancel();
                        alertDialog.setTitle("Failed" );
                        alertDialog.setMessage("Authentication Failed. Please try again.");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                edit_UserName.setFocusable(true);
                            }
                        });
                        alertDialog.show();
                    }
                    else{
                        // Offline with no qualifying saved user, the saved details are read again
                        // and compared with what was typed. The id match ignores case but the
                        // password must match exactly. Example: saved id "user01" accepts typed
                        // "USER01", but saved password "Abc" rejects "abc". An empty saved id or
                        // password means offline login cannot proceed.
                        if(ApplicationFunctions.getUserDetails(Login.this)!=null) {
                            ApplicationVariables.LoggedUser=ApplicationFunctions.getUserDetails(Login.this);
                            if(!ApplicationVariables.LoggedUser.getUserId().equalsIgnoreCase("") && !ApplicationVariables.LoggedUser.getPassword().equalsIgnoreCase("")){
                                if(mUserName.equalsIgnoreCase(ApplicationVariables.LoggedUser.getUserId())&&mPassword.equals(ApplicationVariables.LoggedUser.getPassword())) {
                                    progressDialog.setMessage("Logging in...");
                                    Intent intent = new Intent(Login.this, HomePage.class);
                                    startActivity(intent);
                                    progressDialog.cancel();}
                                else{
                                    progressDialog.cancel();
                                    Toast.makeText(Login.this,"Username or Password is wrong. Try again or connect to internet and try again!", Toast.LENGTH_LONG).show();
                                }
                            }
                            else {
                                progressDialog.cancel();
                                Toast.makeText(Login.this, "Problem Authenticating Offline. Internet connection required for authentication!", Toast.LENGTH_LONG).show();
                            }
                        }
                        else{
                            progressDialog.cancel();
                            Toast.makeText(Login.this,"Internet connection required for authentication! Connect and try again!", Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (isOnline) {
                    if(!user.isAuthenticated()) {
                        progressDialog.cancel();
                        alertDialog.setTitle("Failed" );
                        alertDialog.setMessage("Authentication Failed. Please try again.");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                edit_UserName.setFocusable(true);
                            }
                        });
                        alertDialog.show();
                    }
                    else{
                        progressDialog.setMessage("Logging in...");
                        // The comparison is called on the local identifier, which the login button
                        // already required to be non-null before starting this task.
                        if(ApplicationVariables.imei.equalsIgnoreCase(user.getImei())) {
                            try {
                                // The typed password is put on the returned user before it is
                                // saved, so the offline branches can later compare a typed
                                // password against it.
                                user.setPassword(mPassword);
                                ApplicationFunctions.setUserDetails(Login.this, user);
                                Intent intent = new Intent(Login.this, HomePage.class);
                                startActivity(intent);
                                // The dialog is dismissed only after startActivity, so the
                                // progress message stays visible until HomePage has been
                                // requested.
                                progressDialog.dismiss();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(Login.this, "Login failed due to Some Error !", Toast.LENGTH_SHORT).show();
                            }}
                        else{
                            progressDialog.cancel();
                            alertDialog.setTitle("Device Not Registered");
                            alertDialog.setMessage("Sorry, your device is not registered!.\r\nPlease contact your Admin.");
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    edit_UserName.setFocusable(true);
                                }
                            });
                            alertDialog.show();
                        }
                    }
                }
                else{
                    // A non-null offline result already passed the id-length test in
                    // doInBackground, but it is still checked here with the same saved-credential
                    // comparison as the null offline case.
                    if(ApplicationFunctions.getUserDetails(Login.this)!=null) {
                        ApplicationVariables.LoggedUser=ApplicationFunctions.getUserDetails(Login.this);
                        if(!ApplicationVariables.LoggedUser.getUserId().equalsIgnoreCase("") && !ApplicationVariables.LoggedUser.getPassword().equalsIgnoreCase("")){
                            if(mUserName.equalsIgnoreCase(ApplicationVariables.LoggedUser.getUserId())&&mPassword.equals(ApplicationVariables.LoggedUser.getPassword())) {
                                progressDialog.setMessage("Logging in...");
                                Intent intent = new Intent(Login.this, HomePage.class);
                                startActivity(intent);
                                progressDialog.cancel();}
                            else{
                                progressDialog.cancel();
                                Toast.makeText(Login.this,"Username or Password is wrong. Try again or connect to internet and try again!", Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            progressDialog.cancel();
                            Toast.makeText(Login.this, "Problem Authenticating Offline. Internet connection required for authentication!", Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        progressDialog.cancel();
                        Toast.makeText(Login.this,"Internet connection required for authentication! Connect and try again!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
