// Stand-in for com.google.android.gms.location.LocationCallback (Google Play services location;
// the Play services app is absent on the host).
package com.google.android.gms.location;

/**
 * Lacks the real class's onLocationAvailability hook.
 */
public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
