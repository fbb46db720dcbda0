/*
 * Binds a list of AttendanceApproval records to RecyclerView rows, formatting the from, to and
 * applied dates with Util.parseDateToddMMyyyy and adding labels in front of the other fields. Rows
 * have no click handling, and the list is used as passed, so changes by the caller need a notify.
 */
package com.oblero.empresslite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.model.AttendanceApproval;
import com.oblero.empresslite.utils.Util;

import java.util.ArrayList;

/**
 * One row per regularization request of the employee: type, dates, status and reason.
 */
public class RegHistoryAdapter extends RecyclerView.Adapter<RegHistoryAdapter.RegHistoryViewHolder> {
    private ArrayList<AttendanceApproval> historyList;
    private Context context;

    /**
     * Holds the five text views so findViewById runs once per row view, not on every bind.
     */
    class RegHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView typeText;
        private TextView dateText;
        private TextView appliedDateText;
        private TextView statusText;
        private TextView reasonText;

        RegHistoryViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.reg_history_row_type);
            dateText = itemView.findViewById(R.id.reg_history_row_date);
            appliedDateText = itemView.findViewById(R.id.reg_history_row_applied_date);
            statusText = itemView.findViewById(R.id.reg_history_row_status);
            reasonText = itemView.findViewById(R.id.reg_history_row_reason);
        }
    }

    /**
     * Takes the list first and the context second, the reverse of the other adapters here.
     */
    public RegHistoryAdapter(ArrayList<AttendanceApproval> historyList, Context context) {
        this.historyList = historyList;
        this.context = context;
    }

    @Override
    public RegHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reg_history, parent, false);
        return new RegHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RegHistoryViewHolder holder, int position) {
        AttendanceApproval approval = historyList.get(position);
        holder.typeText.setText("Type: " + approval.getAdjustmentTypeName());
        // From and to dates share one line joined by " to ", and each date is formatted by its own
        // call.
        holder.dateText.setText(Util.parseDateToddMMyyyy(approval.getFromDate()) + " to " + Util.parseDateToddMMyyyy(approval.getToDate()));
        holder.appliedDateText.setText("Applied date: " + Util.parseDateToddMMyyyy(approval.getAppliedDate()));
        // Status is the record's raw value, shown with no mapping to other text.
        holder.statusText.setText("Status: " + approval.getStatus());
        holder.reasonText.setText("Reason: " + approval.getReason());
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }
}
