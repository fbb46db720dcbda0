package com.oblero.empresslite.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.oblero.empresslite.R;
import com.oblero.empresslite.model.EmployeeProfileInformation;
import com.oblero.empresslite.utils.AppGlobals;

import java.util.ArrayList;

public class EmployeeListAdapter extends RecyclerView.Adapter<EmployeeListAdapter.SubEmpInfoViewHolder> {

    private ArrayList<EmployeeProfileInformation> subEmpList;
    private Context context;
    /**
     * Selects the row format: "search" or "subemployee". Must not be null, because equals is
     * called on it.
     */
    private String type;
    /**
     * One helper for all rows. It remembers swipe state per key, so a recycled layout opens or
     * closes to match the item bound into it.
     */
    private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    class SubEmpInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, idText, desigText, contactNoText;
        private ImageView profileImageView, callImage, emailImage, messageImage, whatsappImage;
        private RelativeLayout callLayout, emailLayout, smsLayout, whatsappLayout;
        private SwipeRevealLayout swipeRevealLayout;
        private LinearLayout detailsLayout;

        SubEmpInfoViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.sub_employee_name_row);
            idText = itemView.findViewById(R.id.sub_employee_id_row);
            desigText = itemView.findViewById(R.id.sub_employee_desig_row);
            contactNoText = itemView.findViewById(R.id.sub_employee_contactno_row);
            profileImageView = itemView.findViewById(R.id.sub_employee_information_employeeImage_row);
            callImage = itemView.findViewById(R.id.callImage);
            emailImage = itemView.findViewById(R.id.emailImage);
            messageImage = itemView.findViewById(R.id.smsImage);
            whatsappImage = itemView.findViewById(R.id.whatsappImage);
            callLayout = itemView.findViewById(R.id.callLayout);
            emailLayout = itemView.findViewById(R.id.emailLayout);
            smsLayout = itemView.findViewById(R.id.smsLayout);
            whatsappLayout = itemView.findViewById(R.id.whatsappLayout);
            swipeRevealLayout = itemView.findViewById(R.id.swipeRevealLayout);
            detailsLayout = itemView.findViewById(R.id.detailsLayout);

            // Listeners are set once per holder and read the adapter position only when clicked,
            // so they stay correct after the holder is reused. The position is
            // RecyclerView.NO_POSITION (-1) if the item was removed or a layout is pending.
            detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.detailsLayoutViewOnClick(v, getAdapterPosition());
                }
            });

            // The onClickListener field is read at click time, so a null listener fails only when
            // an icon or the details area is tapped.
            callImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.callIconViewOnClick(v, getAdapterPosition());
                }
            });

            emailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.mailIconViewOnClick(v, getAdapterPosition());
                }
            });

            messageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.messageIconViewOnClick(v, getAdapterPosition());
                }
            });

            whatsappImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.whatsappIconViewOnClick(v, getAdapterPosition());
                }
            });
        }
    }

    private SubEmpListAdapterListener onClickListener;
    public EmployeeListAdapter(ArrayList<EmployeeProfileInformation> subEmpList, Context context, String type, SubEmpListAdapterListener listener) {
        this.subEmpList = subEmpList;
        this.context = context;
        this.type = type;
        this.onClickListener = listener;
    }

    @Override
    public SubEmpInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_emp_list_row, parent, false);
        return new SubEmpInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubEmpInfoViewHolder holder, final int position) {
        EmployeeProfileInformation information = subEmpList.get(position);

        // Swipe state is keyed by employee name, so the open or closed state stored under that
        // name is applied to this layout.
        viewBinderHelper.bind(holder.swipeRevealLayout, information.getEmployeeName());

        // No contact number: hide call, SMS and WhatsApp actions
        if (subEmpList.get(position).getContactNo() == null || subEmpList.get(position).getContactNo().equals("")) {
            // Only null and "" count as missing, so a value such as " " still shows all three
            // actions.
            holder.callLayout.setVisibility(View.GONE);
            holder.smsLayout.setVisibility(View.GONE);
            holder.whatsappLayout.setVisibility(View.GONE);
        } else {
            // Rows are recycled, so without this branch a row reused from an employee with no
            // number would keep its actions hidden.
            holder.callLayout.setVisibility(View.VISIBLE);
            holder.smsLayout.setVisibility(View.VISIBLE);
            holder.whatsappLayout.setVisibility(View.VISIBLE);
        }

        // No official email (null or empty): hide the email action
        if (subEmpList.get(position).getOfficialEmail() == null || subEmpList.get(position).getOfficialEmail().equals("")) {
            holder.emailLayout.setVisibility(View.GONE);
        } else {
            // Reset to VISIBLE for the same recycling reason as the phone actions.
            holder.emailLayout.setVisibility(View.VISIBLE);
        }

        // A type other than these two strings leaves the text views as the layout or a previous
        // bind left them.
        if (type.equals("search")) {
            holder.nameText.setText(information.getEmployeeName());
            holder.desigText.setText(information.getDesignation());
            holder.idText.setVisibility(View.GONE);
            holder.contactNoText.setVisibility(View.GONE);
            // In search mode the photo gets fixed layout params of 150 by 150 pixels.
            holder.profileImageView.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
        } else if (type.equals("subemployee")) {
            holder.nameText.setText("Name: " + information.getEmployeeName());
            holder.desigText.setText("Designation: " + information.getDesignation());
            holder.idText.setText("ID: " + information.getEmployeeId());
            // A null number shows the bare label "Mobile No: " instead of the "null" that
            // concatenation would produce.
            if (information.getContactNo() != null) {
                holder.contactNoText.setText("Mobile No: " + information.getContactNo());
            } else {
                holder.contactNoText.setText("Mobile No: ");
            }
        }

        // Uses the same profile photo endpoint, keyed by employee id. Disk and memory caching let
        // a row scrolled back into view reuse the image instead of fetching it again.
        Glide.with(context)
                .load(AppGlobals.BASE_URL + "api/Employee/ProfilePhoto?empId=" + information.getEmployeeId())
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .apply(RequestOptions.skipMemoryCacheOf(false))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(holder.profileImageView);
    }

    @Override
    public int getItemCount() {
        return subEmpList.size();
    }
    /**
     * Call this from the host's state saving, and pass the same Bundle to restoreStates later, so
     * swipe states survive recreation.
     */
    public void saveStates(Bundle outState) {
        viewBinderHelper.saveStates(outState);
    }
    public void restoreStates(Bundle inState) {
        viewBinderHelper.restoreStates(inState);
    }
    /**
     * Implemented by the host. Each method gets the tapped view and the row's adapter position at
     * click time.
     */
    public interface SubEmpListAdapterListener {
        void detailsLayoutViewOnClick(View v, int position);
        void callIconViewOnClick(View v, int position);
        void mailIconViewOnClick(View v, int position);
        void messageIconViewOnClick(View v, int position);
        void whatsappIconViewOnClick(View v, int position);
    }
}
