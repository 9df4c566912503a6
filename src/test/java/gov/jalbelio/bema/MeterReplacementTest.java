/*
 * Drives the meter entry screen through its three jobs, meter replacement, phase change and
 * un-metered, the way a user does, and then checks the save rules behind them. Before each test
 * the device gets a camera and fixed JPEG bytes for it, logs in, and downloads consumers and new
 * meters. A Process built on the home screen then reads back what a save stored. Helpers open the
 * screen from a card, pick rows in the list screens it starts, feed GPS fixes and photos, and
 * answer alerts. Each save is judged by its stored row, the queued images and the allocation flags
 * it sets.
 */
package gov.jalbelio.bema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import gov.jalbelio.bema.Activity.CameraActivity;
import gov.jalbelio.bema.Activity.HomePage;
import gov.jalbelio.bema.Activity.ListActivity;
import gov.jalbelio.bema.Activity.Meter_Replacement_a7;
import gov.jalbelio.bema.Entity.Image;
import gov.jalbelio.bema.Entity.SavedMeter;
import gov.jalbelio.bema.Process.Process;
import robostub.CameraStandIn;

/**
 * The entry screen's jobs (MR, MR_PC, UM) opened from HomePage's cards, with consumers and meters
 * downloaded from the web services' stand-in, then the rules they rest on.
 */
public class MeterReplacementTest extends AppTest {

    /**
     * Home screen reached at login; every entry screen is started from its cards, so the intents
     * they start are taken from it.
     */
    HomePage home;
    /**
     * Reads and edits the app's tables directly, both to check a save and to break data under one;
     * it is built in the setup, so it exists only after login and the downloads.
     */
    Process process;

    @Before
    public void downloadAndPrepareDevice() {
        // Declares a camera on the device so the photo buttons have one to start.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // A plain 800 by 600 bitmap compressed to JPEG at quality 90 gives CameraStandIn real
        // image bytes, so every stored photo has a non-empty body, which queuedImages asserts.
        Bitmap meter = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        meter.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CameraStandIn.setPicture(jpeg.toByteArray());

        // Both downloads run before any screen opens, since every job picks its consumer and new
        // meter from the downloaded tables.
        home = loginToHomePage();
        HomePageDownloadTest.download(home, R.id.a5_cardView_downloadConsumer);
        HomePageDownloadTest.download(home, R.id.a5_cardView_downloadNewMeter);
        process = new Process(home);
    }

    // ---- the user's part ----

    /** Taps a HomePage card and opens the entry screen it starts. */
    Meter_Replacement_a7 open(int card) {
        // The card's click starts the entry screen, and the intent it started carries the job, so
        // building the screen from that same intent gives the title and fields of that job.
        home.findViewById(card).performClick();
        Intent intent = nextStarted(home);
        assertEquals(Meter_Replacement_a7.class.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume; by then it has already
        // started its consumer list, which the first pick, or nextStarted(a7), takes up.
        return Robolectric.buildActivity(Meter_Replacement_a7.class, intent).setup().get();
    }

    /** Opens a list screen started for a result and lays out its rows. */
    static ListActivity openList(Intent request) {
        // The request must target the list screen, so a pick never answers a camera or settings
        // start by mistake.
        assertEquals(ListActivity.class.getName(), request.getComponent().getClassName());
        ListActivity list = Robolectric.buildActivity(ListActivity.class, request).setup().get();
        RecyclerView rows = list.findViewById(R.id.a9_recyclerView);
        // A RecyclerView only creates child views for rows inside its laid-out bounds, so it is
        // measured 1080 wide and 20000 tall and laid out at that size; every listed row then
        // exists as a child for rows() and pick() to find.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        return list;
    }

    /**
     * Returns the attached row views in child order, the order shown; only rows laid out by
     * openList are present.
     */
    static List<View> rows(ListActivity list) {
        RecyclerView rows = list.findViewById(R.id.a9_recyclerView);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            views.add(rows.getChildAt(i));
        return views;
    }

    /** Opens the list the screen started, taps the row showing text, and hands the result back. */
    static void pick(Meter_Replacement_a7 a7, String text) {
        // The screen must already have started the list this pick answers; the request is kept so
        // the result goes back under it.
        Intent request = nextStarted(a7);
        ListActivity list = openList(request);
        View row = null;
        // Every row is scanned and the last one showing the text wins; if none shows it, the
        // assertion fails with the text in its message.
        for (View r : rows(list))
            if (shows(r, text))
                row = r;
        assertNotNull(text + " not listed", row);
        row.performClick();
        // Clicking the row sets the list's result; receiveResult hands that code and intent to the
        // screen as its activity result, and idling the main looper runs what the screen posts in
        // reply, such as filling the consumer or meter fields.
        shadowOf(a7).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the view tree depth first and is true for the first TextView whose whole text equals
     * text; contentEquals compares against any CharSequence, so styled text matches too, and views
     * that are neither TextView nor ViewGroup never match.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView)
            return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device gets a GPS fix. */
    void fix(double lat, double lng) {
        // A GPS-provider fix with 5 metres accuracy; simulateLocation delivers it to the listeners
        // registered for GPS, and the idle lets the screen show it, e.g. fix(25.61, 85.14) puts
        // 25.61 in the latitude field.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        shadowOf(locationManager()).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a photo button, takes the picture on the camera screen, and hands it back. */
    static void photo(Meter_Replacement_a7 a7, int button) {
        // The button must start CameraActivity; its capture button ends it with a result, which is
        // then delivered back to the entry screen under the original request.
        a7.findViewById(button).performClick();
        Intent request = nextStarted(a7);
        assertEquals(CameraActivity.class.getName(), request.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request).setup().get();
        camera.findViewById(R.id.btnCapture).performClick();
        shadowOf(a7).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /**
     * Idles after the click, so dialogs, list starts and other posted work are in place before the
     * next check.
     */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Sets the new meter's location, seals and MRT number and takes its photo. */
    static void fillNewMeter(Meter_Replacement_a7 a7) {
        tap(a7, R.id.a7_radioButton_newMeterLocationInsidePremises);
        type(a7, R.id.a7_editTextText_newMeterTerminalSeal, "TS-77");
        type(a7, R.id.a7_editTextText_newMeterBodySeal, "BS-88");
        type(a7, R.id.a7_editTextText_newMeterMRTNo, "MRT-9");
        photo(a7, R.id.a7_button_getNewMeterPhoto);
    }

    /**
     * Fails unless the newest alert dialog is still on screen, so a check never reads a dialog
     * that was already dismissed.
     */
    static AlertDialog alert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert != null && alert.isShowing());
        return alert;
    }

    /** The title of the screen's own alert (its general_dialog view), or of a plain alert. */
    static String alertTitle() {
        // The screen's own alerts carry their title in gen_title of a custom view; when that view
        // is absent, the title of the plain alert is used.
        TextView title = alert().findViewById(R.id.gen_title);
        return title != null ? title.getText().toString() : shadowOf(alert()).getTitle().toString();
    }

    /**
     * Clicks a button of the showing alert and idles, so what it triggers, such as closing the
     * screen or starting a list, has happened before the caller checks.
     */
    static void press(int button) {
        alert().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Save and answers the "Data Saved" alert, which closes the screen. */
    static void saveAndClose(Meter_Replacement_a7 a7) {
        // Only a save that passes every check shows Data Saved, and answering it is what finishes
        // the screen.
        tap(a7, R.id.a7_cardView_save);
        assertEquals("Data Saved", alertTitle());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a7.isFinishing());
    }

    /**
     * True only when exactly one row has the given value in column and ALLOCATED_STATUS equal to
     * "true", the text Boolean.TRUE gives; no row and two matching rows both give false.
     */
    boolean allocated(String table, String column, String value) {
        return process.getRowCountFromTableWithCondition(table, new String[]{column, "ALLOCATED_STATUS"},
                new String[]{value, Boolean.TRUE.toString()}) == 1;
    }

    /**
     * Renders each stored image as activity, consumer, meter and phase joined by spaces, e.g. "MR
     * 1100000102 OM10102 3", and fails if an image body is empty; a null list counts as no images.
     */
    List<String> queuedImages() {
        List<String> images = new ArrayList<>();
        List<Image> list = process.getImageList(null, null);
        if (list != null)
            for (Image image : list) {
                images.add(image.getActivity() + " " + image.getConId() + " " + image.getMeterNo() + " " + image.getMeterPhase());
                assertTrue(image.getMeterImage().length > 0);
            }
        return images;
    }

    // ---- the jobs ----

    @Test
    public void meterReplacementIsSaved() {
        // Opening the card starts the consumer list at once, so the first pick answers it, and the
        // chosen consumer fills the name and old meter serial.
        Meter_Replacement_a7 a7 = open(R.id.a5_cardView_activityMeterReplacement);
        assertEquals("Meter Replacement", text(a7, R.id.a7_title));
        pick(a7, "1100000102");
        assertEquals("Sunrise Traders", text(a7, R.id.a7_textView_consumerName));
        assertEquals("OM10102", text(a7, R.id.a7_textView_oldMeterSerialNo));
        assertNull(nextStarted(a7)); // GPS is on: no prompt
        fix(25.61, 85.14);
        assertEquals("25.61", text(a7, R.id.a7_textView_latitude));

        // With status OK both final readings and the old meter photo are asked for, as
        // saveChecksAlertInOrder shows.
        tap(a7, R.id.a7_radioButton_oldMeterStatusOK);
        type(a7, R.id.a7_editTextText_oldMeterFinalReading, "18300");
        type(a7, R.id.a7_editTextText_oldMeterFinalReadingKVAH, "19010");
        photo(a7, R.id.a7_button_getOldMeterPhoto);
        tap(a7, R.id.a7_cardView_selectNewMeter);
        // Picking SC3000002 from the meter list fills its make, SECURE, from the downloaded meter.
        pick(a7, "SC3000002");
        assertEquals("SECURE", text(a7, R.id.a7_textView_newMeterMake));
        fillNewMeter(a7);
        saveAndClose(a7);

        // Exactly one row is stored for the job.
        List<SavedMeter> rows = process.getMeterReplacementDataFromDatabase(null, null);
        assertEquals(1, rows.size());
        SavedMeter row = rows.get(0);
        // The row reads in order: consumer, old meter, new meter, make, new phase 3, status OK,
        // kWh and kVAH readings, Inside Home from the inside-premises button, the two seals, MRT
        // number, the fix's latitude and longitude, and an upload flag still false.
        assertEquals("1100000102 OM10102 SC3000002 SECURE 3 OK 18300 19010 Inside Home TS-77 BS-88 MRT-9 25.61 85.14 false",
                row.getConsumerId() + " " + row.getOldMeterNo() + " " + row.getNewMeterNo() + " " + row.getNewMeterMake()
                        + " " + row.getNewMeterPhase() + " " + row.getOldMeterStatus() + " " + row.getOldMeterReading()
                        + " " + row.getOldMeterReadingKVAH() + " " + row.getNewReplacedPosition() + " " + row.getTerminalSealNo()
                        + " " + row.getBodySealNo() + " " + row.getMrtNo() + " " + row.getNewMeterLatitude()
                        + " " + row.getOldMeterLongitude() + " " + row.getIsBasicDetailsUploaded());
        // One image per meter, each tagged MR with phase 3, the old meter first.
        assertEquals(List.of("MR 1100000102 OM10102 3", "MR 1100000102 SC3000002 3"), queuedImages());
        // Saving marks both the consumer and the new meter as allocated.
        assertTrue(allocated("TABLE_DOWNLOADED_CONSUMER", "CONSUMERID", "1100000102"));
        assertTrue(allocated("TABLE_DOWNLOADED_METER", "METERNO", "SC3000002"));
    }

    @Test
    public void phaseChangeIsSaved() {
        Meter_Replacement_a7 a7 = open(R.id.a5_cardView_activityPhaseChange);
        assertEquals("Phase Change", text(a7, R.id.a7_title));
        pick(a7, "1100000201");
        fix(25.62, 85.15);
        // Status MD is chosen and no final readings are typed, yet the save passes.
        tap(a7, R.id.a7_radioButton_oldMeterStatusMD);
        photo(a7, R.id.a7_button_getOldMeterPhoto);
        tap(a7, R.id.a7_cardView_selectNewMeter);
        pick(a7, "SC3000001");
        fillNewMeter(a7);
        saveAndClose(a7);

        // The stored row keeps the consumer's phase 1 beside the new meter's phase 3.
        SavedMeter row = process.getPhaseChangeDataFromDatabase(null, null).get(0);
        assertEquals("1100000201 1 OM10201 MD SC3000001 3 25.62",
                row.getConsumerId() + " " + row.getConsumerPhase() + " " + row.getOldMeterNo() + " " + row.getOldMeterStatus()
                        + " " + row.getNewMeterNo() + " " + row.getNewMeterPhase() + " " + row.getNewMeterLatitude());
        // Images are tagged MR_PC; the old meter image carries phase 1 and the new one phase 3.
        assertEquals(List.of("MR_PC 1100000201 OM10201 1", "MR_PC 1100000201 SC3000001 3"), queuedImages());
        assertTrue(allocated("TABLE_DOWNLOADED_CONSUMER", "CONSUMERID", "1100000201"));
        assertTrue(allocated("TABLE_DOWNLOADED_METER", "METERNO", "SC3000001"));
    }

    @Test
    public void unMeteredIsSaved() {
        Meter_Replacement_a7 a7 = open(R.id.a5_cardView_activityUnMetered);
        assertEquals("Un-Metered", text(a7, R.id.a7_title));
        pick(a7, "1100000301");
        // A UM consumer has no old meter, so its whole section is hidden and no old meter status,
        // reading or photo is asked for.
        assertEquals(View.GONE, a7.findViewById(R.id.a7_linearLayout_oldMeterOuterLayout).getVisibility());
        fix(25.63, 85.16);
        tap(a7, R.id.a7_cardView_selectNewMeter);
        pick(a7, "GN1000001");
        fillNewMeter(a7);
        saveAndClose(a7);

        SavedMeter row = process.getUnMeteredDataFromDatabase(null, null).get(0);
        assertEquals("1100000301 GN1000001 1 TS-77 BS-88 MRT-9 25.63 85.16",
                row.getConsumerId() + " " + row.getNewMeterNo() + " " + row.getNewMeterPhase() + " " + row.getTerminalSealNo()
                        + " " + row.getBodySealNo() + " " + row.getMrtNo() + " " + row.getNewMeterLatitude() + " " + row.getNewMeterLongitude());
        // Only the new meter's photo is queued, tagged UM.
        assertEquals(List.of("UM 1100000301 GN1000001 1"), queuedImages());
        assertTrue(allocated("TABLE_DOWNLOADED_CONSUMER", "CONSUMERID", "1100000301"));
        assertTrue(allocated("TABLE_DOWNLOADED_METER", "METERNO", "GN1000001"));
    }

    // ---- the rules they rest on ----

    @Test
    public void saveChecksAlertInOrder() {
        Meter_Replacement_a7 a7 = open(R.id.a5_cardView_activityMeterReplacement);
        pick(a7, "1100000102"); // kVA tariff NDS2D, last reading 18250
        fix(25.61, 85.14);
        // Each save shows the alert of the first mistake; the user then mends it (or makes the next one).
        Object[][] steps = {
                {"Old Meter status", (Runnable) () -> tap(a7, R.id.a7_radioButton_oldMeterStatusOK)},
                {"Old Meter final reading", (Runnable) () -> type(a7, R.id.a7_editTextText_oldMeterFinalReading, "18200")},
                {"Old Meter final reading(kVAH)", (Runnable) () -> type(a7, R.id.a7_editTextText_oldMeterFinalReadingKVAH, "18100")},
                {"Invalid Old Meter final  KVA reading", (Runnable) () -> type(a7, R.id.a7_editTextText_oldMeterFinalReadingKVAH, "18900")},
                {"Invalid Old Meter final reading", (Runnable) () -> type(a7, R.id.a7_editTextText_oldMeterFinalReading, "18250")},
                {"Old Meter Image", (Runnable) () -> photo(a7, R.id.a7_button_getOldMeterPhoto)},
                {"New Meter Error!", (Runnable) () -> { tap(a7, R.id.a7_cardView_selectNewMeter); pick(a7, "SC3000003"); }},
                {"New Meter location", (Runnable) () -> tap(a7, R.id.a7_radioButton_newMeterLocationOutsidePremises)},
                {"New Meter Terminal Seal", (Runnable) () -> type(a7, R.id.a7_editTextText_newMeterTerminalSeal, "TS-1")},
                {"New Meter Body Seal", (Runnable) () -> type(a7, R.id.a7_editTextText_newMeterBodySeal, " ")},
                {"New Meter Body Seal", (Runnable) () -> type(a7, R.id.a7_editTextText_newMeterBodySeal, "BS-1")},
                {"New Meter Image", (Runnable) () -> photo(a7, R.id.a7_button_getNewMeterPhoto)},
        };
        // Each step pairs the alert title a save must show with the action run after it; e.g. the
        // first save shows Old Meter status, and tapping OK moves the next save on to the final
        // reading.
        for (Object[] step : steps) {
            // The title must be that of the first failing check, so the checks run in a fixed
            // order: the kVAH reading is asked for before the kWh reading is compared, 18100 kVAH
            // is refused while 18900 passes, and 18200 is refused while 18250, equal to the last
            // reading, passes.
            tap(a7, R.id.a7_cardView_save);
            assertEquals(step[0], alertTitle());
            press(AlertDialog.BUTTON_POSITIVE);
            // While any check fails nothing is written, and the query returns null rather than an
            // empty list.
            assertNull(process.getMeterReplacementDataFromDatabase(null, null));
            ((Runnable) step[1]).run();
        }
        saveAndClose(a7);
        SavedMeter row = process.getMeterReplacementDataFromDatabase(null, null).get(0);
        // The MRT number is never typed, yet the save passes, so it is stored as null; Outside
        // Home comes from the outside-premises button, and a body seal of a single space was
        // refused like an empty one.
        assertEquals("18250 18900 Outside Home null", row.getOldMeterReading() + " " + row.getOldMeterReadingKVAH()
                + " " + row.getNewReplacedPosition() + " " + row.getMrtNo());
    }

    /**
     * Reads the text of view id from every laid-out row in display order; each row must hold such
     * a TextView.
     */
    static List<String> texts(ListActivity list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list))
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }

    @Test
    public void phaseChangeTakesTheOppositePhase() {
        Meter_Replacement_a7 a7 = open(R.id.a5_cardView_activityPhaseChange);
        pick(a7, "1100000202"); // phase 3
        tap(a7, R.id.a7_cardView_selectNewMeter);
        Intent request = nextStarted(a7);
        ListActivity list = openList(request);
        // Phase-3 consumer 1100000202 is offered only the three phase-1 meters, and the third row
        // is GN1000003.
        assertEquals(List.of("1", "1", "1"), texts(list, R.id.l1_meterPhase));
        rows(list).get(2).performClick();
        shadowOf(a7).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("GN1000003 1", text(a7, R.id.a7_textView_newMeterSerialNo) + " " + text(a7, R.id.a7_textView_newMeterPhase));

        // With every 3-phase meter allocated, a phase-1 consumer has no eligible meter.
        ContentValues allocated = new ContentValues();
        allocated.put("ALLOCATED_STATUS", Boolean.TRUE.toString());
        // Every phase-3 meter row is marked allocated directly in storage.
        process.updateSpecificColumnsInTable("TABLE_DOWNLOADED_METER", new String[]{"PHASE"}, new String[]{"3"}, allocated);
        tap(a7, R.id.a7_button_changeConsumer);
        // Phase-1 consumer 1100000201 now has no unallocated phase-3 meter, and the screen says so
        // right after the pick.
        pick(a7, "1100000201");
        assertEquals("No eligible Meter available", alertTitle());
        assertEquals("Consumer has Phase 1. No meter with Phase 3 is available for allocation",
                shadowOf(alert()).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE); // Change Consumer Selected
        // Its button starts the consumer list again, marked by LIST_TYPE CONSUMER_LIST.
        assertEquals("CONSUMER_LIST", nextStarted(a7).getStringExtra("LIST_TYPE"));
    }

    /** Fills a whole MR job for consumer 1100000101 with meter GN1000001. */
    Meter_Replacement_a7 filledMeterReplacement() {
        Meter_Replacement_a7 a7 = open(R.id.a5_cardView_activityMeterReplacement);
        // Only the kWh final reading is typed; the failing save test still reaches the storage
        // steps, so this consumer is asked for no kVAH reading.
        pick(a7, "1100000101");
        fix(25.61, 85.14);
        tap(a7, R.id.a7_radioButton_oldMeterStatusOK);
        type(a7, R.id.a7_editTextText_oldMeterFinalReading, "4600");
        photo(a7, R.id.a7_button_getOldMeterPhoto);
        tap(a7, R.id.a7_cardView_selectNewMeter);
        pick(a7, "GN1000001");
        fillNewMeter(a7);
        return a7;
    }

    @Test
    public void failedSaveStepUndoesTheEarlierOnes() {
        Meter_Replacement_a7 a7 = filledMeterReplacement();
        // The chosen meter is gone from the device (step 5, its allocation, fails).
        process.deleteFromTableWithCondition("TABLE_DOWNLOADED_METER", new String[]{"METERNO"}, new String[]{"GN1000001"});
        tap(a7, R.id.a7_cardView_save);
        // The toast names the failing step by number; what earlier steps stored, the record, the
        // images and the consumer's allocation, is undone, and the screen stays open to try again.
        assertEquals("Save Failed Error Code 5", latestToast());
        assertNull(process.getMeterReplacementDataFromDatabase(null, null));
        assertEquals(List.of(), queuedImages());
        assertFalse(allocated("TABLE_DOWNLOADED_CONSUMER", "CONSUMERID", "1100000101"));
        assertFalse(a7.isFinishing());

        // The consumer is gone too (step 4, its allocation, fails).
        process.deleteFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID"}, new String[]{"1100000101"});
        // With the consumer gone as well, the save stops one step earlier, at 4, and again leaves
        // no record or image.
        tap(a7, R.id.a7_cardView_save);
        assertEquals("Save Failed Error Code 4", latestToast());
        assertNull(process.getMeterReplacementDataFromDatabase(null, null));
        assertEquals(List.of(), queuedImages());
    }

    @Test
    public void sameMeterForAChangedConsumerIsShown() {
        Meter_Replacement_a7 a7 = open(R.id.a5_cardView_activityMeterReplacement);
        pick(a7, "1100000101");
        tap(a7, R.id.a7_cardView_selectNewMeter);
        pick(a7, "GN1000001");
        tap(a7, R.id.a7_button_changeConsumer);
        pick(a7, "1100000103");
        tap(a7, R.id.a7_cardView_selectNewMeter);
        // Picking a meter does not allocate it, so the same meter is still offered and shown for
        // the next consumer.
        pick(a7, "GN1000001");
        assertEquals(View.VISIBLE, a7.findViewById(R.id.a7_linearLayout_newMeterOuterLayout).getVisibility());
    }

    @Test
    public void firstPhotoTapAsksForTheCamera() {
        // With CAMERA denied, the photo button requests it, CAMERA being the first permission in
        // that request.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Meter_Replacement_a7 a7 = open(R.id.a5_cardView_activityMeterReplacement);
        pick(a7, "1100000101");
        tap(a7, R.id.a7_button_getOldMeterPhoto);
        assertNotNull(shadowOf(a7).getLastRequestedPermission());
        assertEquals(Manifest.permission.CAMERA, shadowOf(a7).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** A consumer changed before the first fix, then the screen closed: one location listener, then none. */
    @Test
    public void locationUpdatesEndWithTheScreen() {
        home.findViewById(R.id.a5_cardView_activityMeterReplacement).performClick();
        // The controller is kept so the screen can later be paused, stopped and destroyed.
        ActivityController<Meter_Replacement_a7> screen = Robolectric.buildActivity(Meter_Replacement_a7.class, nextStarted(home)).setup();
        pick(screen.get(), "1100000101");
        tap(screen.get(), R.id.a7_button_changeConsumer);
        pick(screen.get(), "1100000103");
        // Changing the consumer before any fix leaves a single GPS listener, not one per consumer
        // pick.
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        screen.pause().stop().destroy();
        // Destroying the screen removes that listener, so no fixes reach a closed screen.
        assertEquals(0, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void leavingTheScreen() {
        Meter_Replacement_a7 a7 = open(R.id.a5_cardView_activityMeterReplacement);
        // The consumer list is left without a pick.
        Intent request = nextStarted(a7);
        // Cancelling the list hands back no data; the screen answers with an alert whose positive
        // button starts the consumer list again.
        shadowOf(a7).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("Error returned", alertTitle());
        press(AlertDialog.BUTTON_POSITIVE); // Select Consumer
        pick(a7, "1100000103");
        assertEquals("Gopal Das", text(a7, R.id.a7_textView_consumerName));

        // A back press is a key down then a key up; both reach the screen, and the idle lets its
        // exit alert show.
        a7.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a7.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Exit Alert!", alertTitle());
        // Negative keeps the screen open; a second back press shows the alert again, and positive
        // finishes the screen.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(a7.isFinishing());
        a7.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a7.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        press(AlertDialog.BUTTON_POSITIVE); // Exit
        assertTrue(a7.isFinishing());
    }

    @Test
    public void gpsOffAsksToTurnItOn() {
        // With GPS off, picking a consumer starts the location settings screen.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Meter_Replacement_a7 a7 = open(R.id.a5_cardView_activityUnMetered);
        pick(a7, "1100000301");
        Intent settings = nextStarted(a7);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Returning from settings with GPS on lets the next fix reach the screen, showing 25.64
        // and 85.17.
        shadowOf(a7).receiveResult(settings, Activity.RESULT_OK, null);
        fix(25.64, 85.17);
        assertEquals("25.64 85.17", text(a7, R.id.a7_textView_latitude) + " " + text(a7, R.id.a7_textView_longitude));
    }
}
