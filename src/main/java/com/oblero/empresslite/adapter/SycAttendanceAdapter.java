/*
 * Lists an employee's attendance punches as rows of start time, end time and date. Each row begins
 * at an entry found by walking the list from the start and pairing an entry with the next one when
 * both share the same day text, the part of getDate() before its first space. A day's unpaired
 * last punch gets a row of its own with an N/A end, while row 0 follows its own rules based on
 * start/end labels. The row count comes from the rowNumber given to the constructor, so it must
 * match the rows this pairing yields.
 */
package com.oblero.empresslite.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.model.EmployeeAttendance;
import com.oblero.empresslite.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SycAttendanceAdapter extends RecyclerView.Adapter<SycAttendanceAdapter.SycAttendanceListViewHolder> {

    /**
     * Punches in stored order; the adapter reads this list directly, so changes to it appear on
     * the next bind.
     */
    private List<EmployeeAttendance> employeeLocationList;
    private ArrayList<Integer> countSingleDayStartPunch = new ArrayList<Integer>();
    private ArrayList<Integer> countSingleDayEndPunch = new ArrayList<Integer>();

    int count = 0;
    int itemCount = 0;

    private Context context;

    /**
     * Returned by getItemCount as the number of rows.
     */
    int rowNumber = 0;

    public SycAttendanceAdapter(List<EmployeeAttendance> employeeLocationTracks, Context ctx, int rowNumber) {
        this.employeeLocationList = employeeLocationTracks;
        this.context = ctx;
        this.rowNumber = rowNumber;
        Log.e("rowNumber", "rowNumber "+rowNumber);
    }

    @Override
    public SycAttendanceListViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_attendance_list_row, parent, false);
        return new SycAttendanceListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SycAttendanceListViewHolder holder, final int position) {

        // A row holds the next in/out pair of its day, from the entry at first.
        final int first = firstEntryOfRow(position);
        final EmployeeAttendance firstAttendance = employeeLocationList.get(first);

        // A day's last punch without a partner has a row of its own, so its end time shows N/A.
        if(employeeLocationList.size() == 1 || position > 0 && !isPairedWithNext(first)) {

            //Check first if it only has entry punch

            holder.startTime.setText(Util.getTimeForAttendanceHistoryItem(firstAttendance.getDate()));
            holder.endTime.setText("N/A");

        } else {


            // The first row compares the days of entries 0 and 1, so the list must hold at least
            // two entries whenever this branch runs.
            if (position == 0) {

                String firstDay = Util.getDateForAttendanceHistoryItem(employeeLocationList.get(position).getDate());
                String secondDay = Util.getDateForAttendanceHistoryItem(employeeLocationList.get(position + 1).getDate());

                // The same day means entries 0 and 1 are paired by their start/end labels.
                // Otherwise entry 0 is shown alone.
                if (firstDay.equals(secondDay)) {


                    // Text labels decide the display here: start then end fills both times, start
                    // then start shows only the first start, and an end first shows only that end;
                    // any other pair of labels leaves both views with the text they already had.
                    if ("start".equals(employeeLocationList.get(position).getStartorend()) && "end".equals(employeeLocationList.get(position + 1).getStartorend())) {
                        holder.startTime.setText(Util.getTimeForAttendanceHistoryItem(employeeLocationList.get(position).getDate()));
                        holder.endTime.setText(Util.getTimeForAttendanceHistoryItem(employeeLocationList.get(position + 1).getDate()));

                    } else if ("start".equals(employeeLocationList.get(position).getStartorend()) && "start".equals(employeeLocationList.get(position + 1).getStartorend())) {
                        holder.startTime.setText(Util.getTimeForAttendanceHistoryItem(employeeLocationList.get(position).getDate()));
                        holder.endTime.setText("N/A");

                    } else if ("end".equals(employeeLocationList.get(position).getStartorend())) {
                        holder.startTime.setText("N/A");
                        holder.endTime.setText(Util.getTimeForAttendanceHistoryItem(employeeLocationList.get(position).getDate()));

                    }

                } else {
                    // Entry 0 alone: its label picks which side shows its time and which shows
                    // N/A.
                    if ("start".equals(employeeLocationList.get(position).getStartorend())) {
                        holder.startTime.setText(Util.getTimeForAttendanceHistoryItem(employeeLocationList.get(position).getDate()));
                        holder.endTime.setText("N/A");

                    } else if ("end".equals(employeeLocationList.get(position).getStartorend())) {
                        holder.startTime.setText("N/A");
                        holder.endTime.setText(Util.getTimeForAttendanceHistoryItem(employeeLocationList.get(position).getDate()));
                    }
                }

            } else {
                // Reached only when isPairedWithNext(first) is true, so first + 1 is in range.
                holder.startTime.setText(Util.getTimeForAttendanceHistoryItem(employeeLocationList.get(first).getDate()));
                holder.endTime.setText(Util.getTimeForAttendanceHistoryItem(employeeLocationList.get(first + 1).getDate()));
            }

        }
        // The date comes from the row's first entry.
        holder.attendanceDate.setText(Util.getDateForAttendanceHistoryItem(firstAttendance.getDate()));

    }

    /** Each day's punches are paired in the stored order, as the activity counts its rows. */
    private int firstEntryOfRow(int position) {
        // Example with days d1, d1, d1, d2: row 1 starts at entry 2 because entry 0 pairs with
        // entry 1, and row 2 starts at entry 3 because entry 2's next is on d2. The walk costs one
        // step per earlier row on every bind.
        int entry = 0;
        for (int row = 0; row < position; row++) {
            entry += isPairedWithNext(entry) ? 2 : 1;
        }
        return entry;
    }

    private boolean isPairedWithNext(int entry) {
        // The list's last entry never pairs; a date with no space is compared as a whole.
        return entry + 1 < employeeLocationList.size() && employeeLocationList.get(entry).getDate().split(" ")[0]
                .equals(employeeLocationList.get(entry + 1).getDate().split(" ")[0]);
    }

    @Override
    public int getItemCount() {

        Log.e("getItemCount", "employeeLocationList.size() => " + employeeLocationList.size());

        if(employeeLocationList.size() == 1) {
            itemCount = 1;
        } else if(employeeLocationList.size() % 2 == 1) {
            //This is for only entry punch
            Log.e("getItemCount", "Else IF  => " );

            itemCount = (employeeLocationList.size()/2)+1;
        }  else {
            itemCount = employeeLocationList.size()/2;
        }

    // The rows shown are the rowNumber passed to the constructor.
    return rowNumber;

    }

    /**
     * Holds the row's start, end and date TextViews, looked up once per inflated view.
     */
    class SycAttendanceListViewHolder extends RecyclerView.ViewHolder {

        private TextView startTime, endTime, attendanceDate;

        public SycAttendanceListViewHolder(View view) {
            super(view);

            startTime = (TextView)view.findViewById(R.id.startTime);
            endTime = (TextView)view.findViewById(R.id.endTime);
            attendanceDate =(TextView)view.findViewById(R.id.attendanceDateText);

        }
    }
}
