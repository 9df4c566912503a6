package gov.jalbelio.bema;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import soapstub.SoapStubServer;

/**
 * The start command (README): starts the web services' stand-in, launches the app's launcher
 * activity in Robolectric, its host here, and prints what the screen shows. With -Duser= and
 * -Dpassword= it types them, taps the screen's first button and prints the screen that opens.
 * The device id is -Ddevice= (the data file's first device by default). Not part of the test run
 * (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SoapStubServer server = SoapStubServer.start("stubs/server/data.txt");
        try {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, System.getProperty("device", AppTest.DEVICE));
            // The user grants what the app asks for.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            print(activity);

            if (System.getProperty("user") != null) {
                ViewGroup root = activity.findViewById(android.R.id.content);
                String[] input = {System.getProperty("user"), System.getProperty("password", "")};
                java.util.List<EditText> fields = views(root, EditText.class, new java.util.ArrayList<>());
                for (int i = 0; i < fields.size() && i < input.length; i++)
                    fields.get(i).setText(input[i]);
                views(root, Button.class, new java.util.ArrayList<>()).get(0).performClick();
                Intent next = null;
                for (int i = 0; i < 500 && next == null; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(activity).getNextStartedActivity();
                    Thread.sleep(20);
                }
                if (next == null) {
                    System.out.println("(no screen opened)");
                } else {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    print(Robolectric.buildActivity(nextClass, next).setup().get());
                }
            }
        } finally {
            server.stop();
        }
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle() + " ==");
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof EditText)
            System.out.println("[field] " + ((EditText) view).getHint() + ": " + ((EditText) view).getText());
        else if (view instanceof Button)
            System.out.println("[button] " + ((Button) view).getText());
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }

    static <T extends View> java.util.List<T> views(View view, Class<T> type, java.util.List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                views(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }
}
