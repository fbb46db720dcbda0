/*
 * Fills RecyclerView rows from a list of MovementLog entries: the time formatted through Util, the
 * latitude and longitude joined as text, and an optional photo decoded from a Base64 string. Rows
 * have no click handling and are display only.
 */
package com.oblero.empresslite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.model.MovementLog;
import com.oblero.empresslite.utils.Util;

import java.util.ArrayList;

/**
 * One row per MovementLog: its time, its coordinates and, when the entry has one, its photo. The
 * list is held by reference, so the caller notifies the adapter after changing it.
 */
public class MovementLogAdapter extends RecyclerView.Adapter<MovementLogAdapter.MovementLogViewHolder> {
    /**
     * The caller's own list object; the adapter only reads it.
     */
    private ArrayList<MovementLog> movementLogList;
    private Context context;

    class MovementLogViewHolder extends RecyclerView.ViewHolder {
        private TextView logTime;
        private TextView logLocation;
        private ImageView logImage;

        MovementLogViewHolder(View itemView) {
            super(itemView);
            logTime = itemView.findViewById(R.id.logTimeText);
            logLocation = itemView.findViewById(R.id.logLocationText);
            logImage = itemView.findViewById(R.id.logImage);
        }
    }

    public MovementLogAdapter(Context context, ArrayList<MovementLog> movementLogList) {
        this.context = context;
        this.movementLogList = movementLogList;
    }

    @Override
    public MovementLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movement_log, parent, false);
        return new MovementLogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MovementLogViewHolder holder, int position) {
        MovementLog movementLog = movementLogList.get(position);
        holder.logTime.setText("Time: " + Util.parseDateToddMMyyyyHm(movementLog.getLogTime()));
        // Coordinates are concatenated as given, e.g. 23.81 and 90.41 display as "Location: 23.81,
        // 90.41".
        holder.logLocation.setText("Location: " + movementLog.getLatitude() + ", " + movementLog.getLongitude());
        // A null or empty string hides the image, and that branch also hides any photo a recycled
        // holder still shows from an earlier row. The bitmap is decoded again on every bind, since
        // nothing caches it.
        if (movementLog.getImageString() != null && !movementLog.getImageString().isEmpty()) {
            holder.logImage.setVisibility(View.VISIBLE);
            holder.logImage.setImageBitmap(Util.decodeBase64ToBitmap(movementLog.getImageString()));
        } else {
            holder.logImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return movementLogList.size();
    }
}
