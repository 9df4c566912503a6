package gov.jalbelio.bema;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import gov.jalbelio.bema.Activity.A1_MeterEntryActivity;
import gov.jalbelio.bema.Activity.CameraActivity;
import gov.jalbelio.bema.Activity.Sc1_HomePage;
import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import robostub.CameraStandIn;

/** Helpers for Sc1_HomePage and its screens: a user's taps, photos and dialogs. */
public abstract class Sc1Test extends AppTest {

    @Before
    public void deviceWithCameraAndGps() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        ApplicationFunctions.setGetServiceRunning(false, "SET");
        ApplicationFunctions.setGetDateOfLastSaved(null, "SET");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Logs in, then opens Sc1_HomePage as the app's intent does. */
    Sc1_HomePage openHome() {
        loginToHomePage();
        Sc1_HomePage home = Robolectric.buildActivity(Sc1_HomePage.class).setup().get();
        idle();
        return home;
    }

    /** Taps a view and waits for the next toast; returns its text. */
    static String tapForToast(View view) {
        int before = ShadowToast.shownToastCount();
        view.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > before);
        return latestToast();
    }

    /** Downloads meters and all consumers from the home screen's buttons. */
    static void downloadAll(Sc1_HomePage home) {
        tapForToast(home.findViewById(R.id.sc1_download_meterList));
        tapForToast(home.findViewById(R.id.sc1_download_consumersList));
    }

    static A1_MeterEntryActivity openEntry(Intent intent) {
        A1_MeterEntryActivity entry = Robolectric.buildActivity(A1_MeterEntryActivity.class, intent).setup().get();
        idle();
        return entry;
    }

    Intent entryIntent(String activityType) {
        return new Intent(app, A1_MeterEntryActivity.class).putExtra("ACTIVITY_TYPE", activityType);
    }

    /** Taps row `row` of the RecyclerView `id` inside `root`, after laying it out. */
    static void tapRow(View root, int id, int row) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.getChildAt(row).performClick();
        idle();
    }

    /** The dialog of the DialogFragment shown under `tag` on `screen`. */
    static Dialog dialog(AppCompatActivity screen, String tag) {
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Picks row `row` of the consumer dialog that the entry screen shows. */
    static void pickConsumer(AppCompatActivity entry, int row) {
        tapRow(dialog(entry, "CONSUMER_LIST_DIALOG").getWindow().getDecorView(), R.id.l0_recyclerView, row);
    }

    static void tab(Activity entry, int index) {
        ((TabLayout) entry.findViewById(R.id.a1_tabbedLayout)).getTabAt(index).select();
        idle();
    }

    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Types a reading in the EnterReading dialog and taps Done; returns the dialog. */
    static Dialog enterReading(Activity entry, String reading) {
        entry.findViewById(R.id.a3_readingEditButton).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dlg_meter_reading_editText)).setText(reading);
        dialog.findViewById(R.id.dlg_meter_reading_doneButton).performClick();
        idle();
        return dialog;
    }

    /** Taps the photo button `button`, takes the picture in CameraActivity at a fix, returns it. */
    void takePhoto(Activity host, int button) {
        host.findViewById(button).performClick();
        idle();
        Bitmap meter = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        meter.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CameraStandIn.setPicture(jpeg.toByteArray());
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.61);
        fix.setLongitude(85.14);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        camera.findViewById(R.id.btnCapture).performClick();
        shadowOf(host).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle();
    }

    /** Fills the new meter tab (first listed meter, seals, MRT, location when shown, photo). */
    void fillNewMeter(Activity entry) {
        tapRow(entry.getWindow().getDecorView(), R.id.f4_recyclerView, 0);
        type(entry, R.id.a4_meter_term_seal_no, "TS1");
        type(entry, R.id.a4_meter_body_seal_no, "BS1");
        type(entry, R.id.a4_meter_mrt_no, "MRT1");
        View insideHome = entry.findViewById(R.id.a4_radio_raplcmntInsideHome);
        if (insideHome.isShown())
            insideHome.performClick();
        takePhoto(entry, R.id.a4_getImage);
    }

    /** Taps Done on the entry screen's visible tab and confirms the save. */
    static void doneAndConfirm(Activity entry, int done) {
        entry.findViewById(done).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Records one meter replacement for the consumer in row `row`, through the entry screen. */
    void saveMeterReplacement(int row) {
        A1_MeterEntryActivity entry = openEntry(entryIntent("ACTIVITY_METER_REPLACEMENT"));
        enterMeterReplacement(entry, row);
        doneAndConfirm(entry, R.id.a4_done);
    }

    /** Enters everything a meter replacement needs for the consumer in row `row`, short of saving. */
    void enterMeterReplacement(A1_MeterEntryActivity entry, int row) {
        pickConsumer(entry, row);
        tab(entry, 1);
        entry.findViewById(R.id.a3_radio_ok).performClick();
        enterReading(entry, "99999");
        takePhoto(entry, R.id.a3_getImage);
        tab(entry, 2);
        fillNewMeter(entry);
    }

    /** Records one job that fits a new meter (unmetered or new consumer) for the first consumer. */
    void saveWithNewMeter(String activityType) {
        A1_MeterEntryActivity entry = openEntry(entryIntent(activityType));
        pickConsumer(entry, 0);
        tab(entry, 1);
        fillNewMeter(entry);
        doneAndConfirm(entry, R.id.a4_done);
    }

    void saveUnmetered() {
        saveWithNewMeter("ACTIVITY_UNMETERED");
    }

    /** Records the new consumer job, started by intent as Sc1_HomePage refuses it. */
    void saveNewConsumer() {
        saveWithNewMeter("ACTIVITY_NEW_CONSUMER");
    }

    /** Records the meter shift job, started by intent as Sc1_HomePage refuses it. */
    void saveMeterShift() {
        A1_MeterEntryActivity entry = openEntry(entryIntent("ACTIVITY_METER_SHIFTING"));
        pickConsumer(entry, 0);
        tab(entry, 1);
        takePhoto(entry, R.id.f6_getImage);
        doneAndConfirm(entry, R.id.f6_done);
    }
}
