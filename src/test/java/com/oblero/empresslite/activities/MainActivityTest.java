/*
 * Checks the dashboard after login. Opening it stores employee 1002's field-force flag and region,
 * its tiles lead to their screens or to a browser link, and Logout ends the session. tapBottomTile
 * scrolls the ten-tile grid so that tiles below the fold have views before tapTile looks for them.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;
import com.oblero.empresslite.backgroundservice.SendLocationWorker;
import com.oblero.empresslite.utils.AppGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import java.util.concurrent.TimeUnit;

public class MainActivityTest extends AppTestBase {

    /** Scrolls the dashboard down to its last tiles and taps one. */
    private static void tapBottomTile(MainActivity main, String title) {
        RecyclerView grid = main.findViewById(R.id.mainRecyclerView);
        waitFor(() -> grid.getChildCount() > 0);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        // Idling the main looper for a second lets the scroll and layout finish, so the last tiles
        // exist as child views to tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapTile(grid, title);
    }

    private SharedPreferences login() {
        return app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE);
    }

    @Test
    public void dashboardStoresFieldForceAndRegionAndOpensItsEntries() throws Exception {
        loginAs("1002", "pass1002");
        MainActivity main = tapDashboardTile("Profile");
        follow(main, ProfileActivity.class);
        // The flag and region arrive only after the profile request, so the test waits on the flag
        // before reading region 7.
        waitFor(() -> login().getBoolean(AppGlobals.IS_FIELD_FORCE, false));
        assertEquals(7, login().getInt(AppGlobals.RSM_REGION_ID, 0));

        assertEquals(10, ((RecyclerView) main.findViewById(R.id.mainRecyclerView)).getAdapter().getItemCount());
        tapBottomTile(main, "Privacy Policy");
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The link is built from BASE_URL, so it follows whichever server the test points at.
        assertEquals(AppGlobals.BASE_URL + "privacypolicy.html", privacy.getDataString());
    }

    @Test
    public void logoutClearsTheLoginStopsTrackingAndReturnsToLogin() throws Exception {
        loginAs("1001", "pass1001");
        WorkManager workManager = WorkManager.getInstance(app);   // the location scheduler Punch starts
        // REPLACE with a one-hour initial delay schedules the work without letting it run during
        // the test, so only logout can change its state.
        workManager.enqueueUniquePeriodicWork("SendLocation", ExistingPeriodicWorkPolicy.REPLACE,
                new PeriodicWorkRequest.Builder(SendLocationWorker.class, 20, TimeUnit.MINUTES)
                        .setInitialDelay(1, TimeUnit.HOURS).build());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapBottomTile(main, "Logout");
        follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // Logout must both clear the login flag and empty the stored token.
        assertFalse(login().getBoolean(AppGlobals.EMPLOYEE_LOGGEDIN_STATUS, false));
        assertTrue(login().getString(AppGlobals.AUTH_TOKEN, "").isEmpty());
        // The unique work named SendLocation must report CANCELLED once logout has run.
        assertEquals(WorkInfo.State.CANCELLED,
                workManager.getWorkInfosForUniqueWork("SendLocation").get().get(0).getState());
    }
}
