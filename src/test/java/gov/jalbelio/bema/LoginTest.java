package gov.jalbelio.bema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gov.jalbelio.bema.Activity.Login;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void launcherOpensLoginWithFieldsAndVersion() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("gov.jalbelio.bema");
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());

        Login login = Robolectric.buildActivity(Login.class, launch).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.login_userName));
        assertNotNull((EditText) login.findViewById(R.id.login_Password));
        assertEquals("1.0", ((TextView) login.findViewById(R.id.login_appVersion)).getText().toString());
    }
}
