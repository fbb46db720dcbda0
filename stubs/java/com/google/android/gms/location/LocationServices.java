// Stand-in for com.google.android.gms.location.LocationServices (Google Play services location;
// the Play services app is absent on the host). Location comes from android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    private LocationServices() {
    }

    /**
     * There is no getGeofencingClient here; GeofencingClient is built with its own constructor.
     */
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
