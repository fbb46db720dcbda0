// Stand-in for com.google.android.gms.maps.model.Polyline (Google Play services maps; the Play
// services app is absent on the host). The app only declares fields of this type; nothing draws
// polylines, so it has no members.
package com.google.android.gms.maps.model;

public final class Polyline {

    private Polyline() {
    }
}
