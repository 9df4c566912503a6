/*
 * Checks the saved-records list: its rows show stored entries, upload one at a time to the test
 * server, delete after a confirmation, and reload on resume. Records come from the shared save
 * helpers after a full download on the home screen. Each list is opened through a home count view,
 * and rows are read after a forced layout.
 */
package gov.jalbelio.bema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gov.jalbelio.bema.Activity.A3_SavedListActivity;
import gov.jalbelio.bema.Activity.Sc1_HomePage;
import gov.jalbelio.bema.Process.Process;

public class SavedListTest extends Sc1Test {

    /**
     * Measuring and laying out at 480 by 8000 on every call creates child views for rows changed
     * since the last call, so index picks the row shown at that position.
     */
    static View row(A3_SavedListActivity list, int index) {
        RecyclerView rows = list.findViewById(R.id.l2_recyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 8000);
        return rows.getChildAt(index);
    }

    static String conId(A3_SavedListActivity list, int index) {
        return ((TextView) row(list, index).findViewById(R.id.l2_conId)).getText().toString();
    }

    /**
     * Refresh comes first so the counts are current; the tapped count starts the list, which is
     * built from that intent and idled until its rows are loaded.
     */
    static A3_SavedListActivity openList(Sc1_HomePage home, int count) {
        home.findViewById(R.id.sc1_refresh).performClick();
        home.findViewById(count).performClick();
        Intent intent = nextStarted(home);
        A3_SavedListActivity list = Robolectric.buildActivity(A3_SavedListActivity.class, intent).setup().get();
        idle();
        return list;
    }

    /** Deletes the row, confirms, and returns the message shown after. */
    static String delete(A3_SavedListActivity list, int index) {
        // The delete button opens a confirmation whose positive button runs the delete; the
        // outcome is read from the message of the dialog shown after.
        row(list, index).findViewById(R.id.l2_delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Uploads the row and returns what reached the stand-in: method, consumer, status. */
    String upload(A3_SavedListActivity list, int index) {
        // The count before the tap marks where this upload's entry will land, and resetting toasts
        // keeps an earlier SUCCESS from ending the wait early.
        int before = server.uploads().size();
        ShadowToast.reset();
        row(list, index).findViewById(R.id.l2_cardView_uploadStatusData).performClick();
        waitUntil(() -> latestToast() != null && latestToast().startsWith("SUCCESS") && server.uploads().size() > before);
        Map<String, String> sent = server.uploads().get(before);
        // Returns method, con_id and read_stat joined by spaces, e.g. "meterReplacementNew
        // 1100000101 OK"; a field not sent reads null.
        return sent.get("method") + " " + sent.get("con_id") + " " + sent.get("read_stat");
    }

    @Test
    public void rowUploadMovesRecordAndRowDeleteRemovesIt() {
        Sc1_HomePage home = openHome();
        downloadAll(home);
        saveUnmetered();
        saveUnmetered();
        saveMeterReplacement(0);

        A3_SavedListActivity pending = openList(home, R.id.sc1_uploadPending);
        assertEquals("1100000301", conId(pending, 0));
        assertEquals("UN METERED", ((TextView) row(pending, 0).findViewById(R.id.l2_activityName)).getText().toString());
        // An un-metered record has no old meter, so no read_stat is sent.
        assertEquals("unmeterToMeter 1100000301 null", upload(pending, 0));
        // The MR row sends the old meter's status that the entry screen stored.
        assertEquals("1100000101", conId(pending, 1));
        assertEquals("meterReplacementNew 1100000101 OK", upload(pending, 1));
        // An uploaded row leaves the pending list, so the second un-metered record, 1100000302,
        // moves up to index 0.
        assertEquals("1100000302", conId(pending, 0));

        assertEquals("Consumer Entry deleted successfuly!", delete(pending, 0));
        // Deleting the last pending row closes the list, and every storage count drops to zero.
        assertTrue(pending.isFinishing());
        Process process = new Process(app);
        assertEquals(0, process.getSavedConsumerCountFromDatabase(false));
        assertEquals(0, process.getRowCountFromTableMeterReplacement());
        assertEquals(0, process.getRowCountFromTableUnMetered());

        A3_SavedListActivity uploaded = openList(home, R.id.sc1_uploadCompleted);
        assertEquals("0", text(home, R.id.sc1_uploadPending));
        // The uploaded list shows both records in the order they were uploaded.
        assertEquals("1100000301", conId(uploaded, 0));
        assertEquals("1100000101", conId(uploaded, 1));
    }

    /** Back on the list, rows show the records stored meanwhile. */
    @Test
    public void resumedListShowsCurrentRecords() {
        Sc1_HomePage home = openHome();
        downloadAll(home);
        saveUnmetered();
        home.findViewById(R.id.sc1_uploadPending).performClick();
        ActivityController<A3_SavedListActivity> list = Robolectric.buildActivity(A3_SavedListActivity.class, nextStarted(home)).setup();
        list.pause();
        saveMeterReplacement(0);
        list.resume();
        // The list reloads on resume, so the record saved while it was paused makes two rows.
        assertEquals(2, ((RecyclerView) list.get().findViewById(R.id.l2_recyclerView)).getAdapter().getItemCount());
    }

    /** A delete that storage refuses keeps the row. */
    @Test
    public void failedDeleteKeepsRow() {
        Sc1_HomePage home = openHome();
        downloadAll(home);
        saveUnmetered();
        A3_SavedListActivity pending = openList(home, R.id.sc1_uploadPending);
        Process process = new Process(app);
        // The record leaves storage while the list shows it.
        process.mannualDeleteSingle(process.getConsumerDataFromDatatable(false).get(0));
        // Storage no longer holds the record, so the delete is refused and the list stays open,
        // still showing the row.
        assertEquals("Consumer Entry could not be deleted. Try again!", delete(pending, 0));
        assertFalse(pending.isFinishing());
        assertEquals("1100000301", conId(pending, 0));
    }
}
