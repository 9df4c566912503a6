/*
 * Static helpers shared across the app: bitmap resizing and text stamping, date formatting and
 * parsing, network checks, alert dialogs, stored login details, and building SQL selection
 * strings. Several methods read and write fields of ApplicationVariables, such as the pending
 * upload count, a service-running flag, the date of the last local save and the logged-in user.
 * The counter and flag accessors are static synchronized, so they lock on the class and concurrent
 * callers see consistent values. Each of the two dialog helpers keeps the dialog it builds in a
 * static field that its OK button dismisses.
 */
package gov.jalbelio.bema.ApplicationCommon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import gov.jalbelio.bema.Entity.User;
import gov.jalbelio.bema.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ApplicationFunctions {

    /**
     * Each call to noInternetAlert replaces this; its OK handler dismisses whichever dialog the
     * field holds when tapped.
     */
    public static AlertDialog noInternetAlertDialog;
    public static AlertDialog generalAlert;

    /**
     * Scales the image to height and derives the width from the original aspect ratio. For
     * example, 1200x900 at height 300 gives a ratio of 1.333 and a width of 400; intValue
     * truncates any fraction. height must be positive, since createScaledBitmap rejects a zero
     * size.
     */
    public static Bitmap GenerateThumbnail(Bitmap originalImage, int height, int width) {


        Float mWidth = new Float(originalImage.getWidth());
        Float mHeight = new Float(originalImage.getHeight());
        // The ratio has to be taken from the original size before mHeight is overwritten with the
        // target height.
        Float mRatio = mWidth / mHeight;
        mHeight = Float.valueOf(height);
        mWidth = mRatio * mHeight;

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalImage, mWidth.intValue(), mHeight.intValue(),
                false);

        return resizedBitmap;
    }

    /**
     * Formats the current time with the given SimpleDateFormat pattern in the default locale; an
     * invalid pattern throws IllegalArgumentException.
     */
    public static String getDateString(String FormatString) {
        Calendar calander = Calendar.getInstance();
        SimpleDateFormat simpledateformat = new SimpleDateFormat(FormatString);
        return simpledateformat.format(calander.getTime());
    }

    public static Bitmap DrawText(Bitmap originalImage, String imgaddress, String coordinates, String geoMethod, String datetime) {

        // Draws into a new bitmap of the same size, so originalImage itself is not changed;
        // ARGB_4444 keeps four bits per channel.
        Bitmap imagewithText = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(imagewithText);

        Paint paint = new Paint(); //formatting the text
        paint.setColor(Color.WHITE);
        paint.setTextSize(16);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Stroke style with a one-pixel width draws outlined glyphs, and the black shadow of
        // radius 1 edges the white text.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setFakeBoldText(false);
        paint.setShadowLayer(1f, 0f, 0f, Color.BLACK);


        canvas.drawBitmap(originalImage, 0, 0, paint);
        // Baselines sit 70, 50, 30 and 10 pixels above the bottom edge, so from top to bottom the
        // lines read datetime, geoMethod, imgaddress, coordinates. For a 480-pixel-high image they
        // fall at 410, 430, 450 and 470. Text is not wrapped, so long strings run past the right
        // edge.
        canvas.drawText(imgaddress, 10, originalImage.getHeight() - 30, paint);
        canvas.drawText(coordinates, 10, originalImage.getHeight() - 10, paint);
        canvas.drawText(geoMethod, 10, originalImage.getHeight() - 50, paint);
        canvas.drawText(datetime, 10, originalImage.getHeight() - 70, paint);

        return imagewithText;
    }

    public static String getDateString() {
        Calendar calander = Calendar.getInstance();
        // Full month name, two-digit day, four-digit year and a 12-hour clock with an AM/PM
        // marker, in the default locale.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("MMMM dd, yyyy hh:mm a");
        return simpledateformat.format(calander.getTime());
    }

    /**
     * Adds savedCount, which may be negative, to the shared pending count and returns the new
     * total; synchronization keeps two callers from losing an update.
     */
    public static synchronized int setSavedCount(int savedCount) {
        ApplicationVariables.itemsToUpload = (ApplicationVariables.itemsToUpload) + savedCount;
        return ApplicationVariables.itemsToUpload;
    }


    /**
     * SET stores the flag and returns it, GET returns the stored flag and ignores the argument,
     * and any other functionType returns the argument without storing it. functionType must not be
     * null.
     */
    public static synchronized boolean setGetServiceRunning(boolean isServiceRunning, String functionType) {
        if (functionType.equalsIgnoreCase("SET")) {
            ApplicationVariables.isServiceRunning = isServiceRunning;
        } else if (functionType.equalsIgnoreCase("GET")) {
            return ApplicationVariables.isServiceRunning;
        }
        return isServiceRunning;
    }


    /**
     * True only when an active network exists and reports connected; isOnline applies the same
     * test. getActiveNetworkInfo needs the network-state permission.
     */
    public static boolean checkInternetConnection(Context context) {
        boolean isInternetAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            isInternetAvailable = true;
        }

        return isInternetAvailable;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            return false;
        } else {
            return true;
        }
    }

    public static void noInternetAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the back key and outside taps do not close it; only OK does.
        builder.setCancelable(false);
        View view = View.inflate(context, R.layout.internet_connection_alert, null);
        builder.setView(view);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                noInternetAlertDialog.dismiss();
            }
        });
        noInternetAlertDialog = builder.create();
        noInternetAlertDialog.show();
    }

    /**
     * SET stores the date; every functionType, whether SET, GET or any other, then returns the
     * stored date.
     */
    public static synchronized Date setGetDateOfLastSaved(Date dateOfLastData, String functionType) {

        if (functionType.equalsIgnoreCase("SET")) {
            ApplicationVariables.dateOfLastDataSavedInLocalDatabase = dateOfLastData;
        } else if (functionType.equalsIgnoreCase("GET")) {
            return ApplicationVariables.dateOfLastDataSavedInLocalDatabase;
        }
        return ApplicationVariables.dateOfLastDataSavedInLocalDatabase;
    }

    public static User getUserDetails(Context context) {
        User loggedUser = new User();
        // Each key missing from the _USER_DETAILS preferences reads back as an empty string rather
        // than null.
        SharedPreferences sharedPreferences = context.getSharedPreferences("_USER_DETAILS", context.MODE_PRIVATE);
        loggedUser.setUserId(sharedPreferences.getString("UserId", ""));
        loggedUser.setUserName(sharedPreferences.getString("UserName", ""));
        loggedUser.setImei(sharedPreferences.getString("IMEI", ""));
        loggedUser.setSubDivisionId(sharedPreferences.getString("subdivid", ""));
        loggedUser.setSubDivisionName(sharedPreferences.getString("subdivname", ""));
        loggedUser.setPassword(sharedPreferences.getString("password", ""));
        loggedUser.setDivisionId(sharedPreferences.getString("divid", ""));
        loggedUser.setDivisionName(sharedPreferences.getString("divname", ""));

        return loggedUser;
    }

    public static void setUserDetails(Context context, User loggedUser) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("_USER_DETAILS", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        editor.putString("UserId", loggedUser.getUserId());
        editor.putString("UserName", loggedUser.getUserName());
        editor.putString("IMEI", loggedUser.getImei());
        editor.putString("subdivid", loggedUser.getSubDivisionId());
        editor.putString("subdivname", loggedUser.getSubDivisionName());
        System.out.println("******************Storing SubDivId " + loggedUser.getSubDivisionName());
        editor.putString("divid", loggedUser.getDivisionId());
        editor.putString("password", loggedUser.getPassword());
        editor.putString("divname", loggedUser.getDivisionName());

        // commit writes synchronously, so the re-read just below sees the new values and
        // ApplicationVariables.LoggedUser mirrors what was stored.
        editor.commit();

        ApplicationVariables.LoggedUser = getUserDetails(context);

    }

    public static boolean createOrReplaceLogFile(Context context) {

        // The directory sits under the app's private files directory; a failure to create it is
        // only logged.
        File directory = new File(context.getFilesDir(), "/ApplicationLog");

        if (!directory.exists()) {
            if (!directory.mkdir()) {
                Log.i("Application Functions", "Cannot create Application Log  directory");
            }
        }

        return false;
    }

    public static void generalAlert(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        View dialogView = View.inflate(context, R.layout.general_dialog, null);

        builder.setView(dialogView);

        TextView txtTitle = dialogView.findViewById(R.id.gen_title);
        TextView txtMsg = dialogView.findViewById(R.id.gen_msg1);

        txtTitle.setText(title);
        txtMsg.setText(msg);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                generalAlert.dismiss();
            }
        });

        generalAlert = builder.create();
        generalAlert.show();
    }

    public static String convertToDateToString(String format, Date dateTime) {

        return new SimpleDateFormat(format).format(dateTime);
    }

    public static Date convertStringToDate(String format, String dateTime) {


        // Returns null when dateTime does not match format; the ParseException is only printed, so
        // callers must check for null.
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            date = simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;


    }

    public static String mergeSelectionConditions(String[] selectionColumns){

        // Stays null for a null or empty array.
        String mergedString = null;

        if(selectionColumns != null && selectionColumns.length>0){

            StringBuilder selection = new StringBuilder();
            for (String s : selectionColumns) {
                // Each column becomes ' col = ? AND', and the final AND is cut below. For {a, b}
                // the builder holds ' a = ? AND b = ? AND', and the result is ' a = ? AND b = ? '
                // with a leading and trailing space, ready for selection arguments bound in column
                // order.
                selection.append(" " + s + " = ? AND");
            }
            selection.delete(selection.lastIndexOf("AND"), selection.length());

            if(selection.length() !=0 ){
                mergedString = selection.toString();
            }

        }
        return mergedString;
    }


    /**
     * True only for the listed tariff codes, after trimming. Matching is exact and case-sensitive.
     * tariffId must not be null.
     */
    public static boolean checkKVABilling(String tariffId, String load) {
        // Trimming first lets padded codes such as ' PWWD ' still match.
        String tariff = tariffId.trim();
        switch (tariff) {

            case "LTIS1D":
            case "IAS-IIM":
            case "NDS1D":
            case "NDS-IID(B)":
            case "NDS2D":
            case "LTEV":
            case "LTIS-IID":
            case "LTIS-ID":
            case "PWWD":
            case "LTIS2D":
            case "PUBWW":
                return true;

            default:
                return false;
        }

    }
}
