// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Google Play services
// location; the Play services app is absent on the host). Answers from
// android.location.LocationManager: the last known GPS location, else the network one; updates
// come from the GPS provider when it is enabled, else from the network provider.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final Map<LocationCallback, android.location.LocationListener> listeners = new HashMap<>();

    private final LocationManager locationManager;

    public FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return Tasks.forResult(location);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        android.location.LocationListener listener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        removeLocationUpdates(callback);
        // The provider is chosen once here, so if GPS is switched off later this registration gets
        // no more updates, while the fused provider keeps answering from other sources.
        locationManager.requestLocationUpdates(provider(), request.getInterval(), 0, listener, looper);
        listeners.put(callback, listener);
        return Tasks.forResult(null);
    }

    /** Updates go to the PendingIntent; with none there is nowhere to send them, so nothing is registered. */
    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent callbackIntent) {
        if (callbackIntent != null) {
            // Each fix reaches the intent under LocationManager.KEY_LOCATION_CHANGED, not as the
            // LocationResult extra the real client sends.
            locationManager.requestLocationUpdates(provider(), request.getInterval(), 0, callbackIntent);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        android.location.LocationListener listener = listeners.remove(callback);
        if (listener != null) locationManager.removeUpdates(listener);
        return Tasks.forResult(null);
    }

    private String provider() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
