/*
 * Sets up the shared state that every app test builds on. The @Before method resets device and app
 * state, and @After stops the SOAP test server. The helpers drive screens through Robolectric and
 * wait for background work. Subclasses call loginToHomePage to reach HomePage, then read its
 * views, open activities from the intents it fires, and poll static flags with waitUntil.
 */
package gov.jalbelio.bema;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import gov.jalbelio.bema.Activity.HomePage;
import gov.jalbelio.bema.Activity.Login;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import soapstub.SoapStubServer;

/**
 * Runs the app against the web services' stand-in: each test gets a fresh server (from
 * stubs/server/data.txt) and plays the device's part (its id, granted permissions, network).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Credentials and device id the server data must accept, since loginToHomePage asserts that
     * HomePage opens; DEVICE also becomes the ANDROID_ID below.
     */
    public static final String USER = "FU1001", PASSWORD = "pass1001", DEVICE = "a11b2eb4e1ae6ca9";

    protected Application app;
    protected SoapStubServer server;
    /** The HomePage that loginToHomePage opened, to pause and resume it. */
    protected ActivityController<HomePage> homePage;

    @Before
    public void startDevice() {
        app = RuntimeEnvironment.getApplication();
        server = SoapStubServer.start("stubs/server/data.txt");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        // Granted up front so no permission check in the app stops a test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // These are static and outlive a single test; clearing them keeps an id cached earlier, or
        // a flag left set, from leaking into this one.
        ApplicationVariables.imei = null;
        ApplicationVariables.isConsumerDownloadingInProgress.set(false);
        ApplicationVariables.isMeterDownloadingInProgress.set(false);
        ApplicationVariables.isUploadingInProgress.set(false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void networkOff() {
        // With no active network info the app treats the device as offline, as the no-network
        // download test relies on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Lets background work (AsyncTasks, the server) finish and the main looper run its results. */
    protected static void waitUntil(BooleanSupplier done) {
        // Twenty seconds from now; past that the condition counts as never met and the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling the main looper each round runs the results background threads posted, so the
            // condition can see them.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                // A short pause between checks lets worker threads and the server make progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked because waitUntil declares no checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    protected static Intent nextStarted(Activity activity) {
        // Takes the next Intent the activity passed to startActivity, or null when none is queued;
        // each call consumes one.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Types the credentials on the Login screen and taps Login; returns the screen. */
    protected Login login(String user, String password) {
        // setup() runs create, start and resume, so the views exist and can be typed into.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_userName)).setText(user);
        ((EditText) login.findViewById(R.id.login_Password)).setText(password);
        login.findViewById(R.id.login_Button).performClick();
        // Runs what the click posted at once; network work it started may still be going, which is
        // why loginToHomePage polls.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** Logs in online and opens the HomePage that Login started. */
    protected HomePage loginToHomePage() {
        Login login = login(USER, PASSWORD);
        // A one-element array, since the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted(login)) != null);
        assertEquals(HomePage.class.getName(), started[0].getComponent().getClassName());
        // Kept in the field so tests can pause and resume it; a later call replaces it.
        homePage = Robolectric.buildActivity(HomePage.class, started[0]).setup();
        return homePage.get();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
