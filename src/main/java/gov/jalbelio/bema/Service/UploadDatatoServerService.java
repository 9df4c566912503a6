/*
 * An IntentService that uploads saved consumer records to a server on its worker thread when there
 * is an internet connection, repeating rounds while data keeps being saved after a round starts.
 * onStartCommand creates a Handler before the intent is handled, so onHandleIntent can post a
 * toast through it. A running flag held in ApplicationFunctions is set before uploading and
 * cleared when the loop ends.
 */
package gov.jalbelio.bema.Service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import gov.jalbelio.bema.Process.Process;

import java.util.Date;

public class UploadDatatoServerService extends IntentService {

    /**
     * Start time of the current round, compared against the last save time to decide whether
     * another round is needed.
     */
    private Date dateAndTimeWhenUploadStarts = null;
    private Handler handler;
    private int countOfUploadRoundsCompletedAfterLastSave = 0;

    public UploadDatatoServerService() {
        super("UploadDatatoServerService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread, so this Handler is bound to the main looper.
        handler = new Handler();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Repeat upload rounds as long as data was saved after the current round began.
        do {
            System.out.println("**************************************Inside uploadService Service ");
            dateAndTimeWhenUploadStarts = new Date();
            Process process = new Process(UploadDatatoServerService.this);

int consumersSavedCount = process.getSavedConsumerCountFromDatabase(false);
// Uploads only when at least one record is saved and a connection is available.
if (consumersSavedCount > 0 && ApplicationFunctions.checkInternetConnection(UploadDatatoServerService.this)) {
    ApplicationFunctions.setGetServiceRunning(true, "SET");
    process.uploadDataToServer();
} else if (consumersSavedCount > 0 && !ApplicationFunctions.checkInternetConnection(UploadDatatoServerService.this)) {
    // Toasts must be shown from the main thread, not the worker thread.
    handler.post(new Runnable() {
        @Override
        public void run() {
            Toast.makeText(UploadDatatoServerService.this, "No Internet Connection found!", Toast.LENGTH_SHORT).show();
        }
    });
    // stopSelf does not leave the loop, so execution still reaches the last-save check below.
    stopSelf();
}else if(consumersSavedCount<=0 && !ApplicationFunctions.setGetServiceRunning(false, "GET")){
    stopSelf();
    ApplicationFunctions.setGetServiceRunning(false, "SET");
}


            Date lastSaveDateAndTime = ApplicationFunctions.setGetDateOfLastSaved(null, "GET");
            if (lastSaveDateAndTime != null) {
                // Example: round starts at 10:00:05 and the last save was at 10:00:02, so nothing
                // is newer and the loop ends; a save at 10:00:07 would repeat it.
                if (dateAndTimeWhenUploadStarts.getTime() > lastSaveDateAndTime.getTime()) {
                    stopSelf();
                    ApplicationFunctions.setGetServiceRunning(false, "SET");
                    break;
                }
            } else {
                stopSelf();
                ApplicationFunctions.setGetServiceRunning(false, "SET");
                break;
            }
        } while (true);

    }
}
