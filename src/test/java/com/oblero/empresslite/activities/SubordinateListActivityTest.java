/*
 * Exercises the direct-reportee list reached from the dashboard after logging in as 1001. Rows
 * come from the server, and a row's details open a bottom sheet. Contact icons start mail, SMS and
 * WhatsApp intents, and the option card opens the reportee's attendance history. Native graphics
 * mode gives views real measured sizes, which the closing touch drag of the sheet relies on.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** On the host's default screen (320x470dp), drawn as AppStart draws it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubordinateListActivityTest extends AppTestBase {

    @Test
    public void reporteeDetailsSheetContactsAndAttendanceHistory() throws Exception {
        loginAs("1001", "pass1001");
        SubordinateListActivity screen = follow(tapDashboardTile("Direct Reportee"), SubordinateListActivity.class);
        View sheet = screen.findViewById(R.id.bottom_sheet_card);
        // The sheet stays hidden until a row is chosen.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(sheet).getState());
        RecyclerView list = screen.findViewById(R.id.sub_emp_list_recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        View karim = list.getChildAt(0), nasima = list.getChildAt(1);
        assertEquals("Name: Karim Ahmed", ((TextView) karim.findViewById(R.id.sub_employee_name_row)).getText().toString());
        assertEquals(View.VISIBLE, karim.findViewById(R.id.emailLayout).getVisibility());
        assertEquals(View.GONE, nasima.findViewById(R.id.emailLayout).getVisibility()); // no official email

        karim.findViewById(R.id.detailsLayout).performClick();
        // Waiting past SETTLING lets the sheet's animation end before its final state is read.
        waitFor(() -> BottomSheetBehavior.from(sheet).getState() != BottomSheetBehavior.STATE_SETTLING);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        assertEquals("Karim Ahmed (1002)", ((TextView) screen.findViewById(R.id.userNameSheet)).getText().toString());
        assertEquals("01711000002", ((TextView) screen.findViewById(R.id.userMobile_bottomSheet)).getText().toString());

        karim.findViewById(R.id.emailImage).performClick();
        // Email starts a mailto URI built from the official address, while SMS carries the number
        // in the address extra.
        assertEquals("mailto:karim.ahmed@oblero.example", shadowOf(screen).getNextStartedActivity().getDataString());
        karim.findViewById(R.id.smsImage).performClick();
        assertEquals("01711000002", shadowOf(screen).getNextStartedActivity().getStringExtra("address"));
        shadowOf(app).checkActivities(true); // here no app handles the legacy SMS type
        karim.findViewById(R.id.smsImage).performClick();
        assertEquals("There is no messaging app installed on your device.", ShadowToast.getTextOfLatestToast());
        // With activity checking off again, the WhatsApp icon still only shows the not-installed
        // toast.
        shadowOf(app).checkActivities(false);
        karim.findViewById(R.id.whatsappImage).performClick();
        assertEquals("Whatsapp not installed in your phone.", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.optionCard).performClick();
        // peek leaves the intent queued, so follow can still open the history screen from it;
        // ownHistory false and the reportee's id mark it as another employee's history.
        Intent history = shadowOf(screen).peekNextStartedActivity();
        assertFalse(history.getBooleanExtra("ownHistory", true));
        assertEquals("1002", history.getStringExtra("employeeId"));
        follow(screen, AttendanceHistoryActivity.class);

        // dragged down by a finger to near its collapsed position (top 180) and let go there, it hides
        View parent = (View) sheet.getParent();
        // All events share one down time. Each move comes 100 ms later and 5 px lower, starting 20
        // px below the sheet's top, until the top reaches 175, just above the collapsed top of
        // 180.
        long down = SystemClock.uptimeMillis(), t = down;
        int x = sheet.getWidth() / 2, y = sheet.getTop() + 20;
        parent.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, x, y, 0));
        while (sheet.getTop() < 175) {
            y += 5;
            parent.dispatchTouchEvent(MotionEvent.obtain(down, t += 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The release comes a second after the last move, so the drag carries almost no speed; the
        // sheet settles by position, here hidden.
        parent.dispatchTouchEvent(MotionEvent.obtain(down, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> BottomSheetBehavior.from(sheet).getState() != BottomSheetBehavior.STATE_SETTLING);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(sheet).getState());
    }
}
