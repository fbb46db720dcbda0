/*
 * Lists the logged-in employee's attendance approval records from the server, filtered by month or
 * unfiltered. onCreate reads the auth token, id and name from the login preferences, builds the
 * progress dialog and the list, and then calls setupMonthSelector, which wires a date picker and
 * an "all" control and starts the first fetch. getAttendanceApprovalList shows the dialog, calls
 * the API asynchronously and, on success, refills approvalsList and attaches a new adapter, or
 * shows the message view when the result is empty. Tapping a row opens a detail screen with
 * request code 1, and a RESULT_OK return reruns setupMonthSelector, which fetches again.
 */
package com.oblero.empresslite.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.adapter.AttendanceApprovalAdapter;
import com.oblero.empresslite.adapter.RecyclerItemClickListener;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.AttendanceApproval;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyTaskActivity extends AppCompatActivity {

    private SharedPreferences userInfoPref;
    private String authToken;
    private String employeeId;
    private SpotsDialog progressDialog;
    /**
     * A fresh adapter is built on every non-empty response rather than reusing this one.
     */
    private AttendanceApprovalAdapter adepter;
    private RecyclerView recyclerView;
    private TextView attendanceMessageText;
    /**
     * The network callback replaces its contents and the row click handler indexes it, so both
     * must see the same rows in the same order as the adapter.
     */
    private ArrayList<AttendanceApproval> approvalsList = new ArrayList<>();
    private TextView monthSelectorText;
    private String employeeName;
    private TextView allTaskText;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the launch in the row click handler. Rebuilding the selector resets the
        // label to the current month and refetches that period, so a month picked earlier is not
        // kept.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setupMonthSelector();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the content view.
        setContentView(R.layout.activity_my_task);

        // Used to show progressing dialog.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        // Initializes the SharedPreferences objects.
        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        // Each value falls back to an empty string when nothing is stored, and is sent to the
        // server as it is.
        authToken = userInfoPref.getString("AUTH_TOKEN", "");
        employeeId = userInfoPref.getString("EMPLOYEE_ID", "");
        employeeName = userInfoPref.getString("EMPLOYEE_NAME", "");

        Toolbar toolbar = findViewById(R.id.my_task_activity_toolbar);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("My Task");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        attendanceMessageText = findViewById(R.id.my_task_message_text_view);

        recyclerView = findViewById(R.id.my_task_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Navigation is blocked while offline; the toast is the only feedback.
                if (!Util.haveNetworkConnection(MyTaskActivity.this)) {
                    Util.showToast(MyTaskActivity.this, "Please enable internet to continue.", false);
                    return;
                }
                Intent intent = new Intent(MyTaskActivity.this, AttendenceApprovalDetailActivity.class);
                // The position indexes approvalsList, the same list the adapter shows.
                intent.putExtra("AttendanceApproval", approvalsList.get(position));
                // The record travels as an extra, so changes made on the detail screen reach this
                // list only through the refetch in onActivityResult.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // The first fetch is started inside setupMonthSelector, not here.
        setupMonthSelector();
    }

    private void setupMonthSelector() {
        // Views are looked up on every call because this method reruns after the detail screen
        // returns.
        monthSelectorText = findViewById(R.id.monthSelectorText);
        allTaskText = findViewById(R.id.allTaskText);
        SimpleDateFormat readableFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

        try {
            // Util.getCurrentDateForServer must return text in MM/dd/yyyy form; when parsing
            // fails, the label keeps its layout text.
            String monthText = readableFormat.format(dateFormat.parse(Util.getCurrentDateForServer()));
            monthSelectorText.setText(monthText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        monthSelectorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, not on the month chosen before.
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dpd = new DatePickerDialog(MyTaskActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker months are 0-based, hence the +1, and nothing is
                                // zero-padded: monthOfYear 2 and day 5 give "<year>-3-5". The
                                // request is sent before the label update, so a parse failure
                                // below does not stop it.
                                getAttendanceApprovalList(employeeId, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                try {

                                    // Rebuilt in month/day/year order so dateFormat can parse it;
                                    // SimpleDateFormat accepts the unpadded one-digit month and
                                    // day.
                                    String str_date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                                    Date date = dateFormat.parse(str_date);
                                    String readableText = readableFormat.format(date);
                                    monthSelectorText.setText(readableText);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, year, month, day);
                dpd.show();
            }
        });
        allTaskText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "all" view sends an empty month string, and the label is reset because no
                // single month applies.
                monthSelectorText.setText("Select Month");
                getAttendanceApprovalList(employeeId, "");
            }
        });
        // The default fetch uses getCurrentDateForMyTask, a different helper from the
        // getCurrentDateForServer used for the label.
        getAttendanceApprovalList(employeeId, Util.getCurrentDateForMyTask());
    }

    /**
     * The month format depends on the caller: year-month-day from the picker, the current-date
     * helper's output, or an empty string for all records.
     */
    public void getAttendanceApprovalList(String employeeId, String month) {

        // Checking the internet availability.
        if (Util.haveNetworkConnection(this)) {
            // Loading the Progress dialog while fatching data from the server.
            progressDialog.show();

            // Getting the Retrofit Api Client object.
            ApiClient.resetApiClient();
            Retrofit retrofit = ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(this));

            // Getting EmployeeApi object.
            EmployeeApi employeeApi = retrofit.create(EmployeeApi.class);

            Call<List<AttendanceApproval>> call = employeeApi.getEmployeeAttendanceApprovalList(employeeId, month);
            // The request runs off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so views can be changed here.
            call.enqueue(new Callback<List<AttendanceApproval>>() {
                @Override
                public void onResponse(Call<List<AttendanceApproval>> call, Response<List<AttendanceApproval>> response) {

                    // Checking for successful response.
                    if (response.isSuccessful()) {

                        try {
                            // Refreshing the list and the adapter with the response.
                            approvalsList.clear();
                            // A null body on a successful status throws here, and the catch then
                            // shows the message view.
                            if (response.body().size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                attendanceMessageText.setVisibility(View.VISIBLE);
                            } else {
                                approvalsList.addAll(response.body());

                                // The adapter receives approvalsList itself along with the
                                // employee name.
                                adepter = new AttendanceApprovalAdapter(approvalsList, getApplicationContext(), employeeName);
                                recyclerView.setAdapter(adepter);
                                adepter.notifyDataSetChanged();
                                recyclerView.setVisibility(View.VISIBLE);
                                attendanceMessageText.setVisibility(View.GONE);
                            }
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            // Any exception while filling the list falls back to the empty-state
                            // view after closing the dialog.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            recyclerView.setVisibility(View.GONE);
                            attendanceMessageText.setVisibility(View.VISIBLE);
                        }

                    } else {

                        // On an unsuccessful HTTP status only the dialog is closed; the list and
                        // the views keep their previous state.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<AttendanceApproval>> call, Throwable t) {

                    // On a transport failure only the dialog is closed; earlier results stay
                    // visible and nothing tells the user.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }
            });
        } else {
            Util.showToast(this, "Please enable internet to continue.", false);
        }

    }

    private void setBadgeCount(int badgeCount) {
        // Stores the count under BADGE_COUNT in the login preferences; apply() writes it
        // asynchronously.
        SharedPreferences.Editor editor = userInfoPref.edit();
        editor.putInt("BADGE_COUNT", badgeCount);
        editor.apply();
        // ShortcutBadger applies the same count to the launcher icon badge.
        ShortcutBadger.applyCount(this, badgeCount);
    }

    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.company-portal.example/"));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The toolbar's up arrow behaves the same as the back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
