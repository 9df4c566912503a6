/*
 * Tests the meter entry screen A1_MeterEntryActivity for its activity types: choosing a consumer,
 * moving between tab pages, the parameters check dialog, reading rules, the camera permission
 * request, back-press confirmation and keeping entries across recreation. Most tests open the Sc1
 * home, call downloadAll, then start the entry screen from a home button or from entryIntent with
 * an activity type. They pick a consumer by list row, fill pages selected by tab index and finish
 * with doneAndConfirm. Saved results are read back through Process by table name, column names and
 * values. The names, meter numbers and consumer ids asserted are those of the downloaded data.
 */
package gov.jalbelio.bema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import gov.jalbelio.bema.Activity.A1_MeterEntryActivity;
import gov.jalbelio.bema.Activity.Sc1_HomePage;
import gov.jalbelio.bema.Entity.SavedMeter;
import gov.jalbelio.bema.Process.Process;

public class MeterEntryTest extends Sc1Test {

    /** Ids of the rows that the parameters check dialog shows as missing. */
    static List<String> missing(Dialog check) {
        // Rows are checked in a fixed order, and each visible row becomes its resource entry name
        // without the dlg_parameterCheck_ prefix, so the result reads in array order, for example
        // [old_photo, old_location]; it is empty when every row is hidden.
        List<String> rows = new ArrayList<>();
        for (int id : new int[]{R.id.dlg_parameterCheck_old_reading, R.id.dlg_parameterCheck_old_photo,
                R.id.dlg_parameterCheck_old_location, R.id.dlg_parameterCheck_new_photo,
                R.id.dlg_parameterCheck_new_location, R.id.dlg_parameterCheck_new_terminal_seal,
                R.id.dlg_parameterCheck_new_body_seal, R.id.dlg_parameterCheck_new_mrt_no,
                R.id.dlg_parameterCheck_new_installMeterLoc})
            if (check.findViewById(id).getVisibility() == View.VISIBLE)
                rows.add(check.getContext().getResources().getResourceEntryName(id).replace("dlg_parameterCheck_", ""));
        return rows;
    }

    @Test
    public void meterReplacementThroughTabsIsSaved() {
        Sc1_HomePage home = openHome();
        downloadAll(home);
        home.findViewById(R.id.sc1_act_meterReplacement).performClick();
        // The entry screen is built from the intent the home button started, so the button's own
        // extras are what set the METER REPLACEMENT heading.
        A1_MeterEntryActivity entry = openEntry(nextStarted(home));
        assertEquals("METER REPLACEMENT", text(entry, R.id.a1_nameHeading));
        pickConsumer(entry, 0);
        assertEquals("Asha Verma", text(entry, R.id.a2_consumerName));

        // Tapping the old meter number brings up the old meter details, so a3_oldMeterNo can be
        // checked.
        entry.findViewById(R.id.a2_oldMeterNo).performClick();
        idle();
        assertEquals("OM10101", text(entry, R.id.a3_oldMeterNo));
        entry.findViewById(R.id.a3_radio_ok).performClick();
        tab(entry, 2);
        // Row 0 of the new meter list fills a4_newMeterNo with GN1000001.
        tapRow(entry.getWindow().getDecorView(), R.id.f4_recyclerView, 0);
        assertEquals("GN1000001", text(entry, R.id.a4_newMeterNo));
        // With only the status and the new meter chosen, Done must list all nine rows; old_reading
        // is among them because status OK was tapped.
        entry.findViewById(R.id.a4_done).performClick();
        idle();
        Dialog check = dialog(entry, "PARAMETERS_CHECK");
        assertEquals("[old_reading, old_photo, old_location, new_photo, new_location, new_terminal_seal, "
                + "new_body_seal, new_mrt_no, new_installMeterLoc]", missing(check).toString());
        // After closing the check, the test supplies each listed item: reading and photo on tab 1,
        // then seals, MRT number, position and photo on tab 2.
        check.findViewById(R.id.dlg_parametersCheck_Ok).performClick();
        idle();

        tab(entry, 1);
        enterReading(entry, "4600");
        assertEquals("4600", text(entry, R.id.a3_finalReading));
        takePhoto(entry, R.id.a3_getImage);
        // Taking the photo fills the location, so the latitude reads 25.61 afterwards.
        assertEquals("25.61", text(entry, R.id.a3_latitude));
        tab(entry, 2);
        type(entry, R.id.a4_meter_term_seal_no, "TS1");
        type(entry, R.id.a4_meter_body_seal_no, "BS1");
        type(entry, R.id.a4_meter_mrt_no, "MRT1");
        entry.findViewById(R.id.a4_radio_raplcmntInsideHome).performClick();
        takePhoto(entry, R.id.a4_getImage);
        doneAndConfirm(entry, R.id.a4_done);
        assertEquals("Data Saved Successfully!", latestToast());
        assertTrue(entry.isFinishing());

        Process process = new Process(app);
        // Consumer 1100000101 is the one picked at row 0; get(0) takes the first matching saved
        // record.
        SavedMeter saved = process.getMeterReplacementDataFromDatabase(new String[]{"CONSUMERID"}, new String[]{"1100000101"}).get(0);
        // Joining the fields into one string checks all eight values typed or chosen above in a
        // single assertion.
        assertEquals("GN1000001 4600 OK TS1 BS1 MRT1 Inside Home 25.61",
                saved.getNewMeterNo() + " " + saved.getOldMeterReading() + " " + saved.getOldMeterStatus() + " "
                        + saved.getTerminalSealNo() + " " + saved.getBodySealNo() + " " + saved.getMrtNo() + " "
                        + saved.getNewReplacedPosition() + " " + saved.getOldMeterLatitude());
        // Exactly one saved-data row must exist for this consumer with activity MR and UPLOADED
        // still false.
        assertEquals(1, process.getRowCountFromTableWithCondition("TABLE_SAVED_DATA",
                new String[]{"CONSUMERID", "ACTIVITY", "UPLOADED"}, new String[]{"1100000101", "MR", "false"}));
    }

    /** Unmetered from the home screen; shifting and new consumer when the entry screen is started with them. */
    @Test
    public void otherActivitiesSaveToTheirTables() {
        Sc1_HomePage home = openHome();
        downloadAll(home);
        home.findViewById(R.id.sc1_act_unMetered).performClick();
        A1_MeterEntryActivity unmetered = openEntry(nextStarted(home));
        pickConsumer(unmetered, 1);
        tab(unmetered, 1);
        fillNewMeter(unmetered);
        doneAndConfirm(unmetered, R.id.a4_done);

        // entryIntent starts the screen straight with the activity type, without a home button.
        A1_MeterEntryActivity shift = openEntry(entryIntent("ACTIVITY_METER_SHIFTING"));
        assertEquals("METER SHIFT", text(shift, R.id.a1_nameHeading));
        pickConsumer(shift, 0);
        tab(shift, 1);
        assertEquals("OM10401", text(shift, R.id.f6_meterNo));
        shift.findViewById(R.id.f6_done).performClick();
        idle();
        // The shift page lacks only the old meter photo and location, and one takePhoto below
        // supplies both.
        assertEquals("[old_photo, old_location]", missing(dialog(shift, "PARAMETERS_CHECK")).toString());
        dialog(shift, "PARAMETERS_CHECK").dismiss();
        takePhoto(shift, R.id.f6_getImage);
        doneAndConfirm(shift, R.id.f6_done);

        A1_MeterEntryActivity newConsumer = openEntry(entryIntent("ACTIVITY_NEW_CONSUMER"));
        assertEquals("NEW CONSUMER", text(newConsumer, R.id.a1_nameHeading));
        pickConsumer(newConsumer, 0);
        assertEquals("Nisha Rawat", text(newConsumer, R.id.a2_consumerName));
        tab(newConsumer, 1);
        fillNewMeter(newConsumer);
        doneAndConfirm(newConsumer, R.id.a4_done);

        Process process = new Process(app);
        // Each activity writes to its own table, found by the consumer picked for it.
        assertEquals(1, process.getRowCountFromTableWithCondition("TABLE_UNMETERED", new String[]{"CONSUMERID"}, new String[]{"1100000302"}));
        assertEquals(1, process.getRowCountFromTableWithCondition("TABLE_METER_SHIFT", new String[]{"CONSUMERID"}, new String[]{"1100000401"}));
        assertEquals(1, process.getRowCountFromTableWithCondition("TABLE_NEW_CONSUMER", new String[]{"CONSUMERID"}, new String[]{"1100000501"}));
        // Three consumers saved across the three activity types.
        assertEquals(3, process.getSavedConsumerCountFromDatabase(false));
    }

    @Test
    public void firstOldMeterPhotoTapAsksForPermissions() {
        Sc1_HomePage home = openHome();
        downloadAll(home);
        A1_MeterEntryActivity entry = openEntry(entryIntent("ACTIVITY_METER_REPLACEMENT"));
        pickConsumer(entry, 0);
        tab(entry, 1);
        // The camera is denied before the tap, so the photo button must ask for permission rather
        // than open the camera; the request code is asserted as it stands.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        entry.findViewById(R.id.a3_getImage).performClick();
        assertNotNull(shadowOf(entry).getLastRequestedPermission());
        assertEquals(10002, shadowOf(entry).getLastRequestedPermission().requestCode);
    }

    @Test
    public void backAsksBeforeLeaving() {
        Sc1_HomePage home = openHome();
        downloadAll(home);
        A1_MeterEntryActivity entry = openEntry(entryIntent("ACTIVITY_METER_REPLACEMENT"));
        pickConsumer(entry, 0);
        entry.onBackPressed();
        idle();
        AlertDialog ask = (AlertDialog) dialog(entry, "ON_BACK_PRESS");
        // The negative button must keep the screen open, and the positive one below must finish
        // it.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(entry.isFinishing());
        entry.onBackPressed();
        idle();
        ((AlertDialog) dialog(entry, "ON_BACK_PRESS")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(entry.isFinishing());

        // Cancel on the consumer list with no consumer chosen leaves the screen too.
        A1_MeterEntryActivity unchosen = openEntry(entryIntent("ACTIVITY_UNMETERED"));
        // The consumer list dialog opens by itself on this screen, so Cancel is tapped on it
        // directly.
        dialog(unchosen, "CONSUMER_LIST_DIALOG").findViewById(R.id.l0_btn_cancel).performClick();
        idle();
        assertTrue(unchosen.isFinishing());
    }

    /** Whether Done asks for the old meter's reading once `status` is tapped and none is entered. */
    static boolean readingAskedWith(A1_MeterEntryActivity entry, int status) {
        tab(entry, 1);
        // The status is tapped on tab 1 and Done on tab 2, so one call exercises both pages.
        entry.findViewById(status).performClick();
        tab(entry, 2);
        entry.findViewById(R.id.a4_done).performClick();
        idle();
        Dialog check = dialog(entry, "PARAMETERS_CHECK");
        // The check is dismissed so the next call opens a fresh one; its rows can still be read
        // after dismissal.
        check.dismiss();
        idle();
        return missing(check).contains("old_reading");
    }

    /**
     * The reading is asked for only with status OK. EnterReading refuses empty, all-zero and
     * not-greater readings; leading zeros are dropped.
     */
    @Test
    public void readingRules() {
        Sc1_HomePage home = openHome();
        downloadAll(home);
        A1_MeterEntryActivity entry = openEntry(entryIntent("ACTIVITY_METER_REPLACEMENT"));
        pickConsumer(entry, 0);
        assertTrue(readingAskedWith(entry, R.id.a3_radio_ok));
        assertFalse(readingAskedWith(entry, R.id.a3_radio_md));

        tab(entry, 1);
        // Each pair is an input and the error it must show; 4521 is refused as not greater while
        // 4522 is accepted below, so this consumer's previous reading is 4521.
        for (String[] refused : new String[][]{{"", "Enter valid reading"}, {"000", "Enter valid reading"},
                {"4521", "Meter Reading entered must be greater than previous Meter Reading."},
                {"45220000000", "Enter valid reading"}}) {
            Dialog dialog = enterReading(entry, refused[0]);
            assertEquals(refused[1], text(dialog, R.id.dlg_meterReading_error));
            assertTrue(dialog.isShowing());
            dialog.dismiss();
            // A refused reading must leave the final reading empty.
            assertEquals("", text(entry, R.id.a3_finalReading));
        }
        // 04522 is accepted and its dialog closes; the leading zero is dropped, giving 4522.
        assertFalse(enterReading(entry, "04522").isShowing());
        assertEquals("4522", text(entry, R.id.a3_finalReading));
    }

    /** Another consumer gets a new meter page without the meter chosen for the one before. */
    @Test
    public void anotherConsumerStartsWithoutNewMeter() {
        downloadAll(openHome());
        A1_MeterEntryActivity entry = openEntry(entryIntent("ACTIVITY_UNMETERED"));
        pickConsumer(entry, 0);
        tab(entry, 1);
        // A new meter is chosen for the first consumer before another consumer is searched, so the
        // check below shows it is not carried over.
        tapRow(entry.getWindow().getDecorView(), R.id.f4_recyclerView, 0);
        entry.findViewById(R.id.a1_searchAnotherConsumer).performClick();
        idle();
        pickConsumer(entry, 1);
        tab(entry, 1);
        assertEquals("", text(entry, R.id.a4_newMeterNo));
    }

    /** What was entered still counts after the screen is recreated, as on rotation. */
    @Test
    public void recreatedScreenKeepsWhatWasEntered() {
        downloadAll(openHome());
        ActivityController<A1_MeterEntryActivity> screen = Robolectric.buildActivity(A1_MeterEntryActivity.class,
                entryIntent("ACTIVITY_METER_REPLACEMENT")).setup();
        A1_MeterEntryActivity entry = screen.get();
        idle();
        // enterMeterReplacement fills both pages for the consumer at row 0 before recreation.
        enterMeterReplacement(entry, 0);
        // recreate returns a new activity instance, so entry must be reassigned; the old reference
        // points to the destroyed screen.
        entry = screen.recreate().get();
        idle();
        tab(entry, 2);
        // Done is pressed straight after recreation, so the success toast shows every entry
        // survived it.
        doneAndConfirm(entry, R.id.a4_done);
        assertEquals("Data Saved Successfully!", latestToast());
    }

    /** The unmetered screen recreated before a consumer is chosen still takes one. */
    @Test
    public void recreatedBeforeConsumerIsChosen() {
        downloadAll(openHome());
        ActivityController<A1_MeterEntryActivity> screen = Robolectric.buildActivity(A1_MeterEntryActivity.class,
                entryIntent("ACTIVITY_UNMETERED")).setup();
        idle();
        // Recreation happens while no consumer is chosen, and screen.get() then gives the new
        // instance to pick from.
        screen.recreate();
        idle();
        pickConsumer(screen.get(), 0);
        assertEquals("Lata Devi", text(screen.get(), R.id.a2_consumerName));
    }
}
