/*
 * Covers planning a visit to a market the server already knows, reached from the dashboard's Route
 * Plan tile after a login. openAndPick types a search key, waits for the server's suggestions and
 * taps the first one, after which the search field holds the picked market's address line.
 * Confirming opens a dialog whose continue button sends the plan, and acceptAlert waits for the
 * app's result alert and dismisses it. The saved plan is then read back from the server through
 * the app's own API client. The dialog helpers are static so the map screen's tests can reuse
 * them.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.RoutePlanGet;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Route plan for a market the server knows, from the dashboard's Route Plan tile. */
public class RoutePlanSetUpFromDataBaseActivityTest extends AppTestBase {

    /**
     * Returns the screen with a market picked; both keys used here, karwan and bazar, are expected
     * to list the same market first.
     */
    static RoutePlanSetUpFromDataBaseActivity openAndPick(String key) {
        RoutePlanSetUpFromDataBaseActivity plan = follow(tapDashboardTile("Route Plan"), RoutePlanSetUpFromDataBaseActivity.class);
        EditText search = plan.findViewById(R.id.placeSearchTextFromServer);
        RecyclerView suggestions = plan.findViewById(R.id.placesSuggestionRecyclerViewFromServer);
        // The field is focused before the text is set, as it would be when a user types.
        search.requestFocus();
        search.setText(key);
        waitFor(() -> suggestions.getLayoutManager().findViewByPosition(0) != null);
        assertEquals("Karwan Bazar", ((TextView) suggestions.getLayoutManager().findViewByPosition(0).findViewById(R.id.place_row_name)).getText().toString());
        suggestions.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals("Kazi Nazrul Islam Avenue, Dhaka 1215", search.getText().toString());
        return plan;
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the app's alert with this message and taps its button. */
    static void acceptAlert(String message) {
        // Polls until the latest dialog is an AlertDialog with exactly this message; a dialog
        // without a message view keeps the wait going instead of throwing.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView text = d == null ? null : d.findViewById(android.R.id.message);
            return d instanceof AlertDialog && text != null && message.equals(text.getText().toString());
        });
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's handler run, such as finishing the screen,
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedMarketIsSavedAsTodaysRoutePlan() throws Exception {
        loginAs("1002", "pass1002");
        RoutePlanSetUpFromDataBaseActivity plan = openAndPick("karwan");

        plan.findViewById(R.id.confirmButtonFromServer).performClick();
        // Confirming with a market picked opens the date dialog, and continue sends the plan with
        // its default dates.
        latestDialog().findViewById(R.id.continueButton).performClick();
        acceptAlert("Route plan added successfully.");
        assertTrue(plan.isFinishing());
        // After the success alert is accepted, the screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());

        // The server now plans today's visit to the picked market, under its own name.
        RoutePlanGet today = ApiClient.getClient(AppGlobals.BASE_URL, "", Util.getIMEI(app)).create(EmployeeApi.class)
                .getRoutePlanForPunch("1002").execute().body();
        // Read back through a fresh client built from the base URL and this device's IMEI, the
        // planned market's coordinates arrive as one lat,lon string.
        assertEquals("Karwan Bazar", today.getOutletName());
        assertEquals("23.7507,90.3930", today.getGeoLocation());
    }

    @Test
    public void confirmNeedsAPickedMarketAndTheToDateCannotPrecedeTheFromDate() throws Exception {
        loginAs("1002", "pass1002");
        RoutePlanSetUpFromDataBaseActivity plan = follow(tapDashboardTile("Route Plan"), RoutePlanSetUpFromDataBaseActivity.class);
        // Without a picked market, confirm only shows a toast; this screen is finished before a
        // new one is opened from the dashboard.
        plan.findViewById(R.id.confirmButtonFromServer).performClick();
        assertEquals("Please Select A Location First", ShadowToast.getTextOfLatestToast());
        plan.finish();

        plan = openAndPick("bazar");
        plan.findViewById(R.id.confirmButtonFromServer).performClick();
        AlertDialog alert = latestDialog();
        TextView from = alert.findViewById(R.id.fromDateRoutePlan), to = alert.findViewById(R.id.toDateRoutePlan);

        // A from date sets both dates to that day.
        alert.findViewById(R.id.fromDateLayout).performClick();
        // DatePicker months are zero-based, so month argument 4 is shown as 05 in the dd-MM-yyyy
        // text.
        pickDate(2030, 4, 10);
        assertEquals("10-05-2030", from.getText().toString());
        assertEquals("10-05-2030", to.getText().toString());

        // A to date before it is refused and reset to the from date; a later one is taken.
        alert.findViewById(R.id.toDateLayout).performClick();
        pickDate(2030, 4, 9);
        assertEquals("From date can't be greater than To date", ShadowToast.getTextOfLatestToast());
        // After the refusal, the to field holds the from date again rather than the refused day.
        assertEquals("10-05-2030", to.getText().toString());
        alert.findViewById(R.id.toDateLayout).performClick();
        pickDate(2030, 4, 12);
        assertEquals("12-05-2030", to.getText().toString());
    }

    /**
     * Sets the picker shown last and presses OK, then idles the looper so the date listener's text
     * update and any toast are done before the asserts.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
