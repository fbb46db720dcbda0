// Stand-in for com.google.android.gms.maps.UiSettings (Google Play services maps; the Play
// services app is absent on the host). The stand-in map has no zoom controls.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
