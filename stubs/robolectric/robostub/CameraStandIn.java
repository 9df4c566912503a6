// Stand-in for the device's camera under Robolectric (there is no camera here): a camera shadow,
// registered in src/test/resources/robolectric.properties, that hands the JPEG a run has set to
// the app's picture callback. Robolectric's own camera shadow hands over an empty picture.
package robostub;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {

    private static byte[] picture = new byte[0];

    @RealObject
    private Camera camera;

    /** The JPEG that the camera takes from now on (as a person would point it at a meter). */
    public static void setPicture(byte[] jpeg) {
        picture = jpeg;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null)
            shutter.onShutter();
        // The raw callback is never called in this stub, whereas Robolectric's ShadowCamera also
        // hands it an empty array.
        if (jpeg != null)
            jpeg.onPictureTaken(picture.clone(), camera);
    }

    @Resetter
    public static void resetPicture() {
        picture = new byte[0];
    }
}
