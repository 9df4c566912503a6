/*
 * Builds HomePage states through real taps and Process calls, then checks what its cards show,
 * open and send. homeWithDownloads logs in and fills the database from the server. saveJob writes
 * a finished job with its photos and allocation flags, as the entry screen would. list, row and
 * rows lay out ListActivity's RecyclerView so its rows can be read and tapped. Upload tests read
 * server.uploads() for the requests received, in order, and Process for what the database keeps
 * afterwards.
 */
package gov.jalbelio.bema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import gov.jalbelio.bema.Activity.HomePage;
import gov.jalbelio.bema.Activity.ListActivity;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.Entity.Consumer;
import gov.jalbelio.bema.Entity.Image;
import gov.jalbelio.bema.Entity.Meter;
import gov.jalbelio.bema.Entity.SavedMeter;
import gov.jalbelio.bema.Process.Process;

/** HomePage's cards after a download: counts, the lists in ListActivity, Upload All, the log. */
public class HomePageListsTest extends AppTest {

    /**
     * A small but real JPEG, so a photo shown from the database decodes to a BitmapDrawable.
     */
    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** Logs in and downloads consumers and meters through HomePage's cards. */
    HomePage homeWithDownloads() {
        HomePage home = loginToHomePage();
        // Both cards are tapped before waiting, so the two downloads may overlap; the wait covers
        // both flags.
        tap(home.findViewById(R.id.a5_cardView_downloadConsumer));
        tap(home.findViewById(R.id.a5_cardView_downloadNewMeter));
        waitUntil(() -> !ApplicationVariables.isConsumerDownloadingInProgress.get()
                && !ApplicationVariables.isMeterDownloadingInProgress.get());
        return home;
    }

    /** Saves a job through Process as the entry screen (Meter_Replacement_a7.saveAllData) does. */
    static void saveJob(Process process, String activity, String consumerId, String meterNo, byte[] newPhoto) {
        // Looked up by id and activity together, so that pair must be among the downloaded
        // consumers.
        Consumer consumer = process.getConsumerDetailFromDatabase(consumerId, activity);
        Meter meter = process.getMeterDetailCompleteFromDatabase(meterNo);
        SavedMeter job = new SavedMeter();
        job.setConsumerId(consumerId);
        job.setActivity(activity);
        job.setConsumerName(consumer.getConsumerName());
        job.setAddress(consumer.getAddress());
        job.setPhoneNo(consumer.getMobileNo());
        job.setConsumerPhase(consumer.getPhase());
        job.setNewMeterNo(meterNo);
        job.setNewMeterMake(meter.getMake());
        job.setNewMeterPhase(meter.getMeterPhase());
        job.setNewReplacedPosition("Inside Home");
        job.setTerminalSealNo("TS-" + consumerId);
        job.setBodySealNo("BS-" + consumerId);
        job.setMrtNo("MRT-1");
        job.setNewMeterLatitude("25.61");
        job.setNewMeterLongitude("85.14");
        // Today's date in dd-MM-yyyy, the form in which the installation date is stored and shown
        // and which the date-change tests compare.
        job.setAllocationDate(new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        // Every stage starts as not uploaded, so Upload All has the basic details and every photo
        // still to send.
        job.setIsBasicDetailsUploaded("false");
        job.setIsOldMeterImageUploaded("false");
        job.setIsNewMeterImageUploaded("false");
        List<Image> images = new ArrayList<>();
        // UM jobs have no old meter: no old-meter fields, no old photo, and they go to the
        // unmetered table; MR goes to the replacement table and any other activity, here MR_PC, to
        // the phase-change table.
        if (!activity.equals("UM")) {
            job.setOldMeterNo(consumer.getOldMeterNo());
            job.setOldMeterStatus("OK");
            job.setOldMeterReading("99999");
            images.add(image(activity, consumerId, consumer.getOldMeterNo(), jpeg(), "_OLD_METER_PHOTO"));
            assertTrue(activity.equals("MR") ? process.insertMeterReplacementDataToLocalDataBase(job) >= 0
                    : process.insertMeterReplacementWithPhaseChangeDataToLocalDataBase(job) >= 0);
        } else {
            assertTrue(process.insertUnMeteredConsumerDataToLocalDataBase(job) >= 0);
        }
        // Every job gets a new-meter photo, so MR and MR_PC jobs hold two images and UM jobs one.
        images.add(image(activity, consumerId, meterNo, newPhoto, "_NEW_METER_PHOTO"));
        for (Image image : images)
            assertTrue(process.saveImage(image) >= 0);
        ContentValues allocated = new ContentValues();
        // Marking the consumer and meter as allocated is what takes them out of HomePage's pending
        // counts after a resume.
        allocated.put("ALLOCATED_STATUS", "true");
        // The consumer is matched on id and activity together, so the same id under another
        // activity stays free.
        process.updateSpecificColumnsInTable("TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID", "ACTIVITY"}, new String[]{consumerId, activity}, allocated);
        process.updateSpecificColumnsInTable("TABLE_DOWNLOADED_METER", new String[]{"METERNO"}, new String[]{meterNo}, allocated);
    }

    /**
     * The flag is the activity plus the suffix; for example MR and _OLD_METER_PHOTO give
     * MR_OLD_METER_PHOTO, the req_type Upload All sends for that photo.
     */
    static Image image(String activity, String consumerId, String meterNo, byte[] photo, String flag) {
        Image image = new Image();
        image.setActivity(activity);
        image.setConId(consumerId);
        image.setMeterNo(meterNo);
        image.setMeterImage(photo);
        image.setUploadStatus("false");
        image.setPicFlag(activity + flag);
        return image;
    }

    /** A person's tap: only on a view that is shown and enabled. */
    static void tap(View view) {
        // A hidden or disabled view fails the assertion instead of being clicked, which
        // performClick alone would allow.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        // Idling afterwards runs whatever the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Object screen, int id) {
        // Accepts an activity or a view, such as a list row, as the root to search.
        View view = screen instanceof android.app.Activity ? ((android.app.Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The title of the latest app alert (its general_dialog view, else its own title). */
    static String alertTitle() {
        AlertDialog[] alert = new AlertDialog[1];
        // ProgressDialog is also an AlertDialog, so it is skipped; the wait goes on until a plain
        // alert is showing.
        waitUntil(() -> (alert[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && !(alert[0] instanceof ProgressDialog) && alert[0].isShowing());
        TextView title = alert[0].findViewById(R.id.gen_title);
        // Alerts built on the general_dialog layout carry their title in gen_title; any other
        // alert falls back to the standard title.
        return title != null ? title.getText().toString() : shadowOf(alert[0]).getTitle().toString();
    }

    static ListActivity open(Intent intent) {
        // Fails unless the intent targets ListActivity, then builds and resumes it with that
        // intent.
        assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
    }

    static RecyclerView list(ListActivity list) {
        RecyclerView recyclerView = list.findViewById(R.id.a9_recyclerView);
        // A RecyclerView creates rows only once measured and laid out; 1080 wide and up to 20000
        // tall gives every row in these small lists a view holder.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        recyclerView.layout(0, 0, 1080, recyclerView.getMeasuredHeight());
        return recyclerView;
    }

    static View row(ListActivity list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that was not laid out, and
        // .itemView would then throw; the tall layout in list avoids that here.
        return list(list).findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(ListActivity list) {
        RecyclerView.Adapter<?> adapter = list(list).getAdapter();
        // A list that never set an adapter counts as empty.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Only sets the search text; the filtered count is read by the next rows call, which lays the
     * list out again.
     */
    static void search(ListActivity list, String text) {
        ((EditText) list.findViewById(R.id.a9_editText_search)).setText(text);
    }

    @Test
    public void cardsGuardWhenNothingToShowAndCountsRefreshOnResume() {
        HomePage home = loginToHomePage();
        int[][] cards = {{R.id.a5_cardView_viewMetersPending}, {R.id.a5_cardView_viewMeterReplacementPending},
                {R.id.a5_cardView_viewPhaseChangePending}, {R.id.a5_cardView_viewUnMeteredPending},
                {R.id.a5_cardView_viewUploadPending}, {R.id.a5_cardView_log}};
        String[] titles = {"No Meters available", "No Consumers available", "No Consumers available",
                "No Consumers available", "No Upload Pending available", "No Log available"};
        // Each card with nothing behind it must show its own alert and start no activity; the
        // alert is dismissed before the next card is tried.
        for (int i = 0; i < cards.length; i++) {
            tap(home.findViewById(cards[i][0]));
            assertEquals(titles[i], alertTitle());
            assertNull(nextStarted(home));
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }

        // A fresh login with downloads replaces home and the homePage controller; the first
        // HomePage is not used again.
        home = homeWithDownloads();
        saveJob(new Process(home), "MR", "1100000101", "GN1000001", jpeg());
        // Saving alone does not refresh HomePage, so the count is still 7 until it resumes.
        assertEquals("7", text(home, R.id.a5_textView_consumersPendingCount));
        // After the resume, consumers drop from 7 to 6 and meters from 6 to 5 for the allocated
        // pair, with one record to upload holding two photos.
        homePage.pause().resume();
        assertEquals("6", text(home, R.id.a5_textView_consumersPendingCount));
        assertEquals("5", text(home, R.id.a5_textView_metersPendingCount));
        assertEquals("1", text(home, R.id.a5_textView_uploadPendingCount));
        assertEquals("2", text(home, R.id.a5_textView_imagesUploadPendingCount));
    }

    @Test
    public void viewOnlyListsShowPendingAndFilterBySearch() {
        HomePage home = homeWithDownloads();

        tap(home.findViewById(R.id.a5_cardView_viewMetersPending));
        ListActivity meters = open(nextStarted(home));
        assertEquals(6, rows(meters));
        // Part of a meter number typed in lower case keeps three meters; searching by make in
        // lower case also keeps three.
        search(meters, "sc3");
        assertEquals(3, rows(meters));
        search(meters, "genus");
        assertEquals(3, rows(meters));
        // Tapping a row in a list opened from HomePage's view cards does not close the list.
        tap(row(meters, 0));
        assertFalse(meters.isFinishing());

        tap(home.findViewById(R.id.a5_cardView_viewMeterReplacementPending));
        ListActivity consumers = open(nextStarted(home));
        // The title follows the card; the list holds the three MR consumers.
        assertEquals("Meter Replacement", text(consumers, R.id.a9_title));
        assertEquals(3, rows(consumers));
        assertEquals("Asha Verma", text(row(consumers, 0), R.id.i0_consumerName));
        // Name, address, mobile, consumer number and old meter number are searched, each
        // consumer listed once.
        String[][] searches = {{"asha", "1"}, {"rampur", "3"}, {"9811100102", "1"}, {"110000010", "3"}, {"om10103", "1"}, {"  ", "3"}};
        for (String[] s : searches) {
            search(consumers, s[0]);
            assertEquals(s[0], Integer.parseInt(s[1]), rows(consumers));
        }
        tap(row(consumers, 0));
        assertFalse(consumers.isFinishing());

        tap(home.findViewById(R.id.a5_cardView_viewPhaseChangePending));
        // The phase-change and unmetered cards list two consumers each, matching the MR_PC and UM
        // downloads.
        assertEquals(2, rows(open(nextStarted(home))));
        tap(home.findViewById(R.id.a5_cardView_viewUnMeteredPending));
        assertEquals(2, rows(open(nextStarted(home))));
    }

    @Test
    public void uploadAllSendsEveryStageAndClearsFinishedRecords() {
        HomePage home = homeWithDownloads();
        Process process = new Process(home);
        saveJob(process, "MR", "1100000101", "GN1000001", jpeg());
        saveJob(process, "MR_PC", "1100000201", "SC3000001", jpeg());
        saveJob(process, "UM", "1100000301", "GN1000002", jpeg());
        homePage.pause().resume();
        // Three records, one for each activity, are pending upload once HomePage resumes.
        assertEquals("3", text(home, R.id.a5_textView_uploadPendingCount));

        tap(home.findViewById(R.id.a5_cardView_uploadAll));
        // A second tap while uploading only raises the in-progress alert; no second upload starts,
        // as the total of seven requests shows.
        tap(home.findViewById(R.id.a5_cardView_uploadAll));
        assertEquals("Uploading in progress", alertTitle());
        // Seven requests: three basic-detail records plus the old and new photos of the MR and
        // MR_PC jobs.
        waitUntil(() -> !ApplicationVariables.isUploadingInProgress.get() && server.uploads().size() == 7);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> sent = new ArrayList<>();
        for (Map<String, String> upload : server.uploads())
            sent.add(upload.containsKey("req_type") ? upload.get("req_type") : upload.get("method"));
        // All the basic details go first, in MR, MR_PC, UM order, then the photos record by
        // record, old before new.
        assertEquals("[MR_BASIC_DETAILS, MR_PC_BASIC_DETAILS, unmeterToMeter, MR_OLD_METER_PHOTO, MR_NEW_METER_PHOTO, "
                + "MR_PC_OLD_METER_PHOTO, MR_PC_NEW_METER_PHOTO]", sent.toString());
        // The first request carries the terminal seal that saveJob set for the MR consumer.
        assertEquals("TS-1100000101", server.uploads().get(0).get("term_seal_no"));
        // Finished records and their images are deleted from every job table.
        for (String table : new String[]{"TABLE_METER_REPLACEMENT", "TABLE_METER_REPLACEMENT_PHASE_CHANGE", "TABLE_UNMETERED", "TABLE_IMAGES_TO_UPLOAD"})
            assertEquals(table, 0, process.getRowCountFromTableWithCondition(table, null, null));
        // Consumers with finished jobs are removed from the downloaded list.
        for (String consumer : new String[]{"1100000101", "1100000201", "1100000301"})
            assertEquals(0, process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID"}, new String[]{consumer}));
        // Of the six meters, the three that were used are gone.
        assertEquals(3, process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_METER", null, null));
        assertEquals("0", text(home, R.id.a5_textView_uploadPendingCount));
        assertEquals("0", text(home, R.id.a5_textView_imagesUploadPendingCount));
        // The upload card's label returns to Upload All once uploading ends.
        assertEquals("Upload All", text(home, R.id.a5_textView_uploadAll));
    }

    @Test
    public void partlyUploadedRecordKeepsItsProgress() {
        HomePage home = homeWithDownloads();
        Process process = new Process(home);
        // The stand-in refuses an empty photo, so only the new meter's image stays pending.
        saveJob(process, "MR", "1100000102", "SC3000002", new byte[0]);
        tap(home.findViewById(R.id.a5_cardView_uploadAll));
        // Three requests: the basic details, the old photo, and the new photo that the server
        // refuses.
        waitUntil(() -> !ApplicationVariables.isUploadingInProgress.get() && server.uploads().size() == 3);
        shadowOf(Looper.getMainLooper()).idle();

        // Each stage keeps its own flag, so a later upload needs to send only the stage still
        // pending.
        SavedMeter left = process.getMeterReplacementDataFromDatabase(null, null).get(0);
        assertEquals("true", left.getIsBasicDetailsUploaded());
        assertEquals("true", left.getIsOldMeterImageUploaded());
        assertEquals("false", left.getIsNewMeterImageUploaded());
        // Only the refused image stays in the images table.
        assertEquals(1, process.getRowCountFromTableWithCondition("TABLE_IMAGES_TO_UPLOAD", null, null));
        // The consumer is kept while any part of its record is still unsent.
        assertEquals(1, process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID"}, new String[]{"1100000102"}));
        // With its basic details sent, the record no longer counts as pending upload, but its
        // image still counts.
        assertEquals("0", text(home, R.id.a5_textView_uploadPendingCount));
        assertEquals("1", text(home, R.id.a5_textView_imagesUploadPendingCount));
    }

    /**
     * Opens the upload-pending list from HomePage's card and returns it.
     */
    ListActivity uploadList(HomePage home) {
        tap(home.findViewById(R.id.a5_cardView_viewUploadPending));
        return open(nextStarted(home));
    }

    @Test
    public void uploadListUploadsDeletesAndShowsPhotos() {
        HomePage home = homeWithDownloads();
        Process process = new Process(home);
        saveJob(process, "MR", "1100000101", "GN1000001", jpeg());
        saveJob(process, "UM", "1100000302", "SC3000001", jpeg());

        ListActivity list = uploadList(home);
        assertEquals(2, rows(list));
        // The old-meter status card opens a dialog showing that photo, decoded from the database.
        tap(row(list, 0).findViewById(R.id.l2_cardView_uploadStatusOldMeter));
        ImageView photo = ShadowDialog.getLatestDialog().findViewById(R.id.d2_imageView);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        ShadowDialog.getLatestDialog().dismiss();
        // Row 1 is the UM job; its new-meter card also shows the photo.
        tap(row(list, 1).findViewById(R.id.l2_cardView_uploadStatusNewMeter));
        assertTrue(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.d2_imageView)).getDrawable() instanceof BitmapDrawable);
        ShadowDialog.getLatestDialog().dismiss();

        // The data status card uploads only this record's basic details; the flag turns true once
        // the server answers.
        tap(row(list, 0).findViewById(R.id.l2_cardView_uploadStatusData));
        waitUntil(() -> "true".equals(process.getMeterReplacementDataFromDatabase(null, null).get(0).getIsBasicDetailsUploaded()));
        assertEquals("MR_BASIC_DETAILS", server.uploads().get(0).get("req_type"));

        // Delete asks for confirmation, and the positive button carries it out.
        tap(row(list, 1).findViewById(R.id.l2_cardView_delete));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The job row is deleted, its consumer and meter go back to not allocated, its images are
        // removed, and the list finishes.
        assertEquals(0, process.getRowCountFromTableWithCondition("TABLE_UNMETERED", null, null));
        assertEquals(1, process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID", "ALLOCATED_STATUS"}, new String[]{"1100000302", "false"}));
        assertEquals(1, process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_METER", new String[]{"METERNO", "ALLOCATED_STATUS"}, new String[]{"SC3000001", "false"}));
        assertEquals(0, process.getRowCountFromTableWithCondition("TABLE_IMAGES_TO_UPLOAD", new String[]{"CONSUMERID"}, new String[]{"1100000302"}));
        assertTrue(list.isFinishing());
    }

    @Test
    public void installationDateChangeNeedsTodaysGrant() {
        HomePage home = homeWithDownloads();
        Process process = new Process(home);
        saveJob(process, "MR", "1100000101", "GN1000001", jpeg());
        saveJob(process, "MR", "1100000103", "GN1000002", jpeg());

        ListActivity list = uploadList(home);
        // Rows follow save order here; row 1 is the second MR job, whose change the server data
        // does not allow.
        tap(row(list, 1).findViewById(R.id.l2_cardView_changeDateOfInstallation));
        assertEquals("Permission Denied", alertTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The first job is allowed, so a date picker opens.
        tap(row(list, 0).findViewById(R.id.l2_cardView_changeDateOfInstallation));
        DatePickerDialog[] picker = new DatePickerDialog[1];
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && (picker[0] = (DatePickerDialog) ShadowDialog.getLatestDialog()).isShowing());
        // updateDate counts months from zero.
        picker[0].updateDate(2026, 0, 5);
        picker[0].getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picked date is stored in dd-MM-yyyy, and the row shows it at once.
        assertEquals("05-01-2026", process.getMeterReplacementDataFromDatabase(new String[]{"CONSUMERID"}, new String[]{"1100000101"}).get(0).getAllocationDate());
        assertEquals("05-01-2026", text(row(list, 0), R.id.l2_dateOfInstallation));
    }

    /** Answers isAllowedInstallationDateChange with the given text in place of the stand-in. */
    HttpServer answerDateChange(String reply) throws Exception {
        // The usual server is stopped so that this one can take its port.
        server.stop();
        // Listens on the port named by the http.proxyPort system property; Integer.getInteger
        // returns null when that property is unset, and unboxing it would then throw.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        // Every path gets the same SOAP envelope with reply as the result, whatever the request
        // was.
        http.createContext("/", exchange -> {
            byte[] body = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<r:isAllowedInstallationDateChangeResponse xmlns:r=\"http://utility.example/\"><r:result>" + reply
                    + "</r:result></r:isAllowedInstallationDateChangeResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            // The length is the byte count after UTF-8 encoding, not the character count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        return http;
    }

    @Test
    public void dateChangeRepliesAreChecked() throws Exception {
        HomePage home = homeWithDownloads();
        saveJob(new Process(home), "MR", "1100000101", "GN1000001", jpeg());
        ListActivity list = uploadList(home);
        // Today in the dd-MM-yyyy form that replies are checked against.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // A good reply is SUCCESS, the consumer id and a date joined by colons; a different
        // consumer, a date other than today, an unreadable date, and a reply without SUCCESS each
        // bring their own alert.
        String[][] replies = {{"SUCCESS:1100000999:" + today, "Invalid Consumer Id Returned"},
                {"SUCCESS:1100000101:01-01-2020", "Permission Denied"}, {"SUCCESS:1100000101:x", "Invalid Date Returned"},
                {"MAYBE", "No Data received"}};
        for (String[] reply : replies) {
            HttpServer answer = answerDateChange(reply[0]);
            try {
                tap(row(list, 0).findViewById(R.id.l2_cardView_changeDateOfInstallation));
                assertEquals(reply[0], reply[1], alertTitle());
                ShadowAlertDialog.getLatestAlertDialog().dismiss();
            } finally {
                // Stopped every round so the next round can bind the port again.
                answer.stop(0);
            }
        }
    }

    /** Typing in an empty consumer or meter list, as the entry screen opens them, finds nothing. */
    @Test
    public void searchInEmptyListsFindsNothing() {
        // Opened with the extras the entry screen sends and before any download, so both lists
        // start empty and a search still leaves zero rows.
        for (String type : new String[]{"CONSUMER_LIST", "METER_LIST"}) {
            ListActivity list = open(new Intent(app, ListActivity.class).putExtra("LIST_TYPE", type)
                    .putExtra("ACTIVITY_TYPE", "MR").putExtra("IS_ALLOCATED", "false").putExtra("PHASE", "1"));
            search(list, "asha");
            assertEquals(0, rows(list));
        }
    }

    @Test
    public void logListShowsDownloadEntries() {
        HomePage home = homeWithDownloads();
        tap(home.findViewById(R.id.a5_cardView_log));
        ListActivity log = open(nextStarted(home));
        assertEquals("Log", text(log, R.id.a9_title));
        List<String> shown = new ArrayList<>();
        // rows() lays the list out again on each call, and the list is small enough for every row
        // to be laid out.
        for (int i = 0; i < rows(log); i++)
            shown.add(text(row(log, i), R.id.i6_textView_heading) + ": " + text(row(log, i), R.id.i6_textView_log));
        // The heading is the log key and the text is the log text, joined here with a colon for
        // matching.
        assertTrue(shown.toString(), shown.contains("LOG_KEY_DOWNLOAD_METERS:  Downloaded : 6 Saved : 6"));
        assertTrue(shown.toString(), shown.contains("LOG_KEY_DOWNLOAD_CONSUMERS_PHASE_CHANGE: MR_PC Downloaded : 2 Saved : 2"));
    }
}
