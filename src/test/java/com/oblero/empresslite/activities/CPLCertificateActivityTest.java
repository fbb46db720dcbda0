/*
 * Tests the compensatory leave certificate screen. Each opening shows a loading dialog, and loaded
 * waits until it closes. alert reads the showing alert as "title: message", and press answers it
 * and waits for it to close. The first test applies for the only offered day from the leave menu
 * and finds that day gone when the screen reopens. The second opens two screens at once, so one
 * still offers a day the other uses. It then checks the local validation messages, the server's
 * refusal, and that cancel and back both ask before closing.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CPLCertificateActivityTest extends AppTestBase {

    private static CPLCertificateActivity loaded(CPLCertificateActivity screen) {
        // The latest dialog right after setup is the loading dialog, so it is captured before any
        // alert can replace it.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        return screen;
    }

    private static CPLCertificateActivity open() {
        return loaded(Robolectric.buildActivity(CPLCertificateActivity.class).setup().get());
    }

    /** The alert now showing, as "title: message". */
    private static String alert() {
        // Both checks are needed: the latest dialog may still be the closing loading dialog or an
        // alert that was already dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(R.id.alertTitle)).getText() + ": "
                + ((TextView) alert.findViewById(android.R.id.message)).getText();
    }

    private static void press(int button) {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(button).performClick();
        // Waits for dismissal so the next call to alert() does not read this same alert again.
        waitFor(() -> !alert.isShowing());
    }

    private static void fill(CPLCertificateActivity screen, int date, String reason) {
        ((Spinner) screen.findViewById(R.id.dateSpinner)).setSelection(date);
        // One looper pass lets the spinner's selection take effect before the reason is set.
        waitFor(() -> true);
        ((EditText) screen.findViewById(R.id.reasonTextCompensatory)).setText(reason);
    }

    @Test
    public void certificateForAWorkedHolidayIsAppliedFromTheLeaveMenu() throws Exception {
        loginAs("1002", "pass1002");
        LeaveMenuActivity menu = follow(tapDashboardTile("Leave"), LeaveMenuActivity.class);
        tapTile(menu.findViewById(R.id.leaveRecyclerView), "Coff Certificate");
        CPLCertificateActivity screen = loaded(follow(menu, CPLCertificateActivity.class));
        assertEquals("Karim Ahmed", ((TextView) screen.findViewById(R.id.userNameCompensatory)).getText().toString());
        Spinner dates = screen.findViewById(R.id.dateSpinner);
        assertEquals("Please select a date", dates.getItemAtPosition(0));
        assertEquals("05-12-2026", dates.getItemAtPosition(1));

        fill(screen, 1, "Stock count on the weekend");
        screen.findViewById(R.id.applyButton).performClick();
        assertEquals("Success!: Compensatory Leave Certificate applied successfully!", alert());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());

        CPLCertificateActivity again = open(); // the certified day is no longer offered
        assertEquals(View.GONE, again.findViewById(R.id.dateSpinner).getVisibility());
        assertEquals("No date found!", ((TextView) again.findViewById(R.id.cplDateText)).getText().toString());
    }

    @Test
    public void missingDateOrReasonAndTheServersRefusalAreShownAndCancelAsksFirst() throws Exception {
        loginAs("1002", "pass1002");
        // Both screens load before anything is applied, so stale still offers the day that screen
        // goes on to use.
        CPLCertificateActivity screen = open(), stale = open();
        screen.findViewById(R.id.applyButton).performClick();
        assertEquals("Error!: No date selected!", alert());
        press(DialogInterface.BUTTON_POSITIVE);
        // A reason made only of spaces is rejected like an empty one.
        fill(screen, 1, "   ");
        screen.findViewById(R.id.applyButton).performClick();
        assertEquals("Error!: No reason found!", alert());
        press(DialogInterface.BUTTON_POSITIVE);
        fill(screen, 1, "Audit");
        screen.findViewById(R.id.applyButton).performClick();
        assertEquals("Success!: Compensatory Leave Certificate applied successfully!", alert());

        fill(stale, 1, "Audit");
        stale.findViewById(R.id.applyButton).performClick();
        // The refusal comes from the server. Until it arrives the latest dialog is still screen's
        // success alert, so the wait is for an error alert.
        waitFor(() -> alert().startsWith("Error!"));
        assertEquals("Error!: A certificate was already applied for this day.", alert());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(stale.isFinishing());

        // The cancel button shows a warning first; the negative answer keeps the screen open.
        stale.findViewById(R.id.cancelButton).performClick();
        assertEquals("Warning!: This Compensatory Leave Certificate application will be cancelled.", alert());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(stale.isFinishing());
        // Back shows the same warning, and the positive answer is what finishes the screen.
        stale.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(stale.isFinishing());
    }
}
