// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps; the
// Play services app is absent on the host): a marker icon image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
