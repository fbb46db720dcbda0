// Stand-in for com.google.android.libraries.places.api.net.PlacesClient (Places SDK, not served
// by any registry). Autocomplete is answered by android.location.Geocoder.getFromLocationName
// (up to 5 results, listener form); the Task completes when the geocoder answers (at once under
// Robolectric). fetchPlace answers at once from the places found so far by this client, so it
// must be asked of the client that made the prediction.
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacesClient {

    private final Context context;
    private final Map<String, Place> places = Collections.synchronizedMap(new HashMap<String, Place>());

    /**
     * A public constructor here, while in the Places SDK PlacesClient is an interface obtained
     * from Places.createClient(context).
     */
    public PlacesClient(Context context) {
        this.context = context;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(final FindAutocompletePredictionsRequest request) {
        final TaskCompletionSource<FindAutocompletePredictionsResponse> result = new TaskCompletionSource<>();
        new Geocoder(context).getFromLocationName(request.getQuery(), 5, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (int i = 0; i < addresses.size(); i++) {
                    // Ids are the query text plus the result's index, so repeating a query
                    // overwrites the earlier places under those ids, whereas the SDK returns
                    // stable place ids from its service.
                    Place place = toPlace(request.getQuery() + "#" + i, addresses.get(i));
                    places.put(place.getId(), place);
                    predictions.add(AutocompletePrediction.builder(place.getId())
                            .setPrimaryText(place.getName())
                            .setFullText(place.getName().equals(place.getAddress()) ? place.getName() : place.getName() + ", " + place.getAddress())
                            .build());
                }
                result.setResult(FindAutocompletePredictionsResponse.newInstance(predictions));
            }

            @Override
            public void onError(String errorMessage) {
                result.setException(new IOException(errorMessage));
            }
        });
        return result.getTask();
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        Place place = places.get(request.getPlaceId());
        // An unknown id fails here with IllegalArgumentException, where the SDK fails the Task
        // with an ApiException.
        if (place == null) return Tasks.forException(new IllegalArgumentException("Unknown place id: " + request.getPlaceId()));
        return Tasks.forResult(FetchPlaceResponse.newInstance(place));
    }

    private static Place toPlace(String id, Address address) {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) lines.append(", ");
            lines.append(address.getAddressLine(i));
        }
        String name = address.getFeatureName() != null ? address.getFeatureName() : lines.toString();
        return Place.builder()
                .setId(id)
                .setName(name)
                .setAddress(lines.length() > 0 ? lines.toString() : name)
                .setLatLng(address.hasLatitude() && address.hasLongitude() ? new LatLng(address.getLatitude(), address.getLongitude()) : null)
                .build();
    }
}
