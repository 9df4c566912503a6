/*
 * Looks up the LocationManager once in the constructor and reuses it for every turnGPSOn call.
 */
package gov.jalbelio.bema.ApplicationCommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Checks that the GPS provider is on. When it is, the listener hears so at once; when it is not,
 * the location settings screen is opened for the user under ApplicationVariables.GPS_REQUESTS,
 * whose RESULT_OK the calling activity reads back in onActivityResult.
 */
public class GpsUtils {

    private final Context context;
    private final LocationManager locationManager;

    public GpsUtils(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * When GPS is off, the context given to the constructor must be an Activity, or the cast
     * throws ClassCastException.
     */
    public void turnGPSOn(onGpsListener onGpsListener) {
        // The provider is checked at the moment of the call; when it is off the listener is never
        // called, and the outcome arrives only through the activity's onActivityResult.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // A null listener is allowed and skipped.
            if (onGpsListener != null)
                onGpsListener.gpsStatus(true);
        } else {
            ((Activity) context).startActivityForResult(
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), ApplicationVariables.GPS_REQUESTS);
        }
    }

    public interface onGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }
}
