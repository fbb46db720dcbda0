/*
 * Binds PlacesFromDataBase entries (market name and address) to rows from a list the caller owns
 * and refills. Unlike PlaceApiAdapter it makes no network calls and hands the stored object
 * straight to the listener on a tap, without fetching further details.
 */
package com.oblero.empresslite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.model.PlacesFromDataBase;

import java.util.ArrayList;

/**
 * Suggestion rows for the markets found on the server: name and address. A tap hands the market
 * to the listener. The list is held by reference; the caller refills it and notifies.
 */
public class PlaceApiAdapterFromDataBase extends RecyclerView.Adapter<PlaceApiAdapterFromDataBase.PlaceViewHolder> {

    /**
     * Receives the very object held in placesList.
     */
    public interface DatabasePlaceSelectListener {
        void click(PlacesFromDataBase placesFromDataBase);
    }

    private Context context;
    private ArrayList<PlacesFromDataBase> placesList;
    /**
     * May stay null; taps are then ignored.
     */
    private DatabasePlaceSelectListener clickListener;

    class PlaceViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView addressText;

        PlaceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.place_row_name);
            addressText = itemView.findViewById(R.id.place_row_address);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Both guards matter: with no listener there is nothing to call, and
                    // NO_POSITION, the value for a row being removed, is -1, so get(-1) would
                    // throw.
                    if (clickListener != null && position != RecyclerView.NO_POSITION) {
                        clickListener.click(placesList.get(position));
                    }
                }
            });
        }
    }

    /**
     * The adapter keeps the caller's list object, so a list swapped in elsewhere would not be
     * seen; the caller must refill this one.
     */
    public PlaceApiAdapterFromDataBase(Context context, ArrayList<PlacesFromDataBase> placesList) {
        this.context = context;
        this.placesList = placesList;
    }

    public void setClickListener(DatabasePlaceSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place_api_from_data_base, parent, false);
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, int position) {
        // Position indexes placesList directly, so the list must not change between a notify and
        // binding without another notify.
        PlacesFromDataBase place = placesList.get(position);
        holder.nameText.setText(place.getMarketName());
        holder.addressText.setText(place.getMarketAddress());
    }

    @Override
    public int getItemCount() {
        return placesList.size();
    }
}
