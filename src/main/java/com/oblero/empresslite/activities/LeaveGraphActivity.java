package com.oblero.empresslite.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.empresslite.R;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.ApiResponseMessage;
import com.oblero.empresslite.model.EmployeeAttendanceGraph;
import com.oblero.empresslite.model.LeaveApply;
import com.oblero.empresslite.model.LeavePolicy;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The employee's leave balance per leave type, one coloured bar each, and the leave application
 * form: leave type, from and to dates, reason.
 */
public class LeaveGraphActivity extends AppCompatActivity {

    private SharedPreferences loggedUserPref;
    private String employeeId, authToken;
    private SpotsDialog progressDialog;

    private LinearLayout balanceContainer;
    private TextView emptyBalanceText, fromDateText, toDateText;
    private Spinner leaveTypeSpinner;
    private EditText reasonEditText;

    private List<LeavePolicy> leavePolicyList = new ArrayList<>();
    // 0 while the "Select Leave Type" entry is chosen.
    private int selectedLeaveTypeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_graph);

        Toolbar toolbar = findViewById(R.id.leave_graph_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Leave Application");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        employeeId = loggedUserPref.getString("EMPLOYEE_ID", "");
        authToken = loggedUserPref.getString("AUTH_TOKEN", "");

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        balanceContainer = findViewById(R.id.leave_balance_container);
        emptyBalanceText = findViewById(R.id.leave_balance_empty_text);
        leaveTypeSpinner = findViewById(R.id.leave_type_spinner);
        fromDateText = findViewById(R.id.leave_from_date_text);
        toDateText = findViewById(R.id.leave_to_date_text);
        reasonEditText = findViewById(R.id.leave_reason_edit_text);
        Button applyButton = findViewById(R.id.leave_apply_button);

        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(fromDateText);
            }
        });
        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(toDateText);
            }
        });

        leaveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt; the policies follow in order.
                selectedLeaveTypeId = position > 0 ? leavePolicyList.get(position - 1).getLeaveTypeId() : 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyForLeave();
            }
        });

        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        getLeaveBalance();
        getLeavePolicy();
    }

    private EmployeeApi employeeApi() {
        ApiClient.resetApiClient();
        return ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(this)).create(EmployeeApi.class);
    }

    private void getLeaveBalance() {
        progressDialog.show();
        employeeApi().getLeaveBalance(employeeId).enqueue(new Callback<List<EmployeeAttendanceGraph>>() {
            @Override
            public void onResponse(Call<List<EmployeeAttendanceGraph>> call, Response<List<EmployeeAttendanceGraph>> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    showLeaveBalance(response.body() != null ? response.body() : new ArrayList<EmployeeAttendanceGraph>());
                } else {
                    Util.showToast(getApplicationContext(), "Server Error", false);
                }
            }

            @Override
            public void onFailure(Call<List<EmployeeAttendanceGraph>> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Util.showToast(getApplicationContext(), t.getMessage(), false);
            }
        });
    }

    /**
     * One row per leave type: its label and balance, and a bar in its colour whose length is the
     * balance against the largest one.
     */
    private void showLeaveBalance(List<EmployeeAttendanceGraph> balanceList) {
        balanceContainer.removeAllViews();
        emptyBalanceText.setVisibility(balanceList.size() == 0 ? View.VISIBLE : View.GONE);

        int max = 0;
        for (EmployeeAttendanceGraph graph : balanceList) {
            max = Math.max(max, graph.getData());
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        for (EmployeeAttendanceGraph graph : balanceList) {
            View row = inflater.inflate(R.layout.item_leave_balance, balanceContainer, false);
            TextView labelText = row.findViewById(R.id.leave_balance_row_label);
            TextView valueText = row.findViewById(R.id.leave_balance_row_value);
            View bar = row.findViewById(R.id.leave_balance_row_bar);
            View barRest = row.findViewById(R.id.leave_balance_row_bar_rest);

            int color;
            try {
                color = Color.parseColor(graph.getColor());
            } catch (Exception e) {
                color = getResources().getColor(R.color.colorPrimary);
            }

            labelText.setText(graph.getLabel());
            labelText.setTextColor(color);
            valueText.setText(String.valueOf(graph.getData()));
            bar.setBackgroundColor(color);
            ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight = Math.max(graph.getData(), 0);
            ((LinearLayout.LayoutParams) barRest.getLayoutParams()).weight = max - Math.max(graph.getData(), 0);
            balanceContainer.addView(row);
        }
    }

    private void getLeavePolicy() {
        employeeApi().getLeavePolicy(employeeId).enqueue(new Callback<List<LeavePolicy>>() {
            @Override
            public void onResponse(Call<List<LeavePolicy>> call, Response<List<LeavePolicy>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    leavePolicyList.clear();
                    leavePolicyList.addAll(response.body());
                    List<String> leaveTypes = new ArrayList<>();
                    leaveTypes.add("Select Leave Type");
                    for (LeavePolicy leavePolicy : leavePolicyList) {
                        leaveTypes.add(leavePolicy.getLeavePolicyName());
                    }
                    leaveTypeSpinner.setAdapter(new ArrayAdapter<>(LeaveGraphActivity.this, R.layout.cpl_date_item, leaveTypes));
                } else {
                    Util.showToast(getApplicationContext(), "No leave type", false);
                }
            }

            @Override
            public void onFailure(Call<List<LeavePolicy>> call, Throwable t) {
                Util.showToast(getApplicationContext(), t.getMessage(), false);
            }
        });
    }

    /**
     * Opens a date picker at today's date and writes the chosen day into target as dd/MM/yyyy.
     */
    private void showDatePicker(final TextView target) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                target.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void applyForLeave() {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        if (selectedLeaveTypeId == 0) {
            Util.showToast(getApplicationContext(), "Please select leave type", true);
            return;
        }
        if (fromDateText.getText().toString().trim().equals("")) {
            Util.showToast(getApplicationContext(), "Please select from date", true);
            return;
        }
        if (toDateText.getText().toString().trim().equals("")) {
            Util.showToast(getApplicationContext(), "Please select to date", true);
            return;
        }
        if (reasonEditText.getText().toString().trim().equals("")) {
            Util.showToast(getApplicationContext(), "Write reason", true);
            return;
        }

        // The screen holds dd/MM/yyyy; the request carries MM/dd/yyyy, as the outstation request
        // does.
        SimpleDateFormat screenFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        SimpleDateFormat serverFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        Date fromDate, toDate;
        try {
            fromDate = screenFormat.parse(fromDateText.getText().toString());
            toDate = screenFormat.parse(toDateText.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
            Util.showToast(getApplicationContext(), "Invalid date", true);
            return;
        }
        if (fromDate.getTime() > toDate.getTime()) {
            Util.showToast(getApplicationContext(), "From date can't be greater than To date", true);
            return;
        }

        LeaveApply leaveApply = new LeaveApply();
        leaveApply.setEmployeeId(employeeId);
        // The leave type goes as the application type.
        leaveApply.setApplicationType(selectedLeaveTypeId);
        leaveApply.setFromDate(serverFormat.format(fromDate));
        leaveApply.setToDate(serverFormat.format(toDate));
        leaveApply.setReason(reasonEditText.getText().toString().trim());

        progressDialog.show();
        employeeApi().applyForLeave(leaveApply).enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.body() != null) {
                    Util.showToast(getApplicationContext(), response.body().getMessage(), false);
                    if ("Success".equals(response.body().getMessage())) {
                        leaveTypeSpinner.setSelection(0);
                        fromDateText.setText("");
                        toDateText.setText("");
                        reasonEditText.setText("");
                        getLeaveBalance();
                    }
                } else {
                    Util.showToast(getApplicationContext(), "Something went wrong. Please try again", false);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Util.showToast(getApplicationContext(), t.getMessage(), false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
