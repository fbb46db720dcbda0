package com.oblero.empresslite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.empresslite.R;
import com.oblero.empresslite.model.AttendanceApproval;
import com.oblero.empresslite.utils.AppGlobals;

import java.util.ArrayList;

public class AttendanceApprovalAdapter extends RecyclerView.Adapter<AttendanceApprovalAdapter.AttendanceApprovalViewHolder> {
    /**
     * Held by reference. Both the row count and binding index into it with the positions
     * RecyclerView passes in, so changes need an adapter notify call before they show.
     */
    private ArrayList<AttendanceApproval> approvalsList;
    private Context context;
    private String employeeName;

    class AttendanceApprovalViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView typeText;
        private TextView statusText;
        private TextView empIdText;
        private ImageView imageView;

        AttendanceApprovalViewHolder(View itemView) {
            super(itemView);
            empIdText = itemView.findViewById(R.id.list_attendance_approval_row_employeeId);
            nameText = itemView.findViewById(R.id.list_attendance_approval_row_employeeName);
            typeText = itemView.findViewById(R.id.list_attendance_approval_row_type);
            statusText = itemView.findViewById(R.id.list_attendance_approval_row_approve_status);
            imageView =  itemView.findViewById(R.id.attendance_information_employeeImage_row);
        }
    }

    public AttendanceApprovalAdapter(ArrayList<AttendanceApproval> approvalsList, Context context, String employeeName) {
        this.approvalsList = approvalsList;
        // Passed to Glide.with, so image requests are scoped to this context.
        this.context = context;
        this.employeeName = employeeName;
    }

    @Override
    public AttendanceApprovalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_approval_list_row, parent, false);
        return new AttendanceApprovalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttendanceApprovalViewHolder holder, int position) {
        AttendanceApproval approval = approvalsList.get(position);
        holder.nameText.setText("Name: " + approval.getEmployeeName());
        holder.typeText.setText("Type: " + approval.getAdjustmentTypeName());
        holder.statusText.setText("Status: " + approval.getStatus());
        holder.empIdText.setText("ID: " + approval.getEmployeeId());

        // The URL is BASE_URL followed by the profile photo endpoint, with the employee id as the
        // empId value. The same error image is shown while the photo loads and if the load fails.
        // into() cancels any earlier request still pending on this recycled ImageView, so a slow
        // old photo cannot land on a reused row.
        Glide.with(context)
                .load(AppGlobals.BASE_URL + "api/Employee/ProfilePhoto?empId=" + approval.getEmployeeId())
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return approvalsList.size();
    }
}
