/*
 * Turns typed text into place suggestions: the filter runs a Places autocomplete query on its
 * worker thread and blocks for the answer, then publishResults swaps resultList on the UI thread
 * and refreshes the rows. A tap takes that prediction's place id and issues a second, asynchronous
 * fetchPlace request, whose Place goes to the PlaceSelectListener set with setClickListener.
 * resultList is the one piece of state shared by the filter, the binding and the click handler.
 */
package com.oblero.empresslite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.oblero.empresslite.R;
import com.oblero.empresslite.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Place suggestions for the text given to getFilter().filter(...), looked up with Places
 * autocomplete. A tap fetches the place with its address and LatLng and hands it to the listener.
 * Places must be initialized before the adapter is created.
 */
public class PlaceApiAdapter extends RecyclerView.Adapter<PlaceApiAdapter.PlaceViewHolder> implements Filterable {

    /**
     * Receives the fetched Place, which carries only the four fields requested in fetchPlace.
     */
    public interface PlaceSelectListener {
        void click(Place place);
    }

    private Context context;
    private PlacesClient placesClient;
    /**
     * Starts empty, so getItemCount is 0 before the first result; it is replaced, never edited, so
     * tap positions index the list the rows were last refreshed from.
     */
    private List<AutocompletePrediction> resultList = new ArrayList<>();
    private PlaceSelectListener clickListener;

    class PlaceViewHolder extends RecyclerView.ViewHolder {
        private TextView primaryText;
        private TextView fullText;

        PlaceViewHolder(View itemView) {
            super(itemView);
            primaryText = itemView.findViewById(R.id.place_suggestion_primary);
            fullText = itemView.findViewById(R.id.place_suggestion_full);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A tap on a row that is being removed or rebound reports NO_POSITION and is
                    // ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        fetchPlace(resultList.get(position));
                    }
                }
            });
        }
    }

    public PlaceApiAdapter(Context context) {
        this.context = context;
        placesClient = Places.createClient(context);
    }

    public void setClickListener(PlaceSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    private void fetchPlace(AutocompletePrediction prediction) {
        // Only these fields are fetched; getters for any other field on the returned Place give
        // null.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
        FetchPlaceRequest request = FetchPlaceRequest.newInstance(prediction.getPlaceId(), placeFields);
        placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse response) {
                // With no listener set, a successful fetch is dropped.
                if (clickListener != null) {
                    clickListener.click(response.getPlace());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failure only shows a toast with the exception message; the listener is not
                // called.
                Util.showToast(context, "Place not found. " + e.getMessage(), false);
            }
        });
    }

    /**
     * Runs on the filter's thread and waits for the autocomplete answer unless it is already there. A failed
     * lookup gives no suggestions.
     */
    private List<AutocompletePrediction> getPredictions(CharSequence constraint) {
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.newInstance(constraint.toString());
        Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(request);
        try {
            // Tasks.await throws on the main thread, so this is reached only from
            // performFiltering; the wait is capped at 60 seconds, and a timeout counts as a
            // failure.
            return (task.isComplete() ? task.getResult() : Tasks.await(task, 60, TimeUnit.SECONDS)).getAutocompletePredictions();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves values null and count 0, which publishResults turns
                // into an empty list.
                if (constraint != null) {
                    List<AutocompletePrediction> predictions = getPredictions(constraint);
                    results.values = predictions;
                    results.count = predictions.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values != null) {
                    // The cast holds because performFiltering only ever stores a
                    // List<AutocompletePrediction> in values.
                    resultList = (List<AutocompletePrediction>) results.values;
                } else {
                    resultList = new ArrayList<>();
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place_api, parent, false);
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, int position) {
        AutocompletePrediction prediction = resultList.get(position);
        // A null style returns the text without highlighting the matched part.
        holder.primaryText.setText(prediction.getPrimaryText(null));
        holder.fullText.setText(prediction.getFullText(null));
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }
}
