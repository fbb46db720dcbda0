/*
 * Covers the approver's My Task list. It is seeded by employee 1002 sending an outstation request
 * straight through the API, before approver 1001 logs in. waitForList waits for either the empty
 * message or an exact row count. One test approves the request through the detail screen and feeds
 * its result back so the list reloads empty. The other checks that the list follows the month
 * shown, the all-tasks choice and a picked month.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;
import com.oblero.empresslite.model.LeaveApply;
import com.oblero.empresslite.network.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class MyTaskActivityTest extends AppTestBase {

    /** Karim (1002) asks for an outstation day; his approver is Rahim (1001). */
    private void karimAsksForOutstationOn(LocalDate day) throws Exception {
        loginAs("1002", "pass1002");
        LeaveApply outstation = new LeaveApply();
        outstation.setEmployeeId("1002");
        outstation.setApplicationType(4);
        // From and to are the same day, written month/day/year.
        outstation.setFromDate(day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        outstation.setToDate(day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        outstation.setReason("Client visit");
        outstation.setClientCode("C001");
        outstation.setClientName("Agora Superstore");
        // Going through the API rather than the form keeps the test on the approver's side only.
        api().requestForAttendanceAdjust(outstation).execute();
        ApiClient.resetApiClient();
        loginAs("1001", "pass1001");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void waitForList(MyTaskActivity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.my_task_recyclerView);
        View message = screen.findViewById(R.id.my_task_message_text_view);
        // With 0 rows the screen must hide the list and show its message; otherwise the list must
        // be visible with exactly that many child views.
        waitFor(() -> rows == 0 ? message.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE
                : list.getVisibility() == View.VISIBLE && list.getChildCount() == rows);
    }

    @Test
    public void approverApprovesAnOutstationRequestFromMyTaskAndTheListDropsIt() throws Exception {
        // Today falls in the month the screen opens on, so the request is listed at once.
        karimAsksForOutstationOn(LocalDate.now());
        MyTaskActivity screen = follow(tapDashboardTile("My Task"), MyTaskActivity.class);
        waitForList(screen, 1);
        RecyclerView list = screen.findViewById(R.id.my_task_recyclerView);
        assertEquals("Type: Outstation", text(list.getChildAt(0), R.id.list_attendance_approval_row_type));

        tapRow(list, 0);
        // The started intent is peeked before follow so it can be handed back to receiveResult
        // later.
        Intent opened = shadowOf(screen).peekNextStartedActivity();
        AttendenceApprovalDetailActivity detail = follow(screen, AttendenceApprovalDetailActivity.class);
        assertEquals("Name: Karim Ahmed", text(detail.getWindow().getDecorView(), R.id.list_attendance_approval_row_detail_employeeName));
        assertEquals("Reason: Client visit", text(detail.getWindow().getDecorView(), R.id.list_attendance_leave_reason));
        LinearLayout buttons = detail.findViewById(R.id.button_layout_attendance);
        waitFor(() -> buttons.getChildCount() == 2);
        // Of the two buttons the first approves, and the confirming alert's positive button sends
        // the approval.
        buttons.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Application approved", waitForToast());
        waitFor(detail::isFinishing);
        // The detail finishes with RESULT_OK, and that result is what the list reacts to below.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Delivering the detail's result by hand makes the list reload, and the approved request
        // no longer appears.
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        waitForList(screen, 0);
    }

    @Test
    public void tasksLoadForTheShownMonthForAPickedMonthOrAll() throws Exception {
        // The 3rd of next month lies outside the month shown at start, so the list begins empty.
        LocalDate nextMonth = LocalDate.now().plusMonths(1).withDayOfMonth(3);
        karimAsksForOutstationOn(nextMonth);
        MyTaskActivity screen = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        TextView month = screen.findViewById(R.id.monthSelectorText);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())), month.getText().toString());
        waitForList(screen, 0);

        screen.findViewById(R.id.allTaskText).performClick();
        // Choosing all tasks blanks the month label and lists every request regardless of month.
        assertEquals("Select Month", month.getText().toString());
        waitForList(screen, 1);

        month.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Day 20 differs from the request's day 3, since only month and year count; the picker's
        // month is 0-based.
        picker.updateDate(nextMonth.getYear(), nextMonth.getMonthValue() - 1, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
        assertEquals(nextMonth.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())), month.getText().toString());
        waitForList(screen, 1);
        month.performClick();
        DatePickerDialog earlier = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, and January 2026 holds no request.
        earlier.updateDate(2026, 0, 1);
        earlier.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForList(screen, 0);
    }
}
