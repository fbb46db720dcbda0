/*
 * Logs in as employee 1002 and opens the Upcoming screen from the dashboard. It then expands the
 * holiday, birthday and work anniversary cards in turn and waits until their lists hold 6, 3 and 3
 * rows. It checks chosen rows by matching one text view and reading another, through rowOf. Only
 * the parts of each row that are fixed in the data are asserted: date prefixes and, for the
 * birthday, a year count worked out from today. Clicking the birthday card a second time hides its
 * list again.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;

import org.junit.Test;

import java.time.LocalDate;

public class UpComingActivityTest extends AppTestBase {

    /** The second text of the row whose first text is the given one (rows come nearest first). */
    private static String rowOf(RecyclerView list, int first, String text, int second) {
        // getChildCount counts only row views laid out now, not every adapter item, so a row that
        // is not laid out cannot be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            // getText gives a CharSequence, hence contentEquals; the match is exact, so a label's
            // trailing space must be part of the text passed in.
            if (text.contentEquals(((TextView) list.getChildAt(i).findViewById(first)).getText())) {
                return ((TextView) list.getChildAt(i).findViewById(second)).getText().toString();
            }
        }
        // Failing with the missing text names the row in the test report instead of returning
        // null.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void holidaysBirthdaysAndWorkAnniversariesOpenUnderTheirCards() throws Exception {
        loginAs("1002", "pass1002");
        UpComingActivity screen = follow(tapDashboardTile("Upcoming"), UpComingActivity.class);
        RecyclerView holidays = screen.findViewById(R.id.listview_holiday);
        RecyclerView birthdays = screen.findViewById(R.id.listview_birthday);
        RecyclerView work = screen.findViewById(R.id.listview_work);
        // The birthday list starts hidden; its card click is what shows it.
        assertEquals(View.GONE, birthdays.getVisibility());

        screen.findViewById(R.id.holidayCard).performClick();
        screen.findViewById(R.id.birthdayCard).performClick();
        screen.findViewById(R.id.workAnniversaryCard).performClick();
        // The counts come from the server's data; the wait also covers the lists loading after
        // their cards are clicked.
        waitFor(() -> holidays.getChildCount() == 6 && birthdays.getChildCount() == 3 && work.getChildCount() == 3);
        assertEquals(View.VISIBLE, birthdays.getVisibility());
        // Only the day and month are fixed, since the year depends on when the test runs.
        assertTrue(rowOf(holidays, R.id.textview_desc, "Description: Christmas Day", R.id.textview_date_holiday).startsWith("Date: 25-12-"));
        // After 12 Jan the next birthday falls next year. On 1 Mar 2025 this gives 1, so the
        // expected text is "[12 Jan] " + (2025 + 1 - 1982) = 44. On 12 Jan itself isAfter is
        // false, so the count uses the current year.
        int nextYear = LocalDate.now().isAfter(LocalDate.now().withMonth(1).withDayOfMonth(12)) ? 1 : 0;
        assertEquals("[12 Jan] " + (LocalDate.now().getYear() + nextYear - 1982),
                rowOf(birthdays, R.id.anniversary_desc, "Rahim Uddin (1001) ", R.id.anniversary_year_text));
        // The work anniversary's year count is not checked, only its day and month.
        assertTrue(rowOf(work, R.id.anniversary_desc, "Karim Ahmed (1002) ", R.id.anniversary_year_text).startsWith("[10 Jan] "));

        screen.findViewById(R.id.birthdayCard).performClick();
        // A second click on the same card toggles the list back to GONE.
        assertEquals(View.GONE, birthdays.getVisibility());
    }
}
