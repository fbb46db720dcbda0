/*
 * Checks the Leave menu opened from the dashboard as employee 1002: each of its three tiles opens
 * its own screen, and with no active network a tile shows a toast and opens nothing.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LeaveMenuActivityTest extends AppTestBase {

    @Test
    public void dashboardLeaveTileOpensTheMenuAndEachEntryItsScreen() throws Exception {
        loginAs("1002", "pass1002");
        LeaveMenuActivity menu = follow(tapDashboardTile("Leave"), LeaveMenuActivity.class);
        RecyclerView grid = menu.findViewById(R.id.leaveRecyclerView);

        tapTile(grid, "Leave Application");
        follow(menu, LeaveGraphActivity.class);
        tapTile(grid, "Leave Approval");
        follow(menu, LeaveApprovalListActivity.class);
        tapTile(grid, "Coff Certificate");
        follow(menu, CPLCertificateActivity.class);
    }

    @Test
    public void offlineEntryStaysOnTheMenuWithAToast() throws Exception {
        loginAs("1002", "pass1002");
        LeaveMenuActivity menu = follow(tapDashboardTile("Leave"), LeaveMenuActivity.class);
        // Setting the active network to null makes the device offline only after the menu is open,
        // so the tile's own check is what must stop the tap.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        tapTile(menu.findViewById(R.id.leaveRecyclerView), "Leave Approval");
        assertEquals("No internet connection. Please enable internet and try again.", ShadowToast.getTextOfLatestToast());
        // Nothing started confirms the tap stayed on the menu instead of opening the approval
        // list.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
