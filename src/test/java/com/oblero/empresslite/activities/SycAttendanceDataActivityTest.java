/*
 * Exercises the screen that lists offline punches and sends them to the server. syncScreenWith
 * clears the offline table and stores the given punches through DatabaseHelper the way the offline
 * punch does. It then opens a new sync activity, kept in the sync field, and returns each list row
 * as date, in time and out time. Punch times use MM/dd/yyyy, the form the server queries take,
 * while rows show dd-MM-yyyy, so day converts between the two for comparison.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;
import com.oblero.empresslite.database.DatabaseHelper;
import com.oblero.empresslite.model.EmployeeAttendance;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SycAttendanceDataActivityTest extends AppTestBase {

    /**
     * Both values are in MM/dd/yyyy, and YESTERDAY is 24 hours before class loading.
     */
    private static final String TODAY = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date());
    private static final String YESTERDAY = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date(System.currentTimeMillis() - 86400000L));

    private SycAttendanceDataActivity sync;

    /**
     * Stores punches as the offline punch does (a day starts with a check-in), then opens the sync
     * screen; its rows as "date in out".
     */
    private String[] syncScreenWith(String... punches) {
        DatabaseHelper db = new DatabaseHelper(app);
        db.dropOfflineAttendanceTable();
        for (int i = 0, ofDay = 0; i < punches.length; i++) {
            // ofDay counts punches on the same day and resets to 0 when the first 10 characters,
            // the date, differ from the previous punch. Even counts are stored as start and odd
            // ones as end, so 09:00, 13:00 and 14:00 of one day become start, end, start.
            ofDay = i > 0 && punches[i].startsWith(punches[i - 1].substring(0, 10)) ? ofDay + 1 : 0;
            db.addOfflineAttendance(new EmployeeAttendance("1002", "", "23.78", "90.41", "", punches[i], "Gulshan", ofDay % 2 == 0 ? "start" : "end"));
        }
        db.close();
        sync = Robolectric.buildActivity(SycAttendanceDataActivity.class).setup().get();
        RecyclerView list = sync.findViewById(R.id.attendanceSycRecyclerView);
        String[] rows = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            // Rows below the screen have no view until scrolled to, so each one is scrolled into
            // place before it is read.
            list.scrollToPosition(i); // as a user scrolls to the rows below the screen
            int position = i;
            waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
            View row = list.getLayoutManager().findViewByPosition(i);
            rows[i] = text(row, R.id.attendanceDateText) + " " + text(row, R.id.startTime) + " " + text(row, R.id.endTime);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String day(String serverDate) {
        // Characters 3–4 are the day, 0–1 the month, and 6 onward the year, and they are rejoined
        // as day-month-year with dashes.
        return serverDate.substring(3, 5) + "-" + serverDate.substring(0, 2) + "-" + serverDate.substring(6);
    }

    @Test
    public void storedPunchesShowOneRowPerInOutPairOfADay() {
        // No punches give no rows.
        assertEquals(0, syncScreenWith().length);
        String[] twoDays = syncScreenWith(YESTERDAY + " 09:00:00", YESTERDAY + " 18:00:00", TODAY + " 09:15:00", TODAY + " 17:45:00");
        assertEquals(2, twoDays.length);
        assertEquals(day(YESTERDAY) + " 09:00 AM 06:00 PM", twoDays[0]);
        assertEquals(day(TODAY) + " 09:15 AM 05:45 PM", twoDays[1]);

        String[] inOutIn = syncScreenWith(TODAY + " 09:00:00", TODAY + " 13:00:00", TODAY + " 14:00:00");
        assertEquals(2, inOutIn.length);
        // Three punches on one day give two rows, and the unpaired check-in shows N/A as its out
        // time.
        assertEquals(day(TODAY) + " 02:00 PM N/A", inOutIn[1]);
    }

    @Test
    public void anEarlierDayWithAnOddNumberOfPunchesKeepsEachLaterDaysPairsAndSyncSendsThem() throws Exception {
        String[] inThenInOut = syncScreenWith(YESTERDAY + " 21:49:00", TODAY + " 05:08:00", TODAY + " 06:08:00");
        assertEquals(2, inThenInOut.length);
        // A day's lone check-in stays in its own row and does not pair with the next day's first
        // punch.
        assertEquals(day(YESTERDAY) + " 09:49 PM N/A", inThenInOut[0]);
        assertEquals(day(TODAY) + " 05:08 AM 06:08 AM", inThenInOut[1]);

        loginAs("1002", "pass1002");
        String[] inThenInOutIn = syncScreenWith(YESTERDAY + " 21:49:00", TODAY + " 05:08:00", TODAY + " 06:08:00", TODAY + " 07:10:00");
        assertEquals(3, inThenInOutIn.length);
        assertEquals(day(TODAY) + " 05:08 AM 06:08 AM", inThenInOutIn[1]);
        assertEquals(day(TODAY) + " 07:10 AM N/A", inThenInOutIn[2]);
        // Sync succeeds once the server lists one movement for yesterday and three for today,
        // meaning all four stored punches, each under its own date; checked exceptions are
        // rethrown unchecked because the lambda cannot throw them.
        sync.findViewById(R.id.syncAttendanceButton).performClick();
        waitFor(() -> {
            try {
                return api().getMovementLogList("1002", YESTERDAY).execute().body().size() == 1
                        && api().getMovementLogList("1002", TODAY).execute().body().size() == 3;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void syncKeepsTheStoredPunchesWhileTheServerCannotBeReached() throws Exception {
        loginAs("1002", "pass1002");
        syncScreenWith(TODAY + " 09:00:00", TODAY + " 18:00:00");
        AppGlobals.BASE_URL = "http://127.0.0.1:1/"; // no server answers there
        // Resetting the client makes the next request build one for the new BASE_URL.
        ApiClient.resetApiClient();
        sync.findViewById(R.id.syncAttendanceButton).performClick();
        Thread.sleep(500); // the refused connections fail, and their callbacks run
        shadowOf(Looper.getMainLooper()).idle();
        // Both punches stay stored, and no toast is shown when every send fails.
        assertEquals(2, new DatabaseHelper(app).getOfflineAttendance().size());
        assertTrue(ShadowToast.getLatestToast() == null);
    }
}
