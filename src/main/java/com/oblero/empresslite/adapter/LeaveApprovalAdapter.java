package com.oblero.empresslite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.model.LeaveApproval;
import com.oblero.empresslite.utils.Util;

import java.util.ArrayList;

public class LeaveApprovalAdapter extends RecyclerView.Adapter<LeaveApprovalAdapter.LeaveApprovalViewHolder> {
    /**
     * Held by reference. The row count and binding both index into it directly.
     */
    private ArrayList<LeaveApproval> approvalsList;
    private Context context;
    private String employeeName;

    class LeaveApprovalViewHolder extends RecyclerView.ViewHolder{
        private TextView nameText;
        private TextView typeText;
        private TextView dateText;
        private TextView statusText;
        private TextView appliedDateText;
        private TextView approveDateText;
        private TextView totalLeaveText;
        private TextView empIdText;
        private TextView dayLabelText;

        LeaveApprovalViewHolder(View itemView) {
            super(itemView);
            empIdText = itemView.findViewById(R.id.list_leave_approval_row_employeeId);
            nameText = itemView.findViewById(R.id.list_leave_approval_row_employeeName);
            typeText = itemView.findViewById(R.id.list_leave_approval_row_type);
            dateText = itemView.findViewById(R.id.list_leave_approval_row_leaveDate);
            appliedDateText = itemView.findViewById(R.id.list_leave_approval_row_leave_applyDate);
            approveDateText = itemView.findViewById(R.id.list_leave_approval_row_approve_date);
            statusText = itemView.findViewById(R.id.list_leave_approval_row_approve_status);
            totalLeaveText = itemView.findViewById(R.id.total_leave_textview);
            dayLabelText = itemView.findViewById(R.id.dayLabel);
        }
    }

    public LeaveApprovalAdapter(ArrayList<LeaveApproval> approvalsList, Context context, String employeeName) {
        this.approvalsList = approvalsList;
        this.context = context;
        this.employeeName = employeeName;
    }

    @Override
    public LeaveApprovalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_approval_list_row, parent, false);
        return new LeaveApprovalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LeaveApprovalViewHolder holder, int position) {
        LeaveApproval approval = approvalsList.get(position);
        holder.nameText.setText("Name: " + approval.getEmployeeName());
        holder.typeText.setText("Leave Type: " + approval.getLeaveTypeName());
        holder.statusText.setText("Status: " + approval.getStatus());
        // The applied and approve dates are shown as returned. Only the start and end dates below
        // are formatted through Util.
        holder.appliedDateText.setText("Applied date: " + approval.getAppaliedDate());
        holder.approveDateText.setText("Approve date: " + approval.getApproveDate());
        // For example, start S and end E show as Util's formatted S, then " to ", then formatted
        // E.
        holder.dateText.setText(Util.parseDateToddMMyyyy(approval.getStartDate()) + " to " + Util.parseDateToddMMyyyy(approval.getEndDate()));
        holder.totalLeaveText.setText(approval.getTotalDays());
        holder.empIdText.setText(approval.getEmployeeId());

        // The label follows the parsed total: "0.5" and "1" give "day", while "1.5" and "2" give
        // "days". The total must be numeric text, because Float.parseFloat throws on null or
        // non-numeric input.
        if (Float.parseFloat(approval.getTotalDays()) > 1) {
            holder.dayLabelText.setText("days");
        } else {
            holder.dayLabelText.setText("day");
        }
    }

    @Override
    public int getItemCount() {
        return approvalsList.size();
    }
}
