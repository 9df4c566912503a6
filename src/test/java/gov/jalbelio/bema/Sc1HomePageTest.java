/*
 * Checks the home screen's summary, its downloads by type from buttons and drawer, the order of
 * checks before an entry screen opens, the saved counts and their lists, the GPS prompt and the
 * start of uploading. Most checks tap a view and read the toast it shows; the drawer helper opens
 * the drawer first and waits for a new toast. Records come from shared save helpers, and
 * networkOff cuts the connection for the offline cases.
 */
package gov.jalbelio.bema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import gov.jalbelio.bema.Activity.A1_MeterEntryActivity;
import gov.jalbelio.bema.Activity.A3_SavedListActivity;
import gov.jalbelio.bema.Activity.Login;
import gov.jalbelio.bema.Activity.Sc1_HomePage;
import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import gov.jalbelio.bema.Service.UploadDatatoServerService;

public class Sc1HomePageTest extends Sc1Test {

    /**
     * Toast text for every download tapped without a connection, from a button or the drawer.
     */
    static final String OFFLINE = "No internet connection found. Connect to internet first!";

    /** Picks a drawer item the way a user does: open the drawer, tap the item. */
    static String drawerForToast(Sc1_HomePage home, int item) {
        // Taps the view that opens the drawer before picking the item; performIdentifierAction
        // runs the item's handler, and the toast count marks when its toast has shown, since that
        // may happen only after the download completes.
        home.findViewById(R.id.sc1_myDownloads).performClick();
        idle();
        NavigationView drawer = home.findViewById(R.id.sc1_navigation);
        int before = ShadowToast.shownToastCount();
        drawer.getMenu().performIdentifierAction(item, 0);
        waitUntil(() -> ShadowToast.shownToastCount() > before);
        return latestToast();
    }

    @Test
    public void homeShowsSummaryAndDownloadsByType() {
        Sc1_HomePage home = openHome();
        assertEquals("Ravi Kumar", text(home, R.id.sc1_userName));
        assertEquals("0", text(home, R.id.sc1_uploadPending));
        assertEquals("0", text(home, R.id.sc1_uploadCompleted));
        assertEquals("Not Uploading", text(home, R.id.sc1_uploading_status));
        assertEquals("No Date", text(home, R.id.sc1_date_meters_downloaded));
        assertEquals("No Date", text(home, R.id.sc1_date_consumers_downloaded));

        // Each type from its button and from its drawer item: MR counts MR and MR_PC.
        assertEquals("6 Meters Downloaded", tapForToast(home.findViewById(R.id.sc1_download_meterList)));
        assertEquals("6 Meters Downloaded", drawerForToast(home, R.id.nav_dwnld_meter_list));
        // Each row holds button id, drawer item id and expected count, e.g. all consumers 9 and
        // meter replacement 5.
        int[][] byType = {{R.id.sc1_download_consumersList, R.id.nav_dwnld_cons_all, 9},
                {R.id.sc1_download_newConsumer, R.id.nav_dwnld_cons_new, 1},
                {R.id.sc1_download_unMetered, R.id.nav_dwnld_cons_unmetered, 2},
                {R.id.sc1_download_meterReplacement, R.id.nav_dwnld_cons_meter_replacement, 5},
                {R.id.sc1_download_meterShift, R.id.nav_dwnld_cons_meter_shift, 1}};
        for (int[] type : byType) {
            assertEquals(type[2] + " Consumers Downloaded", tapForToast(home.findViewById(type[0])));
            assertEquals(type[2] + " Consumers Downloaded", drawerForToast(home, type[1]));
        }
        // Refresh rereads the saved dates; the consumer date must match digits:digits,
        // digits-digits-four digits.
        home.findViewById(R.id.sc1_refresh).performClick();
        assertFalse(text(home, R.id.sc1_date_meters_downloaded).equals("No Date"));
        assertTrue(text(home, R.id.sc1_date_consumers_downloaded).matches("\\d+:\\d+, \\d+-\\d+-\\d{4}"));

        // New consumer entry and meter shifting are refused for this user with a toast.
        assertEquals("You are not authorized for New Consumer Meter Installation.",
                tapForToast(home.findViewById(R.id.sc1_act_newConsumer)));
        assertEquals("You are not authorized for Consumer Meter Shifting.",
                tapForToast(home.findViewById(R.id.sc1_act_meterShift)));

        networkOff();
        assertEquals(OFFLINE, tapForToast(home.findViewById(R.id.sc1_download_unMetered)));
        assertEquals(OFFLINE, drawerForToast(home, R.id.nav_dwnld_meter_list));
    }

    /**
     * Entry needs, in this order, consumers of the type, a meter list and a meter left; FU2002 has
     * one MR and one UM consumer and two meters. "All" leaves out each type that has none.
     */
    @Test
    public void entryChecksDataInOrder() {
        // The device id is set before logging in as FU2002; the wait ends once login has started
        // its next screen, and only then is a home screen built.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60002");
        Login login = login("FU2002", "pass2002");
        waitUntil(() -> nextStarted(login) != null);
        Sc1_HomePage home = Robolectric.buildActivity(Sc1_HomePage.class).setup().get();
        idle();

        // Without consumers of the type the first check refuses; once consumers are downloaded the
        // missing meter list is the next refusal, and no screen starts.
        assertEquals("No Consumers Downloaded for this category!", tapForToast(home.findViewById(R.id.sc1_act_meterReplacement)));
        assertEquals("2 Consumers Downloaded", tapForToast(home.findViewById(R.id.sc1_download_consumersList)));
        assertEquals("No Meter List Found. Download Meters first!", tapForToast(home.findViewById(R.id.sc1_act_meterReplacement)));
        assertNull(nextStarted(home));
        tapForToast(home.findViewById(R.id.sc1_download_meterList));

        home.findViewById(R.id.sc1_act_meterReplacement).performClick();
        Intent entry = nextStarted(home);
        assertEquals(A1_MeterEntryActivity.class.getName(), entry.getComponent().getClassName());
        // The entry intent names the job in ACTIVITY_TYPE.
        assertEquals("ACTIVITY_METER_REPLACEMENT", entry.getStringExtra("ACTIVITY_TYPE"));
        saveMeterReplacement(0);
        saveUnmetered();

        // One MR and one UM save use up both meters, so un-metered entry is then refused and
        // nothing starts.
        assertEquals("All meters downloaded have been allocated by you. Download meter list for more meters",
                tapForToast(home.findViewById(R.id.sc1_act_unMetered)));
        assertNull(nextStarted(home));
    }

    @Test
    public void countsOpenSavedListsAndStartUploading() {
        Sc1_HomePage home = openHome();
        // A count opens its list only when it has records.
        assertEquals("No Consumers found in this category!", tapForToast(home.findViewById(R.id.sc1_uploadPending)));
        downloadAll(home);
        saveMeterReplacement(0);
        home.findViewById(R.id.sc1_refresh).performClick();
        assertEquals("1", text(home, R.id.sc1_uploadPending));
        assertFalse(text(home, R.id.sc1_date_last_activity_saved).equals("No Date"));

        home.findViewById(R.id.sc1_uploadPending).performClick();
        Intent list = nextStarted(home);
        assertEquals(A3_SavedListActivity.class.getName(), list.getComponent().getClassName());
        // The pending count opens the saved list with ACTIVITY set to ACTIVITY_SAVED.
        assertEquals("ACTIVITY_SAVED", list.getStringExtra("ACTIVITY"));
        assertEquals("No Consumers found in this category!", tapForToast(home.findViewById(R.id.sc1_uploadCompleted)));

        // Start uploading starts UploadDatatoServerService; offline it shows a toast and starts
        // nothing.
        home.findViewById(R.id.sc1_startUploading).performClick();
        assertEquals(UploadDatatoServerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        networkOff();
        assertEquals("No internet connection found!", tapForToast(home.findViewById(R.id.sc1_startUploading)));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void gpsPromptWhenGpsIsOff() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Sc1_HomePage home = openHome();
        // With GPS off, opening the home screen shows the prompt; its positive button starts the
        // location settings screen.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Turn on Location!", shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(home).getAction());
    }

    /** Opened with uploads pending, the home screen starts the service and shows it uploading. */
    @Test
    public void homeStartsPendingUploadsAndShowsIt() {
        downloadAll(openHome());
        saveMeterReplacement(0);
        // A new home screen opened while one record waits for upload starts the upload service
        // without any tap.
        Sc1_HomePage home = Robolectric.buildActivity(Sc1_HomePage.class).setup().get();
        waitUntil(() -> shadowOf(app).getNextStartedService() != null);
        // The service starts on the main thread and registers itself as running.
        ApplicationFunctions.setGetServiceRunning(true, "SET");
        // Running main-looper work due within one second lets the screen show the running flag as
        // Uploading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Uploading", text(home, R.id.sc1_uploading_status));
    }
}
