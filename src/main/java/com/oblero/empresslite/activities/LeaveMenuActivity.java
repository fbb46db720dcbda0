/*
 * Shows a two-column grid of three fixed leave menu entries and sends each tap to the matching
 * screen. onCreate sets up the toolbar, reads the employee id and name from shared preferences,
 * then calls getMenuList, which builds the entries and passes them to setMenuInLayout for binding.
 * A tap looks up the entry's menu code by position, passes it through a network check, and
 * openMenu maps the code to an activity. The codes in getMenuList and the cases in openMenu have
 * to match exactly, or the tap does nothing.
 */
package com.oblero.empresslite.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.adapter.MenuAdapter;
import com.oblero.empresslite.interfaces.OnClickListener;
import com.oblero.empresslite.model.MenuItems;
import com.oblero.empresslite.utils.GridSpacingItemDecoration;
import com.oblero.empresslite.utils.Util;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class LeaveMenuActivity extends AppCompatActivity {

    /**
     * Shared by the adapter and the click listener, so the order of the adds sets both grid
     * position and lookup index.
     */
    private List<MenuItems> menuItemsLeave = new ArrayList<>();
    private RecyclerView leaveMenuRecyclerView;

    private SharedPreferences loggedUserPref;
    private String employeeId, employeeName;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leave_menu);

        Toolbar toolbar = findViewById(R.id.leave_activity_toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle("Leave");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        employeeId = loggedUserPref.getString("EMPLOYEE_ID", "");
        employeeName = loggedUserPref.getString("EMPLOYEE_NAME", "");

        getMenuList();
    }

    private void getMenuList() {
        // Clearing first means a repeated call rebuilds the three entries instead of adding a
        // second set.
        menuItemsLeave.clear();
        // The second string of each entry is the code that openMenu switches on.
        MenuItems leaveApplicationItem = new MenuItems(1, "LeaveApplication", "Leave Application", "0", false, true, "");
        MenuItems leaveApprovalItem = new MenuItems(2, "LeaveApproval", "Leave Approval", "0", false, true, "");
        MenuItems compensatoryLeaveItem = new MenuItems(3, "CompensatoryLeaveCertificate", "Coff Certificate", "0", false, true, "");
        menuItemsLeave.add(leaveApplicationItem);
        menuItemsLeave.add(leaveApprovalItem);
        menuItemsLeave.add(compensatoryLeaveItem);
        setMenuInLayout();
    }

    private void setMenuInLayout() {
        MenuAdapter menuAdapter = new MenuAdapter(this, menuItemsLeave, new OnClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                // The adapter reports a position in menuItemsLeave, which is used to read back
                // that entry's code.
                String menuCode = menuItemsLeave.get(position).getMenuCode();
                setMenuOnClickListener(menuCode);
            }
        });
        leaveMenuRecyclerView = findViewById(R.id.leaveRecyclerView);
        // The layout manager and spacing decoration are attached only once; a second
        // addItemDecoration call would add its spacing again on top of the first.
        if (leaveMenuRecyclerView.getLayoutManager() == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            leaveMenuRecyclerView.setLayoutManager(layoutManager);

            // 8 dp is converted to pixels for the current screen density, and spanCount must equal
            // the 2 columns of the GridLayoutManager above.
            int spacingValue = 8;
            int spanCount = 2;
            leaveMenuRecyclerView.addItemDecoration(
                    new GridSpacingItemDecoration(spanCount, Util.dpToPx(this, spacingValue), true));
        }
        leaveMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());
        leaveMenuRecyclerView.setAdapter(menuAdapter);
    }

    private void setMenuOnClickListener(String menuCode) {
        // Every menu target is gated on connectivity, so an offline tap only shows a toast and
        // opens nothing.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this,
                    "No internet connection. Please enable internet and try again.",
                    false);
            return;
        }
        openMenu(menuCode);
    }

    private void openMenu(String menuCode) {
        // A code with no matching case falls through silently.
        switch (menuCode) {
            case "LeaveApplication":
                openLeaveApplicationGraph();
                break;
            case "LeaveApproval":
                openLeaveApproval();
                break;
            case "CompensatoryLeaveCertificate":
                openCplCertificate();
                break;
        }
    }

    /**
     * The Leave Application entry opens LeaveGraphActivity rather than a form directly.
     */
    private void openLeaveApplicationGraph() {
        Intent intent = new Intent(this, LeaveGraphActivity.class);
        startActivity(intent);
    }

    /**
     * Started without a request code, so nothing returns here from the approval list.
     */
    private void openLeaveApproval() {
        Intent intent = new Intent(this, LeaveApprovalListActivity.class);
        startActivity(intent);
    }

    private void openCplCertificate() {
        Intent intent = new Intent(this, CPLCertificateActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate behaves exactly like the Back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // ******* Load Company Web Page ******* //
    public void loadEmpressPage(View view) {
        // Opens the same fixed URL as LeaveApprovalListActivity.loadEmpressPage through an
        // ACTION_VIEW intent.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.hrsuite.example/"));
        startActivity(browserIntent);
    }
}
