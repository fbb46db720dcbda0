/*
 * Builds a two-column grid of ten fixed menu tiles and sends each tap to a screen, a browser page
 * or logout. onCreate reads the employee id and auth token from the EMPLOYEE_LOGGEDIN_PREF
 * preferences, builds the menu, and then fires a background profile request. The tap listener maps
 * a grid position back into menuItemsMain, so the order of that list is the order of the tiles.
 * Logout clears the same preferences that the profile callback writes to.
 */
package com.oblero.empresslite.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.adapter.MenuAdapter;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.interfaces.OnClickListener;
import com.oblero.empresslite.model.EmployeeProfileInformation;
import com.oblero.empresslite.model.MenuItems;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.GlobalMenu;
import com.oblero.empresslite.utils.GridSpacingItemDecoration;
import com.oblero.empresslite.utils.Util;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The dashboard: one tile per GlobalMenu entry that has a screen. On load it stores the
 * employee's field-force flag and RSM region from the profile, which other screens read.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Shared by the adapter and the tap listener; a tapped position is an index into this list, so
     * both must see the same list.
     */
    private List<MenuItems> menuItemsMain = new ArrayList<>();
    private RecyclerView mainMenuRecyclerView;
    private SharedPreferences loggedUserPref;
    private String employeeId, authToken;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation for this activity goes
        // through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.main_activity_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Empress Lite");
        }

        // With no logged-in user, both values default to empty strings and are passed unchanged to
        // the profile request.
        loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        employeeId = loggedUserPref.getString("EMPLOYEE_ID", "");
        authToken = loggedUserPref.getString("AUTH_TOKEN", "");

        // The menu is built before the network call, so the grid appears even when offline or when
        // the request fails.
        getMenuList();

        getEmployeeProfileInformation();
    }

    private void getMenuList() {
        // Clearing first keeps a repeated call from adding a second set of ten tiles.
        menuItemsMain.clear();
        // Each tile carries a GlobalMenu code that openMenu switches on; a code with no matching
        // case does nothing when tapped.
        menuItemsMain.add(new MenuItems(1, GlobalMenu.ATTENDANCE_MENU, "Attendance", "0", false, true, ""));
        menuItemsMain.add(new MenuItems(2, GlobalMenu.LEAVE_MENU, "Leave", "0", false, true, ""));
        menuItemsMain.add(new MenuItems(3, GlobalMenu.UPCOMING, "Upcoming", "0", false, true, ""));
        menuItemsMain.add(new MenuItems(4, GlobalMenu.SUBORDINATE, "Direct Reportee", "0", false, true, ""));
        menuItemsMain.add(new MenuItems(5, GlobalMenu.PROFILE, "Profile", "0", false, true, ""));
        menuItemsMain.add(new MenuItems(6, GlobalMenu.MY_TASK, "My Task", "0", false, true, ""));
        menuItemsMain.add(new MenuItems(7, GlobalMenu.ROUTE_PLAN, "Route Plan", "0", false, true, ""));
        menuItemsMain.add(new MenuItems(8, GlobalMenu.DEALER_REGISTRATION, "Dealer", "0", false, true, ""));
        menuItemsMain.add(new MenuItems(9, GlobalMenu.PRIVACY_POLICY, "Privacy Policy", "0", false, true, ""));
        menuItemsMain.add(new MenuItems(10, GlobalMenu.LOGOUT, "Logout", "0", false, true, ""));

        setMenuInLayout();
    }

    private void setMenuInLayout() {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onItemClickListener(View itemView, int position) {
                // The position is valid here because the adapter was given this same list.
                openMenu(menuItemsMain.get(position).getMenuCode());
            }
        };
        MenuAdapter menuAdapter = new MenuAdapter(this, menuItemsMain, onClickListener);

        mainMenuRecyclerView = findViewById(R.id.mainRecyclerView);

        // Item decorations pile up on a RecyclerView, so the layout manager and the spacing are
        // added only on the first setup; later calls just swap the adapter.
        if (mainMenuRecyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
            mainMenuRecyclerView.setLayoutManager(mLayoutManager);
            // Two columns with 8dp spacing, converted to pixels for this device.
            mainMenuRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, Util.dpToPx(this, 8), true));
        }

        mainMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mainMenuRecyclerView.setAdapter(menuAdapter);
    }

    private void openMenu(String menuCode) {
        switch (menuCode) {
            case GlobalMenu.ATTENDANCE_MENU:
                startActivity(new Intent(this, AttendanceMenuActivity.class));
                break;
            case GlobalMenu.LEAVE_MENU:
                startActivity(new Intent(this, LeaveMenuActivity.class));
                break;
            case GlobalMenu.UPCOMING:
                startActivity(new Intent(this, UpComingActivity.class));
                break;
            case GlobalMenu.SUBORDINATE:
                startActivity(new Intent(this, SubordinateListActivity.class));
                break;
            case GlobalMenu.PROFILE:
                startActivity(new Intent(this, ProfileActivity.class));
                break;
            case GlobalMenu.MY_TASK:
                startActivity(new Intent(this, MyTaskActivity.class));
                break;
            case GlobalMenu.ROUTE_PLAN:
                openRoutePlan();
                break;
            case GlobalMenu.DEALER_REGISTRATION:
                startActivity(new Intent(this, OutletListActivity.class));
                break;
            case GlobalMenu.PRIVACY_POLICY:
                // Opens privacypolicy.html under BASE_URL in whichever app handles ACTION_VIEW for
                // that Uri.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppGlobals.BASE_URL + "privacypolicy.html")));
                break;
            case GlobalMenu.LOGOUT:
                logout();
                break;
        }
    }

    /**
     * The route plan screen needs dd-MM-yyyy dates and the market extras; it starts with today
     * for both dates (changeable in its dialog) and no market chosen.
     */
    private void openRoutePlan() {
        // Uses the device's default locale, so the digits follow that locale while the order stays
        // day-month-year.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        Intent routePlanIntent = new Intent(this, RoutePlanSetUpFromDataBaseActivity.class);
        routePlanIntent.putExtra("fromDate", today);
        routePlanIntent.putExtra("toDate", today);
        routePlanIntent.putExtra("marketName", "");
        routePlanIntent.putExtra("marketAddress", "");
        routePlanIntent.putExtra("marketLocation", "");
        startActivity(routePlanIntent);
    }

    private void logout() {
        // Clearing removes every key in the file, including IS_FIELD_FORCE and RSM_REGION_ID
        // stored by the profile call.
        loggedUserPref.edit().clear().apply();
        Util.stopAllScheduler(this);
        // Passes callRegistration as false to the login screen, and finish() removes the dashboard
        // so Back cannot return to it.
        startActivity(new Intent(this, LoginActivity.class).putExtra("callRegistration", false));
        finish();
    }

    /**
     * Stores IS_FIELD_FORCE and RSM_REGION_ID from the employee's profile.
     */
    private void getEmployeeProfileInformation() {
        // Offline, the request is skipped silently, so any flags stored on an earlier run keep
        // their old values.
        if (!Util.haveNetworkConnection(this)) {
            return;
        }

        // Resets the shared client before building one with the current token and the value from
        // Util.getIMEI.
        ApiClient.resetApiClient();
        EmployeeApi apiService = ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(this)).create(EmployeeApi.class);

        Call<EmployeeProfileInformation> call = apiService.getEmployeeProfileInformation(employeeId);
        call.enqueue(new Callback<EmployeeProfileInformation>() {
            @Override
            public void onResponse(Call<EmployeeProfileInformation> call, Response<EmployeeProfileInformation> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // IS_FIELD_FORCE is true only when the server sends exactly 1; 0 or any
                        // other number stores false. RSM_REGION_ID is later read by
                        // OutLetRegActivity with a default of 0.
                        loggedUserPref.edit()
                                .putBoolean("IS_FIELD_FORCE", response.body().getIsFieldForce() == 1)
                                .putInt("RSM_REGION_ID", response.body().getRSMRegionId())
                                .apply();
                    } else {
                        // A successful status with an empty body stores nothing and only shows a
                        // toast.
                        Util.showToast(MainActivity.this, "Failed to fetch data from server.", true);
                    }
                } else {
                    Util.showToast(MainActivity.this, "Something went wrong. Please try again.", true);
                }
            }

            @Override
            public void onFailure(Call<EmployeeProfileInformation> call, Throwable t) {
                // On a network failure, the Throwable's message is shown as it is, and the stored
                // flags are left untouched.
                Util.showToast(MainActivity.this, t.getMessage(), true);
            }
        });
    }
}
