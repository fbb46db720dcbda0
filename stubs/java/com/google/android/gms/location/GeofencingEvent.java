// Stand-in for com.google.android.gms.location.GeofencingEvent (Google Play services location;
// the Play services app is absent on the host). Reads the proximity alert that GeofencingClient
// registered: LocationManager.KEY_PROXIMITY_ENTERING true is an enter, false an exit.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.LocationManager;

public final class GeofencingEvent {

    private final int geofenceTransition;

    private GeofencingEvent(int geofenceTransition) {
        this.geofenceTransition = geofenceTransition;
    }

    /** Null when the intent carries no proximity alert. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(LocationManager.KEY_PROXIMITY_ENTERING)) return null;
        boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
        // Only enter or exit is reported, with no triggering geofences or error code, unlike the
        // real event.
        return new GeofencingEvent(entering ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT);
    }

    public int getGeofenceTransition() {
        return geofenceTransition;
    }
}
