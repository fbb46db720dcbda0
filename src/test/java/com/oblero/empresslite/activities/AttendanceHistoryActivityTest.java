/*
 * Tests the attendance history screen for the logged-in employee. myAttendance logs in 1002,
 * records two punches for today straight through the API, and walks from the dashboard through the
 * attendance menu to My Attendance. openToday taps today's row and picks an entry in the dialog
 * that appears. Option 0 leads to the movement log and then its map. Option 1 leads to the
 * adjustment form, whose request later appears in the adjustment history.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.EmployeeAttendance;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AttendanceHistoryActivityTest extends AppTestBase {

    /** 1002 punched in and out today; My Attendance from the attendance menu. */
    private AttendanceHistoryActivity myAttendance() throws Exception {
        loginAs("1002", "pass1002");
        EmployeeApi api = api();
        // The two punches have different coordinates; the tests expect two log rows and both
        // points on the map. Empty strings fill fields the test does not need.
        api.sendEmployeeAttendanceData(new EmployeeAttendance("1002", "", "23.78", "90.41", "", Util.getCurrentDateForServer(), "", "")).execute();
        api.sendEmployeeAttendanceData(new EmployeeAttendance("1002", "", "23.79", "90.42", "", Util.getCurrentDateForServer(), "", "")).execute();
        // Reset so the activities build their own client instead of reusing the one made by api().
        ApiClient.resetApiClient();
        AttendanceMenuActivity menu = follow(tapDashboardTile("Attendance"), AttendanceMenuActivity.class);
        tapTile(menu.findViewById(R.id.attendanceRecyclerView), "My Attendance");
        return follow(menu, AttendanceHistoryActivity.class);
    }

    /** Taps today's row (the month's last) and picks one of the day's options. */
    private static void openToday(AttendanceHistoryActivity history, int option) {
        RecyclerView days = history.findViewById(R.id.attendance_history_recyclerView);
        // The history loads asynchronously, so the wait for rows comes before the last index is
        // read.
        waitFor(() -> days.getAdapter().getItemCount() > 0);
        int today = days.getAdapter().getItemCount() - 1;
        // Scrolled first so the row is laid out when tapRow looks for it.
        days.scrollToPosition(today);
        tapRow(days, today);
        TextView date = days.getLayoutManager().findViewByPosition(today).findViewById(R.id.attendance_history_row_date);
        // Confirms the tapped row is today's before acting on its dialog.
        assertEquals(Util.getCurrentDate(), date.getText().toString());
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // The position and id are both the option index, which selects that dialog entry without
        // needing its view.
        options.getListView().performItemClick(null, option, option);
        // Idle so the activity started by the choice is recorded before the caller follows it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDayOpensItsMovementLogAndItsPointsOnTheMap() throws Exception {
        AttendanceHistoryActivity history = myAttendance();
        openToday(history, 0);
        MovementLogActivity log = follow(history, MovementLogActivity.class);
        RecyclerView points = log.findViewById(R.id.movementLogRecyclerView);
        // The two punches recorded in myAttendance should give exactly two rows.
        waitFor(() -> points.getChildCount() == 2);
        assertEquals("Date: " + Util.getCurrentDate(), ((TextView) log.findViewById(R.id.dateText)).getText().toString());

        log.findViewById(R.id.viewMapButton).performClick();
        MultipleMapLocationActivity map = follow(log, MultipleMapLocationActivity.class);
        // The map fragment's first child is read as a TextView, and its text is searched for each
        // point.
        TextView mapText = (TextView) ((ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.mapView).getView()).getChildAt(0);
        // The test waits for the later punch to appear, then checks that the earlier one is shown
        // too.
        waitFor(() -> mapText.getText().toString().contains("Punch Location at 23.79, 90.42"));
        assertTrue(mapText.getText().toString().contains("Punch Location at 23.78, 90.41"));
    }

    @Test
    public void ownDayIsAdjustedAndTheRequestListsInTheAdjustmentHistory() throws Exception {
        AttendanceHistoryActivity history = myAttendance();
        openToday(history, 1);
        OutStationActivity adjust = follow(history, OutStationActivity.class);
        assertEquals(Util.getCurrentDate(), ((TextView) adjust.findViewById(R.id.outstation_start_date_text_view)).getText().toString());

        // Each time field opens a time picker, and pressing its positive button accepts the preset
        // time.
        for (int field : new int[]{R.id.outstation_from_date_edit_text, R.id.outstation_to_date_text_view}) {
            adjust.findViewById(field).performClick();
            ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Spinner purpose = adjust.findViewById(R.id.spinner_purpose_type);
        // The purposes load asynchronously; four entries means the list has arrived, and only then
        // is index 1 chosen.
        waitFor(() -> purpose.getCount() == 4);
        purpose.setSelection(1);
        ((EditText) adjust.findViewById(R.id.reason_outstation_edit_text)).setText("Visited Agora in the morning");
        adjust.findViewById(R.id.applyOutStationButton).performClick();
        // The form finishes itself once the request is accepted, and the history screen reads
        // RESULT_OK as success.
        waitFor(adjust::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());

        // Opens the adjustment history from the history screen's options menu.
        shadowOf(history).clickMenuItem(R.id.menu_adjustment_history);
        RegularizationHistoryActivity requests = follow(history, RegularizationHistoryActivity.class);
        assertEquals("Attendance Adjustment", requests.getSupportActionBar().getTitle());
        RecyclerView rows = requests.findViewById(R.id.attendance_reg_history_recyclerView);
        // Exactly one row is expected: the request just sent.
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Reason: Visited Agora in the morning",
                ((TextView) rows.getChildAt(0).findViewById(R.id.reg_history_row_reason)).getText().toString());
    }
}
