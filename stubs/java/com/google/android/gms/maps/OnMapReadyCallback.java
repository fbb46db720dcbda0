// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Play services maps; the
// Play services app is absent on the host).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
