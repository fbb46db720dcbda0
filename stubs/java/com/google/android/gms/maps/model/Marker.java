// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps; the Play
// services app is absent on the host): a marker added to the stand-in GoogleMap. The map always
// lists every marker's title, so showInfoWindow() has nothing more to show.
package com.google.android.gms.maps.model;

public final class Marker {

    /**
     * The position is fixed; there is no setPosition or remove, which real markers offer.
     */
    private final LatLng position;
    private String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The new title shows at the map's next change. */
    public void setTitle(String title) {
        this.title = title;
    }

    public void showInfoWindow() {
    }
}
