/*
 * Checks HomePage's download cards and Process's download and upgrade paths against the server
 * data. download taps a card and polls until both static downloading flags are clear. Tests then
 * read HomePage counts or query Process, and logKeys flattens the log into "key text" strings for
 * contains checks. databaseOfVersion rebuilds the database in an older shape, so that opening it
 * through Process runs the upgrade steps.
 */
package gov.jalbelio.bema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import gov.jalbelio.bema.Activity.HomePage;
import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.DatabaseAccess.LocalDatabase;
import gov.jalbelio.bema.Entity.ApplicationLog;
import gov.jalbelio.bema.Entity.SavedMeter;
import gov.jalbelio.bema.Process.Process;

public class HomePageDownloadTest extends AppTest {

    /**
     * Reads a TextView's current text, such as a count shown on HomePage.
     */
    static String text(HomePage home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    static void download(HomePage home, int card) {
        home.findViewById(card).performClick();
        // Both flags are polled because the two cards start different downloads; the wait ends
        // only when neither is running.
        waitUntil(() -> !ApplicationVariables.isConsumerDownloadingInProgress.get()
                && !ApplicationVariables.isMeterDownloadingInProgress.get());
    }

    static List<String> logKeys(Process process) {
        List<String> keys = new ArrayList<>();
        // Each entry becomes its key, a space and its text, which the asserts match as substrings.
        for (ApplicationLog log : process.getLogList())
            keys.add(log.getLogKey() + " " + log.getLogText());
        return keys;
    }

    @Test
    public void consumersAndMetersDownloadToHomePageCounts() {
        HomePage home = loginToHomePage();
        // Nothing is counted before the first download.
        assertEquals("0", text(home, R.id.a5_textView_consumersPendingCount));

        download(home, R.id.a5_cardView_downloadConsumer);
        // MR 3, MR_PC 2 and UM 2 of the user's consumers.
        assertEquals("7", text(home, R.id.a5_textView_consumersPendingCount));
        // After the download the card's label is Consumers.
        assertEquals("Consumers", text(home, R.id.a5_textView_downloadConsumers));

        download(home, R.id.a5_cardView_downloadNewMeter);
        // Meters come through their own card; the server data holds six.
        assertEquals("6", text(home, R.id.a5_textView_metersPendingCount));

        Process process = new Process(home);
        // The three MR rows in the table match the Downloaded and Saved counts in the MR log
        // entry.
        assertEquals(3, process.getRowCountOfParticularConsumerTypeFromTableDownloadedConsumers("MR"));
        String log = logKeys(process).toString();
        assertTrue(log, log.contains("LOG_KEY_DOWNLOAD_CONSUMERS_METER_REPLACEMENT MR Downloaded : 3 Saved : 3"));
        assertTrue(log, log.contains("LOG_KEY_DOWNLOAD_METERS  Downloaded : 6 Saved : 6"));
    }

    @Test
    public void downloadWithoutNetworkShowsAlert() {
        HomePage home = loginToHomePage();
        // The network is cut after login, so only the download meets it.
        networkOff();
        home.findViewById(R.id.a5_cardView_downloadConsumer).performClick();
        assertTrue(ApplicationFunctions.noInternetAlertDialog.isShowing());
        // The downloading flag stays false: the network check comes before any download begins.
        assertEquals(false, ApplicationVariables.isConsumerDownloadingInProgress.get());
    }

    @Test
    public void singleErrorRecordMeansNoConsumers() {
        HomePage home = loginToHomePage();
        Process process = new Process(home);
        // FU2002 has one MR consumer and no MR_PC: the single ERROR record of MR_PC gives -100,
        // which the MR download leaves out of its count.
        assertEquals(1, process.downloadConsumerList("FU2002", "pass2002", DEVICE, "MR"));
        // For FU2002's MS answer the download saves nothing and returns 0, and the log gets an
        // entry carrying MS and ERROR.
        assertEquals(0, process.downloadConsumerList("FU2002", "pass2002", DEVICE, "MS"));
        assertTrue(logKeys(process).toString().contains("MS ERROR"));
        // HomePage's download of MR, MR_PC and UM leaves the -100 of MR_PC out too: MR 1 + UM 1.
        assertEquals(2, process.downloadConsumerList("FU2002", "pass2002", DEVICE));
    }

    @Test
    public void allocatedConsumerSurvivesSecondDownload() {
        HomePage home = loginToHomePage();
        download(home, R.id.a5_cardView_downloadConsumer);
        Process process = new Process(home);
        ContentValues allocated = new ContentValues();
        // Marks one downloaded consumer as taken, as saving a job does.
        allocated.put("ALLOCATED_STATUS", Boolean.TRUE.toString());
        process.updateSpecificColumnsInTable("TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID"}, new String[]{"1100000101"}, allocated);

        download(home, R.id.a5_cardView_downloadConsumer);
        // Seven less the allocated one: allocated consumers are not counted as pending, so the
        // second download kept its allocated status.
        assertEquals("6", text(home, R.id.a5_textView_consumersPendingCount));
        // The allocated consumer is still there exactly once; the second download did not add a
        // duplicate.
        assertEquals(1, process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER",
                new String[]{"CONSUMERID"}, new String[]{"1100000101"}));
    }

    private static void drop(SQLiteDatabase db, String table, String... columns) {
        for (String column : columns)
            db.execSQL("ALTER TABLE " + table + " DROP COLUMN " + column);
    }

    private static void insert(SQLiteDatabase db, String table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        // Arguments are column, value pairs; an odd count runs past the end of the array.
        for (int i = 0; i < columnsAndValues.length; i += 2)
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        // insertOrThrow throws on a constraint failure instead of returning -1, so a bad fixture
        // row stops the test.
        db.insertOrThrow(table, null, values);
    }

    /** The app's database as an earlier version left it: what later upgrade steps add is dropped. */
    private void databaseOfVersion(int version) {
        // With the file gone, LocalDatabase creates the current schema, which the steps below cut
        // back.
        app.deleteDatabase(LocalDatabase.DATABASE_NAME);
        SQLiteDatabase db = new LocalDatabase(app).getWritableDatabase();
        // Columns from the newest step are dropped for every version, 4 included.
        drop(db, "TABLE_METER_REPLACEMENT", "OLDMETERREADINGKVA", "OLDMETERLOADKW", "OLDMETERLOADKVA", "OLDMETERPF");
        drop(db, "TABLE_METER_REPLACEMENT_PHASE_CHANGE", "OLDMETERREADINGKVA");
        // The blocks are cumulative: version 1 passes all three, version 2 the first two, version
        // 3 only this one.
        if (version <= 3) {
            for (String table : new String[]{"TABLE_METER_REPLACEMENT_PHASE_CHANGE", "TABLE_IMAGES_TO_UPLOAD", "TABLE_LOG"})
                db.execSQL("DROP TABLE " + table);
            drop(db, "TABLE_DOWNLOADED_CONSUMER", "ALLOCATED_STATUS");
            drop(db, "TABLE_DOWNLOADED_METER", "ALLOCATED_STATUS");
            drop(db, "TABLE_METER_SHIFT", "ALLOCATION_DATE", "ACTIVITY", "CONSUMER_PHASE");
            drop(db, "TABLE_METER_REPLACEMENT", "IS_OLD_METER_IMAGE_UPLOADED");
            for (String table : new String[]{"TABLE_METER_REPLACEMENT", "TABLE_UNMETERED"})
                drop(db, table, "IS_NEW_METER_IMAGE_UPLOADED", "ALLOCATION_DATE", "IS_BASIC_DETAILS_UPLOADED",
                        "ACTIVITY", "NEWMETERMAKE", "NEWMETERPHASE", "CONSUMER_PHASE");
            // A phase-change consumer with its saved replacement, and an unmetered entry whose
            // consumer is no longer in the downloaded list.
            insert(db, "TABLE_DOWNLOADED_CONSUMER", "CONSUMERID", "C1", "ACTIVITY", "MR_PC", "PHASE", "1", "OLDMETERNO", "OM1");
            insert(db, "TABLE_DOWNLOADED_METER", "METERNO", "NM1", "MAKE", "GENUS", "PHASE", "3");
            insert(db, "TABLE_METER_REPLACEMENT", "CONSUMERID", "C1", "NEWMETERID", "NM1", "OLDMETERID", "OM1");
            insert(db, "TABLE_UNMETERED", "CONSUMERID", "C9", "NEWMETERID", "NM9");
            // SAVEDDATE holds Date.toString(), the default Date text rather than a formatted date.
            insert(db, "TABLE_SAVED_DATA", "CONSUMERID", "C1", "ACTIVITY", "MR", "OLDMETERNO", "OM1", "NEWMETERNO", "NM1", "SAVEDDATE", new java.util.Date().toString());
        }
        if (version <= 2)
            drop(db, "TABLE_METER_REPLACEMENT", "NEWMETERPOSITION");
        if (version <= 1) {
            drop(db, "TABLE_METER_REPLACEMENT", "MRTNUMBER");
            drop(db, "TABLE_UNMETERED", "MRTNUMBER");
        }
        // The lower version number makes the next open run the upgrade from that version.
        db.setVersion(version);
        // Closed so the next open, made through Process, sees the lowered version.
        db.close();
    }

    @Test
    public void olderDatabasesUpgradeWithTheirSavedWork() {
        Process process = new Process(app);
        // Each version is rebuilt from scratch, so one upgrade's result never feeds the next.
        for (int version = 1; version <= 4; version++) {
            databaseOfVersion(version);
            if (version <= 3) {
                // C1's saved job sat in the meter replacement table, but C1 is an MR_PC consumer;
                // after the upgrade it reads back as phase-change data, its phase taken from the
                // consumer row and its make from meter NM1.
                SavedMeter moved = process.getPhaseChangeDataFromDatabase().get(0);
                assertEquals("C1 MR_PC 1 GENUS", moved.getConsumerId() + " " + moved.getActivity() + " "
                        + moved.getConsumerPhase() + " " + moved.getNewMeterMake());
                // Moved rather than copied: the replacement table is left empty.
                assertEquals(0, process.getRowCountFromTableMeterReplacement());
                // The unmetered row for C9 is kept even though C9 is not among the downloaded
                // consumers.
                assertEquals(1, process.getRowCountFromTableUnMetered());
                // The images table was dropped before the upgrade, so all three images listed here
                // come from the upgrade itself.
                assertEquals(3, process.getImageList(null, null).size());
            }
            SavedMeter entry = new SavedMeter();
            entry.setConsumerId("C2");
            entry.setActivity("MR");
            entry.setOldMeterLoadKW("4");
            // Saving an old-meter load works at every version, so the columns dropped for all
            // versions were added back.
            assertEquals("version " + version, 1, process.saveMeterReplacementDataToDatabase(entry));
            // Versions 1 to 3 left the table empty after the move and version 4 had no rows, so
            // the first row is the one just saved.
            assertEquals("4", process.getMeterReplacementDataFromDatabase().get(0).getOldMeterLoadKW());
        }
    }
}
