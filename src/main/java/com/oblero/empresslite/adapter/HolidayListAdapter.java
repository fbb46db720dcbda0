package com.oblero.empresslite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.model.Holiday;
import com.oblero.empresslite.utils.Util;

import java.util.ArrayList;

public class HolidayListAdapter extends RecyclerView.Adapter<HolidayListAdapter.HolidayListViewHolder> {
    /**
     * Held by reference. The row count and binding read from it, so changes need an adapter notify
     * call before they show.
     */
    private ArrayList<Holiday> holidayList;
    private Context context;

    class HolidayListViewHolder extends RecyclerView.ViewHolder {
        private TextView description;
        private TextView date;

        HolidayListViewHolder(View itemView) {
            super(itemView);
            description =  itemView.findViewById(R.id.textview_desc);
            date =  itemView.findViewById(R.id.textview_date_holiday);
        }
    }

    public HolidayListAdapter(ArrayList<Holiday> holidayList, Context context) {
        this.holidayList = holidayList;
        this.context = context;
    }

    @Override
    public HolidayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_list_row, parent, false);
        return new HolidayListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HolidayListViewHolder holder, int position) {
        Holiday holiday = holidayList.get(position);
        holder.description.setText("Description: " + holiday.getDescription());
        // The holiday date goes through Util.replaceAndParseDateToddMMyyyy and gets a "Date: "
        // prefix. Both text views are set on every bind, so a recycled row never keeps an earlier
        // holiday's text.
        holder.date.setText("Date: " + Util.replaceAndParseDateToddMMyyyy(holiday.getHolidayDate()));
    }

    @Override
    public int getItemCount() {
        return holidayList.size();
    }
}
