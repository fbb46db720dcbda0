// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps; the Play
// services app is absent on the host): a new target and/or zoom, or bounds to fit.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private static final float MAX_ZOOM = 21;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this update, on a map view of width x height pixels. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds != null) {
            // At zoom 0 the world's 360 degrees span 256 pixels; each zoom level doubles that.
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
            // Before layout the view is 0 by 0, so fitting uses 1 pixel and a low zoom, while the
            // real map throws IllegalStateException.
            double fitWidth = Math.max(width - 2 * padding, 1);
            double fitHeight = Math.max(height - 2 * padding, 1);
            double fitZoom = Math.min(zoomToFit(lngSpan, fitWidth), zoomToFit(latSpan, fitHeight));
            return CameraPosition.fromLatLngZoom(bounds.getCenter(), (float) Math.max(0, fitZoom));
        }
        // The zoom is used as given, not clamped to the map's zoom range as the real map does.
        return CameraPosition.fromLatLngZoom(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
    }

    private static double zoomToFit(double spanDegrees, double pixels) {
        if (spanDegrees <= 0) return MAX_ZOOM;
        return Math.min(MAX_ZOOM, Math.log(pixels * 360 / (256 * spanDegrees)) / Math.log(2));
    }
}
