// Stand-in for Google Play services' location under Robolectric (Play services is not hosted
// here, so the real client never delivers a fix): a shadow of LocationServices, registered in
// src/test/resources/robolectric.properties, whose client passes on the device's fixes from
// android.location.LocationManager's GPS provider. It answers only the calls the app makes.
package robostub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Implements(LocationServices.class)
public class LocationServicesStandIn {

    @Implementation
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return client(activity);
    }

    @Implementation
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return client(context);
    }

    @SuppressLint("MissingPermission")
    static FusedLocationProviderClient client(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Map<LocationCallback, LocationListener> listeners = new HashMap<>();
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "requestLocationUpdates":
                            // The request in args[0] and the looper in args[2] are ignored, unlike
                            // the real client, which follows the request and calls back on the
                            // given looper.
                            LocationCallback callback = (LocationCallback) args[1];
                            LocationListener listener = (Location location) ->
                                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                            listeners.put(callback, listener);
                            // minTime 0: the device's every fix is passed on.
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
                            return Tasks.forResult(null);
                        case "removeLocationUpdates":
                            LocationListener removed = listeners.remove(args[0]);
                            if (removed != null)
                                locationManager.removeUpdates(removed);
                            return Tasks.forResult(null);
                        case "getLastLocation":
                            // Gives the GPS provider's last known fix, not a fused last location
                            // as the real client does.
                            return Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "LocationServicesStandIn client";
                        default:
                            // Any other client method throws here instead of working as in Play
                            // services.
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
