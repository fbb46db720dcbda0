// Stand-in for com.google.android.libraries.places.api.Places (Places SDK, not served by any
// registry). The key is only kept; lookups are answered by android.location.Geocoder (see
// net.PlacesClient).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    /**
     * Private here, though the real Places.isInitialized is public.
     */
    private static boolean isInitialized() {
        return apiKey != null;
    }

    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) throw new IllegalStateException("Places must be initialized first.");
        return new PlacesClient(context);
    }
}
