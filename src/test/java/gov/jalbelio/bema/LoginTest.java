/*
 * Tests the login screen under Robolectric: the package's launcher intent must open Login with its
 * fields and labels filled, an accepted online login must reach HomePage and store the user's id
 * and password, and wrong passwords, a changed device id and empty input must be refused. After
 * one online login, an offline login is checked against the stored user. Each test drives the
 * screen through helpers inherited from AppTest. It then judges the outcome by the next started
 * intent, the latest alert dialog or the latest toast.
 */
package gov.jalbelio.bema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import gov.jalbelio.bema.Activity.HomePage;
import gov.jalbelio.bema.Activity.Login;
import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;

public class LoginTest extends AppTest {

    @Test
    public void launcherOpensLoginWithFieldsAndVersion() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("gov.jalbelio.bema");
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());

        Login login = Robolectric.buildActivity(Login.class, launch).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.login_userName));
        assertNotNull((EditText) login.findViewById(R.id.login_Password));
        // The label for the IMEI must show the DEVICE constant, and the version label must read
        // exactly 1.0.
        assertEquals(DEVICE, ((TextView) login.findViewById(R.id.login_Your_Imei)).getText().toString());
        assertEquals("1.0", ((TextView) login.findViewById(R.id.login_appVersion)).getText().toString());
    }

    @Test
    public void onlineLoginOpensHomePageAndStoresUser() {
        HomePage home = loginToHomePage();
        assertNotNull(home);
        // The stored user details must hold the same USER and PASSWORD that were typed, which the
        // offline test below depends on.
        assertEquals(USER, ApplicationFunctions.getUserDetails(app).getUserId());
        assertEquals(PASSWORD, ApplicationFunctions.getUserDetails(app).getPassword());
    }

    private static AlertDialog loginAlert() {
        // A one-element array lets the lambda keep the dialog it found, since a lambda may only
        // capture effectively final locals.
        AlertDialog[] alert = new AlertDialog[1];
        // ProgressDialog extends AlertDialog, so it is excluded here; otherwise a progress dialog
        // that happened to be the latest alert would be returned instead of the login result.
        waitUntil(() -> (alert[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && !(alert[0] instanceof ProgressDialog) && alert[0].isShowing());
        return alert[0];
    }

    @Test
    public void refusedLogins() {
        Login login = login(USER, "wrong");
        assertTrue(shadowOf(loginAlert()).getMessage().toString().contains("Authentication Failed"));
        // A null next started intent shows the refused login launched no screen.
        assertEquals(null, nextStarted(login));

        // Changing ANDROID_ID makes this device differ from the one the correct credentials were
        // accepted with, so the same USER and PASSWORD now get the Device Not Registered alert.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        login = login(USER, PASSWORD);
        assertEquals("Device Not Registered", shadowOf(loginAlert()).getTitle().toString());
        assertEquals(null, nextStarted(login));

        // An empty password is refused with a toast rather than an alert, so no dialog wait is
        // needed.
        login(USER, "");
        assertEquals("Provide valid inputs!", latestToast());
    }

    @Test
    public void offlineLoginUsesStoredUser() {
        loginToHomePage();
        // The online login above stores the user; with the network off, the same credentials must
        // be matched against that stored copy.
        networkOff();

        Login login = login(USER, PASSWORD);
        Intent[] started = new Intent[1];
        // The started intent is kept in an array so the waiting lambda can hand it back for the
        // class check.
        waitUntil(() -> (started[0] = nextStarted(login)) != null);
        assertEquals(HomePage.class.getName(), started[0].getComponent().getClassName());

        Login refused = login(USER, "wrong");
        // A wrong password offline is reported by a toast whose text starts with this phrase, and
        // nothing is started.
        waitUntil(() -> latestToast() != null && latestToast().startsWith("Username or Password is wrong"));
        assertEquals(null, nextStarted(refused));
    }

    /** The Home Page button opens the home page only through the login check. */
    @Test
    public void homePageButtonNeedsLogin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // With both fields empty the button shows the input toast and starts nothing.
        login.findViewById(R.id.login_button_new).performClick();
        assertEquals("Provide valid inputs!", latestToast());
        assertNull(nextStarted(login));

        ((EditText) login.findViewById(R.id.login_userName)).setText(USER);
        ((EditText) login.findViewById(R.id.login_Password)).setText(PASSWORD);
        // Once both fields are filled, the same button must lead to HomePage.
        login.findViewById(R.id.login_button_new).performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted(login)) != null);
        assertEquals(HomePage.class.getName(), started[0].getComponent().getClassName());
    }
}
