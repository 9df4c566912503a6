package gov.jalbelio.bema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import gov.jalbelio.bema.Activity.HomePage;
import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.Entity.ApplicationLog;
import gov.jalbelio.bema.Process.Process;

public class HomePageDownloadTest extends AppTest {

    static String text(HomePage home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    static void download(HomePage home, int card) {
        home.findViewById(card).performClick();
        waitUntil(() -> !ApplicationVariables.isConsumerDownloadingInProgress.get()
                && !ApplicationVariables.isMeterDownloadingInProgress.get());
    }

    static List<String> logKeys(Process process) {
        List<String> keys = new ArrayList<>();
        for (ApplicationLog log : process.getLogList())
            keys.add(log.getLogKey() + " " + log.getLogText());
        return keys;
    }

    @Test
    public void consumersAndMetersDownloadToHomePageCounts() {
        HomePage home = loginToHomePage();
        assertEquals("0", text(home, R.id.a5_textView_consumersPendingCount));

        download(home, R.id.a5_cardView_downloadConsumer);
        // MR 3, MR_PC 2 and UM 2 of the user's consumers.
        assertEquals("7", text(home, R.id.a5_textView_consumersPendingCount));
        assertEquals("Consumers", text(home, R.id.a5_textView_downloadConsumers));

        download(home, R.id.a5_cardView_downloadNewMeter);
        assertEquals("6", text(home, R.id.a5_textView_metersPendingCount));

        Process process = new Process(home);
        assertEquals(3, process.getRowCountOfParticularConsumerTypeFromTableDownloadedConsumers("MR"));
        String log = logKeys(process).toString();
        assertTrue(log, log.contains("LOG_KEY_DOWNLOAD_CONSUMERS_METER_REPLACEMENT MR Downloaded : 3 Saved : 3"));
        assertTrue(log, log.contains("LOG_KEY_DOWNLOAD_METERS  Downloaded : 6 Saved : 6"));
    }

    @Test
    public void downloadWithoutNetworkShowsAlert() {
        HomePage home = loginToHomePage();
        networkOff();
        home.findViewById(R.id.a5_cardView_downloadConsumer).performClick();
        assertTrue(ApplicationFunctions.noInternetAlertDialog.isShowing());
        assertEquals(false, ApplicationVariables.isConsumerDownloadingInProgress.get());
    }

    @Test
    public void singleErrorRecordMeansNoConsumers() {
        HomePage home = loginToHomePage();
        Process process = new Process(home);
        // FU2002 has one MR consumer and no MR_PC: the single ERROR record of MR_PC gives -100,
        // which the MR download leaves out of its count.
        assertEquals(1, process.downloadConsumerList("FU2002", "pass2002", DEVICE, "MR"));
        assertEquals(0, process.downloadConsumerList("FU2002", "pass2002", DEVICE, "MS"));
        assertTrue(logKeys(process).toString().contains("MS ERROR"));
    }

    @Test
    public void allocatedConsumerSurvivesSecondDownload() {
        HomePage home = loginToHomePage();
        download(home, R.id.a5_cardView_downloadConsumer);
        Process process = new Process(home);
        ContentValues allocated = new ContentValues();
        allocated.put("ALLOCATED_STATUS", Boolean.TRUE.toString());
        process.updateSpecificColumnsInTable("TABLE_DOWNLOADED_CONSUMER", new String[]{"CONSUMERID"}, new String[]{"1100000101"}, allocated);

        download(home, R.id.a5_cardView_downloadConsumer);
        assertEquals("6", text(home, R.id.a5_textView_consumersPendingCount));
        assertEquals(1, process.getRowCountFromTableWithCondition("TABLE_DOWNLOADED_CONSUMER",
                new String[]{"CONSUMERID"}, new String[]{"1100000101"}));
    }
}
