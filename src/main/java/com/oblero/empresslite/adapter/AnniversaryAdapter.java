/*
 * Shows anniversaries in a RecyclerView, one row per Anniversary in the list passed in. Each row
 * is inflated from the anniversary row layout. The view holder looks up its two text views once,
 * and onBindViewHolder fills them from the item at that position.
 */
package com.oblero.empresslite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.model.Anniversary;
import com.oblero.empresslite.utils.Util;

import java.util.ArrayList;

public class AnniversaryAdapter extends RecyclerView.Adapter<AnniversaryAdapter.AnniversaryListViewHolder> {
    /**
     * Held by reference. The row count and each bound row read from it, so later changes need an
     * adapter notify call before they show.
     */
    private ArrayList<Anniversary> anniversaryList;
    private Context context;

    class AnniversaryListViewHolder extends RecyclerView.ViewHolder {
        private TextView description;
        private TextView yearText;

        AnniversaryListViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.anniversary_desc);
            yearText = itemView.findViewById(R.id.anniversary_year_text);
        }
    }

    public AnniversaryAdapter(ArrayList<Anniversary> anniversaryList, Context context) {
        this.anniversaryList = anniversaryList;
        this.context = context;
    }

    @Override
    public AnniversaryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.anniversary_list_row, parent, false);
        return new AnniversaryListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnniversaryListViewHolder holder, int position) {
        Anniversary anniversary = anniversaryList.get(position);
        // For example, name "A" and id "7" give "A (7) ", including the trailing space.
        holder.description.setText(anniversary.getEmployeeName() + " (" + anniversary.getEmployeeId() + ") ");
        // Util formats the date without its year, and the result is wrapped in brackets. The years
        // value follows after one space.
        holder.yearText.setText("[" + Util.parseDateToWithoutYear(anniversary.getAnniversaryDate()) + "] " + anniversary.getYears());
    }

    @Override
    public int getItemCount() {
        return anniversaryList.size();
    }
}
