/*
 * Adapts a list of Outlet objects for a ListView, reusing a row view when the ListView offers one
 * and filling six text fields per outlet. Each row's click listener captures that row's outlet and
 * starts OutletDetailActivity with the object as an extra keyed "Outlet".
 */
package com.oblero.empresslite.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.activities.OutletDetailActivity;
import com.oblero.empresslite.model.Outlet;

import java.util.List;

/**
 * One ListView row per Outlet. Tapping a row opens OutletDetailActivity with the outlet as the
 * "Outlet" extra.
 */
public class OutletListAdapter extends BaseAdapter {
    private Context context;
    private List<Outlet> outletList;

    public OutletListAdapter(Context context, List<Outlet> outletList) {
        this.context = context;
        this.outletList = outletList;
    }

    @Override
    public int getCount() {
        return outletList.size();
    }

    @Override
    public Object getItem(int position) {
        return outletList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The outlet's own id is returned as the row id, so the id stays tied to the outlet rather
        // than to its place in the list.
        return outletList.get(position).getOutletId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the ListView adds it itself and the
            // row keeps its layout params; recycled rows skip this and are refilled below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_outlet_list, parent, false);
        }
        TextView nameText = convertView.findViewById(R.id.outlet_row_name);
        TextView codeText = convertView.findViewById(R.id.outlet_row_code);
        TextView typeText = convertView.findViewById(R.id.outlet_row_type);
        TextView addressText = convertView.findViewById(R.id.outlet_row_address);
        TextView contactText = convertView.findViewById(R.id.outlet_row_contact);
        TextView statusText = convertView.findViewById(R.id.outlet_row_status);

        final Outlet outlet = outletList.get(position);
        nameText.setText(outlet.getOutletName());
        codeText.setText("Code: " + outlet.getOutletCode());
        typeText.setText("Type: " + outlet.getOutletTypeName());
        addressText.setText("Address: " + outlet.getOutletAddress());
        contactText.setText("Contact: " + outlet.getContactPerson() + " (" + outlet.getContactNo() + ")");
        statusText.setText(outlet.isApproved() ? "Approved" : "Not approved");

        // The listener is replaced on every call, so a recycled row always opens the outlet it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OutletDetailActivity.class);
                // putExtra accepts the Outlet only as a Serializable or Parcelable, so the object
                // is written into the Intent rather than shared with the new screen.
                intent.putExtra("Outlet", outlet);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
