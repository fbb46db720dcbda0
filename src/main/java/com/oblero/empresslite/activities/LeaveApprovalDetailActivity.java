/*
 * Shows one leave application taken from the intent and lets the approver act on it with buttons
 * built from a server response. onCreate reads the auth token and employee id from the logged-in
 * preferences, fills the text views, then asks the API which actions apply to the application's
 * state. Each action becomes a button that opens a Yes/No dialog; Yes builds an ActionMethod and
 * hands it to SendActionMethod. After a successful post, actionDone makes back navigation return
 * RESULT_OK to the caller. One progress dialog is shown and dismissed around both network calls.
 */
package com.oblero.empresslite.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.empresslite.R;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.ActionMethod;
import com.oblero.empresslite.model.ApiResponseMessage;
import com.oblero.empresslite.model.ButtonAction;
import com.oblero.empresslite.model.LeaveApproval;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveApprovalDetailActivity extends AppCompatActivity {
    /**
     * Filled once from the action response; button i and the confirm handler for it both use
     * position i in this list.
     */
    private List<ButtonAction> listButtonAction = new ArrayList<>();
    private TextView empIdText, nameText, typeText, fromDateText, toDateText, totalDaysText, appliedDateText, approveDateText, statusText;
    private LeaveApproval leaveApproval;
    private SharedPreferences userInfoPref;
    private String employeeId, authToken, employeeName;
    /**
     * Shared by both network calls; it is built non-cancelable, so the user waits until a callback
     * dismisses it.
     */
    private SpotsDialog progressDialog;
    // Set to 1 once an action was sent, so going back reports RESULT_OK
    private int actionDone = 0;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approval_detail);

        Toolbar toolbar = findViewById(R.id.leave_application_approval_detail_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Leave Application Detail");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The caller must supply this extra; the lines below call its getters directly.
        leaveApproval = (LeaveApproval) getIntent().getSerializableExtra("LeaveApproval");
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        // Each value falls back to an empty string if the key is absent.
        authToken = userInfoPref.getString("AUTH_TOKEN", "");
        employeeId = userInfoPref.getString("EMPLOYEE_ID", "");
        employeeName = userInfoPref.getString("EMPLOYEE_NAME", "");

        // Must run before the setText calls below, which use the views it looks up.
        initXml();

        empIdText.setText(leaveApproval.getEmployeeId());
        nameText.setText(leaveApproval.getEmployeeName());
        typeText.setText(leaveApproval.getLeaveTypeName());
        fromDateText.setText(Util.parseDateToddMMyyyy(leaveApproval.getStartDate()));
        toDateText.setText(Util.parseDateToddMMyyyy(leaveApproval.getEndDate()));
        // Only the exact string "1" gets the singular: "1" shows "1 day", "3" shows "3 days",
        // "1.0" shows "1.0 days".
        if (leaveApproval.getTotalDays().equals("1")) {
            totalDaysText.setText(leaveApproval.getTotalDays() + " day");
        } else {
            totalDaysText.setText(leaveApproval.getTotalDays() + " days");
        }
        appliedDateText.setText(Util.parseDateToddMMyyyy(leaveApproval.getAppaliedDate()));
        // Shown as received, unlike the three dates above, which go through
        // Util.parseDateToddMMyyyy.
        approveDateText.setText(leaveApproval.getApproveDate());
        statusText.setText(leaveApproval.getStatus());

        if (Util.haveNetworkConnection(this)) {
            progressDialog.show();
            ApiClient.resetApiClient();
            ApiClient.getClient(AppGlobals.BASE_URL,
                    authToken,
                    Util.getIMEI(this))
                    .create(EmployeeApi.class)
                    .GetActionByStateIdAndEmpId(leaveApproval.getStateId(), employeeId)
                    .enqueue(new Callback<List<ButtonAction>>() {
                        @Override
                        public void onResponse(Call<List<ButtonAction>> call, Response<List<ButtonAction>> response) {
                            if (response.isSuccessful()) {
                                try {
                                    // A null body makes addAll throw; the catch below then only
                                    // dismisses the dialog, leaving no buttons and no message.
                                    listButtonAction.addAll(response.body());
                                    Button[] btn = new Button[listButtonAction.size()];
                                    // Loaded once and shared by every generated button.
                                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    LinearLayout ll = findViewById(R.id.button_layout);
                                    for (int i = 0; i < listButtonAction.size(); i++) {
                                        btn[i] = new Button(LeaveApprovalDetailActivity.this);
                                        // A final copy of the loop index lets the listeners below
                                        // read the matching action when they run later.
                                        final int id = i;
                                        btn[i].setText(listButtonAction.get(i).getActionName());
                                        // Buttons get ids 0 to n-1, the same as their positions in
                                        // listButtonAction.
                                        btn[i].setId(i);
                                        btn[i].setTextSize(15);
                                        btn[i].setTypeface(tf);
                                        btn[i].setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // One listener serves both dialog buttons; the which
                                                // argument tells Yes from No, and No does nothing.
                                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        switch (which) {
                                                            case DialogInterface.BUTTON_POSITIVE:
                                                                // The request combines the leave's reference id and
                                                                // applicant, the approver's id and the chosen
                                                                // action's name and next state; remarks are always
                                                                // sent empty.
                                                                ActionMethod am = new ActionMethod();
                                                                am.RefId = leaveApproval.getLeaveRefId();
                                                                am.NextStateId = listButtonAction.get(id).getNextStateId();
                                                                am.Remarks = "";
                                                                am.ApproverEmpId = employeeId;
                                                                am.ApplicantEmpId = leaveApproval.getEmployeeId();
                                                                am.RefType = 5;
                                                                am.ActionName = listButtonAction.get(id).getActionName();
                                                                SendActionMethod(am);
                                                                break;
                                                            case DialogInterface.BUTTON_NEGATIVE:
                                                                //No button clicked
                                                                break;
                                                        }
                                                    }
                                                };
                                                AlertDialog.Builder builder = new AlertDialog.Builder(LeaveApprovalDetailActivity.this, R.style.CustomAlertDialog);
                                                // Not cancelable, so the dialog closes only through
                                                // Yes or No.
                                                builder.setCancelable(false);
                                                builder.setPositiveButton("Yes", dialogClickListener);
                                                builder.setNegativeButton("No", dialogClickListener);
                                                AlertDialog alertDialog = builder.create();
                                                alertDialog.setTitle("Alert");
                                                alertDialog.setMessage("Are you sure you want to " + listButtonAction.get(id).getActionName().toLowerCase() + " it?");
                                                // show() comes first because the dialog's title,
                                                // message and buttons are only created once it is
                                                // shown; the lookups and colour changes below depend
                                                // on that.
                                                alertDialog.show();
                                                TextView alertTitle = (TextView) alertDialog.findViewById(R.id.alertTitle);
                                                TextView alertMessage = (TextView) alertDialog.findViewById(android.R.id.message);
                                                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                                alertTitle.setTextColor(LeaveApprovalDetailActivity.this.getResources().getColor(R.color.white));
                                                alertMessage.setTextColor(LeaveApprovalDetailActivity.this.getResources().getColor(R.color.white));
                                                negativeButton.setTextColor(LeaveApprovalDetailActivity.this.getResources().getColor(R.color.chipColor));
                                                positiveButton.setTextColor(LeaveApprovalDetailActivity.this.getResources().getColor(R.color.chipColor));
                                                negativeButton.setBackgroundColor(LeaveApprovalDetailActivity.this.getResources().getColor(R.color.primaryText));
                                                positiveButton.setBackgroundColor(LeaveApprovalDetailActivity.this.getResources().getColor(R.color.primaryText));
                                            }
                                        });
                                        btn[i].setLayoutParams(lp);
                                        ll.addView(btn[i]);
                                    }
                                    // Dismissed only after every button has been added to the
                                    // layout.
                                    progressDialog.dismiss();
                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                }
                            } else {
                                // A non-success HTTP status leaves the screen without action
                                // buttons.
                                progressDialog.dismiss();
                                Util.showToast(getApplicationContext(), "Something went wrong. Please try again.", true);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<ButtonAction>> call, Throwable t) {
                            progressDialog.dismiss();
                            Util.showToast(getApplicationContext(), t.getMessage(), true);
                        }
                    });
        } else {
            // With no connection no request is made, so no action buttons appear.
            Util.showToast(getApplicationContext(), "Please enable internet to continue", true);
        }
    }

    /**
     * Posts the chosen action; on success it shows the server's message and closes the screen with
     * RESULT_OK, and on any failure it only shows a message, so the approver stays on the screen
     * and can try again.
     */
    public void SendActionMethod(ActionMethod actionMethod) {
        if (Util.haveNetworkConnection(this)) {
            ApiClient.resetApiClient();
            progressDialog.show();
            ApiClient.getClient(AppGlobals.BASE_URL,
                    authToken,
                    Util.getIMEI(this))
                    .create(EmployeeApi.class).sendActionMethod(actionMethod).enqueue(new Callback<ApiResponseMessage>() {
                @Override
                public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                    if (response.isSuccessful()) {
                        progressDialog.dismiss();
                        Util.showToast(getApplicationContext(), response.body().getMessage(), true);
                        // Must be set before onBackPressed so that call takes the RESULT_OK
                        // branch.
                        actionDone = 1;
                        onBackPressed();
                    } else {
                        Util.showToast(getApplicationContext(), "Something went wrong. Please try again.", true);
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                    Util.showToast(getApplicationContext(), t.getMessage(), true);
                    progressDialog.dismiss();
                }
            });
        } else {
            Util.showToast(getApplicationContext(), "Please enable internet to continue", true);
        }
    }

    @Override
    public void onBackPressed() {
        // actionDone is only ever 0 or 1: 0 uses the default back behaviour, and 1 reports success
        // to the caller with an empty intent and finishes.
        if (actionDone == 0) {
            super.onBackPressed();
        } else if (actionDone == 1) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    private void initXml() {
        empIdText = findViewById(R.id.list_leave_approval_row_detail_employeeId);
        nameText = findViewById(R.id.list_leave_approval_row_detail_employeeName);
        typeText = findViewById(R.id.list_leave_approval_row_detail_type);
        fromDateText = findViewById(R.id.list_leave_approval_row_detail_leaveDate_from);
        toDateText = findViewById(R.id.list_leave_approval_row_detail_leaveDate_to);
        totalDaysText = findViewById(R.id.total_days_text_view);
        appliedDateText = findViewById(R.id.list_leave_approval_row_detail_leave_applyDate);
        approveDateText = findViewById(R.id.list_leave_approval_row_detail_approve_date);
        statusText = findViewById(R.id.list_leave_approval_row_detail_approve_status);
    }

    /**
     * Opens a fixed web page in whichever app handles ACTION_VIEW; its View parameter matches the
     * signature of an XML onClick handler.
     */
    public void loadEmpressPage(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://www.hrportal.example/"));
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so a completed action still returns
        // RESULT_OK.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
