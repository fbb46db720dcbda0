// Stand-in for com.google.android.gms.location.GeofencingClient (Google Play services location;
// the Play services app is absent on the host). Each geofence becomes a
// LocationManager.addProximityAlert with the given PendingIntent, whose intent then carries
// LocationManager.KEY_PROXIMITY_ENTERING (read by GeofencingEvent.fromIntent).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GeofencingClient {

    private final LocationManager locationManager;

    public GeofencingClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        for (Geofence geofence : request.geofences) {
            locationManager.addProximityAlert(geofence.latitude, geofence.longitude, geofence.radius,
                    geofence.expirationDuration, pendingIntent);
        }
        // The task always succeeds, while the real client fails it when geofencing is unavailable.
        return Tasks.forResult(null);
    }
}
