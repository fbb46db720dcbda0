/*
 * Drives the leave application form end to end as employee 1002, reached through the dashboard's
 * Leave tile and the menu's Leave Application entry. The helpers read balance rows as label=value
 * strings, set the type spinner and reason, pick dates through the real picker dialog and tap
 * Apply, returning whichever toast follows. One test checks that an accepted application lowers
 * the balance and appears in approver 1001's approval list. The other checks the order of the
 * form's own checks and that a refusal leaves the balance as it was.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LeaveGraphActivityTest extends AppTestBase {

    /**
     * Every test starts here, so it returns only once the screen has filled in its three balance
     * rows and four leave types.
     */
    private LeaveGraphActivity openLeaveApplication() throws Exception {
        loginAs("1002", "pass1002");
        LeaveMenuActivity menu = follow(tapDashboardTile("Leave"), LeaveMenuActivity.class);
        tapTile(menu.findViewById(R.id.leaveRecyclerView), "Leave Application");
        LeaveGraphActivity screen = follow(menu, LeaveGraphActivity.class);
        waitFor(() -> balances(screen).getChildCount() == 3 && ((Spinner) screen.findViewById(R.id.leave_type_spinner)).getCount() == 4);
        return screen;
    }

    private static LinearLayout balances(LeaveGraphActivity screen) {
        return screen.findViewById(R.id.leave_balance_container);
    }

    /**
     * Produces for example "Casual Leave=8" from the row's label and value views; index i must
     * already exist, so callers wait for the rows first.
     */
    private static String balanceRow(LeaveGraphActivity screen, int i) {
        View row = balances(screen).getChildAt(i);
        return ((TextView) row.findViewById(R.id.leave_balance_row_label)).getText() + "="
                + ((TextView) row.findViewById(R.id.leave_balance_row_value)).getText();
    }

    /** Opens the date field's picker and chooses the day, as a user does. */
    private static void pickDate(LeaveGraphActivity screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from 0, so callers pass a calendar month: month 1 becomes 0,
        // January.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close makes sure the chosen date has reached the field before
        // the next step.
        waitFor(() -> !picker.isShowing());
    }

    private static void fill(LeaveGraphActivity screen, int type, String reason) {
        ((Spinner) screen.findViewById(R.id.leave_type_spinner)).setSelection(type);
        waitFor(() -> true);
        ((EditText) screen.findViewById(R.id.leave_reason_edit_text)).setText(reason);
    }

    /** Taps Apply and returns the form's own message, or the server's answer. */
    private static String apply(LeaveGraphActivity screen) {
        // Clearing earlier toasts means the wait below ends only on a toast raised by this tap.
        ShadowToast.reset();
        screen.findViewById(R.id.leave_apply_button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void leaveAppliedFromTheBalanceScreenWaitsInTheApproversLeaveApproval() throws Exception {
        LeaveGraphActivity screen = openLeaveApplication();
        assertEquals("Casual Leave=8", balanceRow(screen, 0));
        assertEquals("Sick Leave=14", balanceRow(screen, 1));
        TextView casual = balances(screen).getChildAt(0).findViewById(R.id.leave_balance_row_label);
        assertEquals(Color.parseColor("#4CAF50"), casual.getCurrentTextColor());

        // Spinner position 1 is the type the approver later sees as Casual Leave.
        fill(screen, 1, "Family event");
        pickDate(screen, R.id.leave_from_date_text, 2027, 1, 10);
        pickDate(screen, R.id.leave_to_date_text, 2027, 1, 11);
        // The form shows day/month/year without zero padding, while the approval row below shows
        // 10-01-2027.
        assertEquals("10/1/2027", ((TextView) screen.findViewById(R.id.leave_from_date_text)).getText().toString());
        assertEquals("Success", apply(screen));
        // Both days count, 10 and 11 January, so 8 - 2 leaves 6; the rows change only after the
        // reply, hence the wait.
        waitFor(() -> balanceRow(screen, 0).equals("Casual Leave=6"));

        loginAs("1001", "pass1001");
        LeaveApprovalListActivity approvals = Robolectric.buildActivity(LeaveApprovalListActivity.class).setup().get();
        RecyclerView list = approvals.findViewById(R.id.leave_application_approval_recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Name: Karim Ahmed", ((TextView) row.findViewById(R.id.list_leave_approval_row_employeeName)).getText().toString());
        assertEquals("Leave Type: Casual Leave", ((TextView) row.findViewById(R.id.list_leave_approval_row_type)).getText().toString());
        assertEquals("10-01-2027 to 11-01-2027", ((TextView) row.findViewById(R.id.list_leave_approval_row_leaveDate)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.total_leave_textview)).getText().toString());
        assertEquals("days", ((TextView) row.findViewById(R.id.dayLabel)).getText().toString());
    }

    @Test
    public void formIsCheckedBeforeSendingAndTheServersRefusalIsShown() throws Exception {
        LeaveGraphActivity screen = openLeaveApplication();
        // Each tap supplies one more field, so the messages follow the form's check order: type,
        // from date, to date, reason, then the date order.
        assertEquals("Please select leave type", apply(screen));
        fill(screen, 1, "");
        assertEquals("Please select from date", apply(screen));
        pickDate(screen, R.id.leave_from_date_text, 2027, 2, 10);
        assertEquals("Please select to date", apply(screen));
        // 9 February lies before 10 February, but that is reported only once a reason is present,
        // so the order check runs after the empty-field checks.
        pickDate(screen, R.id.leave_to_date_text, 2027, 2, 9);
        assertEquals("Write reason", apply(screen));
        fill(screen, 1, "Trip");
        assertEquals("From date can't be greater than To date", apply(screen));

        // The form's own checks pass here, so this refusal comes from the server, and the casual
        // balance stays at 8.
        pickDate(screen, R.id.leave_to_date_text, 2027, 2, 20); // 11 days, 8 left
        assertEquals("Insufficient leave balance.", apply(screen));
        assertEquals("Casual Leave=8", balanceRow(screen, 0));
    }
}
