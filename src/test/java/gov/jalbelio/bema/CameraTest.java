/*
 * Drives CameraActivity end to end under Robolectric. A JPEG is queued as the camera's next
 * picture and a GPS location is fed to the location manager. The test then checks the result
 * Intent that the capture button produces.
 */
package gov.jalbelio.bema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;

import gov.jalbelio.bema.Activity.CameraActivity;
import robostub.CameraStandIn;

public class CameraTest extends AppTest {

    @Test
    public void photoComesBackWithPosition() {
        Bitmap meter = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        meter.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Queued through CameraStandIn before the activity opens the camera in onResume.
        CameraStandIn.setPicture(jpeg.toByteArray());

        // setup() runs onCreate through onResume, so the camera is open and GPS updates are
        // requested before the location is simulated.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity camera = controller.get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.61);
        fix.setLongitude(85.14);
        fix.setAccuracy(4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling delivers the location so onLocationChanged stores it.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        camera.findViewById(R.id.btnCapture).performClick();
        // Checked straight after the click with no looper idle, so the result must be set during
        // the click itself.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        byte[] photo = shadowOf(camera).getResultIntent().getByteArrayExtra("CapturedImage");
        Bitmap returned = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        // The 1200 by 900 input is reduced to 640 by 480 before it comes back.
        assertEquals(480, returned.getHeight());
        assertEquals(640, returned.getWidth());
        // The extras are String.valueOf of the location's doubles, so 25.61 comes back as the text
        // 25.61.
        assertEquals("25.61", shadowOf(camera).getResultIntent().getStringExtra("Lat"));
        assertEquals("85.14", shadowOf(camera).getResultIntent().getStringExtra("Lng"));
        assertTrue(camera.isFinishing());
    }
}
