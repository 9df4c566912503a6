package gov.jalbelio.bema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import gov.jalbelio.bema.Activity.Sc1_HomePage;
import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import gov.jalbelio.bema.Service.UploadDatatoServerService;

public class UploadServiceTest extends Sc1Test {

    /** Taps Start Uploading and runs the service it starts until it has stopped itself. */
    void startUploading(Sc1_HomePage home) {
        home.findViewById(R.id.sc1_startUploading).performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        ServiceController<UploadDatatoServerService> service =
                Robolectric.buildService(UploadDatatoServerService.class, intent).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf() && !ApplicationFunctions.setGetServiceRunning(false, "GET"));
    }

    List<String> uploads() {
        List<String> calls = new ArrayList<>();
        for (Map<String, String> upload : server.uploads())
            calls.add(upload.get("method") + " " + upload.get("con_id"));
        return calls;
    }

    /** Every pending record goes up once, MR first; records saved later go up alone, MS before NI. */
    @Test
    public void startUploadingUploadsEachPendingRecordOnce() {
        Sc1_HomePage home = openHome();
        downloadAll(home);
        saveUnmetered();
        saveUnmetered();
        saveMeterReplacement(0);
        startUploading(home);
        assertEquals("[meterReplacementNew 1100000101, unmeterToMeter 1100000301, unmeterToMeter 1100000302]",
                uploads().toString());

        saveNewConsumer();
        saveMeterShift();
        startUploading(home);
        assertEquals("[updateMeterShift 1100000401, getMIRSNConsumer 1100000501]", uploads().subList(3, uploads().size()).toString());

        home.findViewById(R.id.sc1_refresh).performClick();
        assertEquals("0", text(home, R.id.sc1_uploadPending));
        assertEquals("5", text(home, R.id.sc1_uploadCompleted));
        assertEquals("Not Uploading", text(home, R.id.sc1_uploading_status));
        assertFalse(text(home, R.id.sc1_date_last_uploaded).equals("No Date"));
    }

    /**
     * Rounds repeat while the last save is newer than the round's start, with the running flag
     * that the home screen shows; the loop then ends and clears it.
     */
    @Test
    public void roundsRepeatWhileSavesAreNewer() {
        Sc1_HomePage home = openHome();
        downloadAll(home);
        saveMeterReplacement(0);
        home.findViewById(R.id.sc1_startUploading).performClick();
        ServiceController<UploadDatatoServerService> service = Robolectric.buildService(UploadDatatoServerService.class,
                shadowOf(app).getNextStartedService()).create();
        // A save lands while the round runs.
        ApplicationFunctions.setGetDateOfLastSaved(new Date(System.currentTimeMillis() + 1500), "SET");
        service.startCommand(0, 1);
        waitUntil(() -> uploads().size() == 1);
        home.findViewById(R.id.sc1_refresh).performClick();
        assertEquals("Uploading", text(home, R.id.sc1_uploading_status));

        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf() && !ApplicationFunctions.setGetServiceRunning(false, "GET"));
        home.findViewById(R.id.sc1_refresh).performClick();
        assertEquals("Not Uploading", text(home, R.id.sc1_uploading_status));
        assertEquals(1, uploads().size());
    }
}
