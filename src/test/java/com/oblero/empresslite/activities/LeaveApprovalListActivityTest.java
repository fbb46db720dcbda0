/*
 * Tests approving a leave application from the approver's side. The helper sends a two-day
 * application for 1002 through the API, then 1001 logs in and uses the list and detail screens.
 * The first test approves from the detail screen and hands its result back to the list, which then
 * shows its empty message instead of rows. The second builds several detail screens from one
 * intent. It checks that action buttons come from the server, that declining a confirmation sends
 * nothing, that acting on an already handled application is refused, and that the applicant gets
 * no buttons.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowToast;

public class LeaveApprovalListActivityTest extends AppTestBase {

    /** Karim (1002) applies for two days of casual leave; the approver is Rahim (1001). */
    private void karimAppliesForLeave() throws Exception {
        loginAs("1002", "pass1002");
        LeaveApply leave = new LeaveApply();
        leave.setEmployeeId("1002");
        leave.setApplicationType(1);
        // Dates go to the server month first here; the detail screen is expected to show the
        // from-date day first.
        leave.setFromDate("03/01/2027");
        leave.setToDate("03/02/2027");
        leave.setReason("Family event");
        api().applyForLeave(leave).execute();
        // Reset so the screens started next build their own client instead of reusing the one from
        // api().
        ApiClient.resetApiClient();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void approverApprovesALeaveFromItsDetailAndTheListDropsIt() throws Exception {
        karimAppliesForLeave();
        loginAs("1001", "pass1001");
        LeaveMenuActivity menu = follow(tapDashboardTile("Leave"), LeaveMenuActivity.class);
        tapTile(menu.findViewById(R.id.leaveRecyclerView), "Leave Approval");
        LeaveApprovalListActivity list = follow(menu, LeaveApprovalListActivity.class);
        RecyclerView rows = list.findViewById(R.id.leave_application_approval_recyclerView);

        tapRow(rows, 0);
        // Peeked rather than taken so follow can still start the detail; the intent is kept to
        // pass the result back later.
        Intent opened = shadowOf(list).peekNextStartedActivity();
        LeaveApprovalDetailActivity detail = follow(list, LeaveApprovalDetailActivity.class);
        assertEquals("Karim Ahmed", text(detail, R.id.list_leave_approval_row_detail_employeeName));
        assertEquals("01-03-2027", text(detail, R.id.list_leave_approval_row_detail_leaveDate_from));
        // Two days are expected because both ends of the range count.
        assertEquals("2 days", text(detail, R.id.total_days_text_view));
        assertEquals("Pending", text(detail, R.id.list_leave_approval_row_detail_approve_status));
        LinearLayout buttons = detail.findViewById(R.id.button_layout);
        // The buttons are added after the server answers; two means both actions arrived, approve
        // first and Reject second.
        waitFor(() -> buttons.getChildCount() == 2);
        assertEquals("Reject", ((Button) buttons.getChildAt(1)).getText().toString());

        buttons.getChildAt(0).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to approve it?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Application approved", waitForToast());
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Hands the detail's result back to the list for the intent that opened it, as the system
        // would.
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // With its only application approved, the list shows its message and hides the rows.
        waitFor(() -> list.findViewById(R.id.leave_approval_message_text_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getVisibility());
    }

    /** Builds the detail screen for the list's first row and waits for its actions. */
    private static LeaveApprovalDetailActivity detailOf(Intent opened) {
        LeaveApprovalDetailActivity detail = Robolectric.buildActivity(LeaveApprovalDetailActivity.class, opened).setup().get();
        // The latest dialog right after setup is the detail's loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        return detail;
    }

    /** Taps an action button, answers its confirmation, and returns the toast that follows. */
    private static String answer(LeaveApprovalDetailActivity detail, int action, int button) {
        ((LinearLayout) detail.findViewById(R.id.button_layout)).getChildAt(action).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reset before the press so that only a toast caused by this answer counts.
        ShadowToast.reset();
        confirm.getButton(button).performClick();
        // A negative answer sends nothing, so only the dialog's closing is awaited, and the
        // returned text is then null. A positive answer must also produce a toast.
        waitFor(() -> !confirm.isShowing() && (button == DialogInterface.BUTTON_NEGATIVE || ShadowToast.getLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void actionsComeFromTheServerNoSendsNothingAndAStaleActionIsRefused() throws Exception {
        karimAppliesForLeave();
        loginAs("1001", "pass1001");
        LeaveApprovalListActivity list = Robolectric.buildActivity(LeaveApprovalListActivity.class).setup().get();
        tapRow(list.findViewById(R.id.leave_application_approval_recyclerView), 0);
        // Taken once and reused, so the same intent builds every detail screen below.
        Intent opened = shadowOf(list).getNextStartedActivity();
        // Both screens load before either one acts, so stale still shows the actions for an
        // application that first then handles.
        LeaveApprovalDetailActivity first = detailOf(opened), stale = detailOf(opened);

        answer(first, 0, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(first.isFinishing());
        assertEquals("Application approved", answer(first, 0, DialogInterface.BUTTON_POSITIVE));
        // Rejecting, at index 1, an application that is already approved gets the server's
        // refusal, shown as the generic error toast.
        assertEquals("Something went wrong. Please try again.", answer(stale, 1, DialogInterface.BUTTON_POSITIVE));
        assertFalse(stale.isFinishing());

        loginAs("1002", "pass1002"); // the applicant approves nothing: no action buttons
        // The same intent, opened under the applicant's login, loads no action buttons at all.
        assertEquals(0, ((LinearLayout) detailOf(opened).findViewById(R.id.button_layout)).getChildCount());
    }
}
