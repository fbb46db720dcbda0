/*
 * Tests the attendance menu reached from the dashboard tile. For 1001 the menu has two tiles: My
 * Attendance starts the history with ownHistory and that employee's ID, and the sync link starts
 * the sync screen. For 1002 an outstation application is submitted with one more field filled each
 * time, and each gap gets its own toast. The completed request then appears in 1001's approval
 * list, fetched through the API.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;
import com.oblero.empresslite.model.AttendanceApproval;
import com.oblero.empresslite.utils.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AttendanceMenuActivityTest extends AppTestBase {

    @Test
    public void menuWithoutPunchForOfficeStaffOpensHistoryAndSync() throws Exception {
        loginAs("1001", "pass1001");
        AttendanceMenuActivity menu = follow(tapDashboardTile("Attendance"), AttendanceMenuActivity.class);
        RecyclerView grid = menu.findViewById(R.id.attendanceRecyclerView);
        // Exactly two tiles are expected for this employee, with My Attendance first.
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("My Attendance", ((TextView) grid.getChildAt(0).findViewById(R.id.menuTitle)).getText().toString());

        tapTile(grid, "My Attendance");
        // The intent is read directly instead of through follow, so its extras can be checked
        // without building the history screen.
        Intent history = shadowOf(menu).getNextStartedActivity();
        assertTrue(history.getBooleanExtra("ownHistory", false));
        assertEquals("1001", history.getStringExtra("employeeId"));
        menu.findViewById(R.id.syncAttendanceLink).performClick();
        follow(menu, SycAttendanceDataActivity.class);
    }

    @Test
    public void outstationIsAppliedFromTheMenuAndWaitsForTheApprover() throws Exception {
        loginAs("1002", "pass1002");
        AttendanceMenuActivity menu = follow(tapDashboardTile("Attendance"), AttendanceMenuActivity.class);
        tapTile(menu.findViewById(R.id.attendanceRecyclerView), "Outstation");
        OutStationActivity outStation = follow(menu, OutStationActivity.class);
        Spinner purpose = outStation.findViewById(R.id.spinner_purpose_type);
        // Waits for the purposes to load so the validation below does not race the list.
        waitFor(() -> purpose.getCount() == 4);

        // The toasts come in the order the form checks its fields: start date, then purpose, then
        // reason.
        outStation.findViewById(R.id.applyOutStationButton).performClick();
        assertEquals("Please select start date", waitForToast());
        outStation.findViewById(R.id.outstation_start_date_text_view).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        outStation.findViewById(R.id.applyOutStationButton).performClick();
        assertEquals("Please select purpose", waitForToast());
        purpose.setSelection(2);
        outStation.findViewById(R.id.applyOutStationButton).performClick();
        assertEquals("Write reason", waitForToast());
        ((EditText) outStation.findViewById(R.id.reason_outstation_edit_text)).setText("Market survey");
        outStation.findViewById(R.id.applyOutStationButton).performClick();
        waitFor(outStation::isFinishing);
        // Read directly, because waitForToast would reset the record and wait for a newer toast.
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        // Switches to the approver and asks the server for that employee's approval tasks.
        loginAs("1001", "pass1001");
        List<AttendanceApproval> myTask = api().getEmployeeAttendanceApprovalList("1001", "").execute().body();
        assertEquals(1, myTask.size());
        assertEquals("1002", myTask.get(0).getEmployeeId());
        // The server's from-date is reformatted to the app's display form before it is compared
        // with today.
        assertEquals(Util.getCurrentDate(), Util.parseDateToddMMyyyy(myTask.get(0).getFromDate()));
    }
}
