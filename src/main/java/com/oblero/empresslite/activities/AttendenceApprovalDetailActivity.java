/*
 * Shows one attendance adjustment application passed in through the intent, fetches the workflow
 * actions the logged-in approver may take on it, and builds one button per action. onCreate reads
 * the record and the login preferences, fills the text views, then requests the action list. Each
 * button asks for confirmation before SendActionMethod posts the chosen state transition. A
 * successful post sets actionCompleted, after which onBackPressed finishes with RESULT_OK instead
 * of the default back behaviour, so the calling screen can tell that an action was taken. A single
 * SpotsDialog covers both network calls.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.empresslite.R;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.ActionMethod;
import com.oblero.empresslite.model.ApiResponseMessage;
import com.oblero.empresslite.model.AttendanceApproval;
import com.oblero.empresslite.model.ButtonAction;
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

public class AttendenceApprovalDetailActivity extends AppCompatActivity {

    private TextView empIdText;
    private TextView nameText;
    private TextView typeText;
    private TextView fromDateText;
    private TextView toDateText;
    private TextView appliedDateText;
    private TextView statusText;
    private TextView leaveReason;
    /**
     * The caller must put this under the extra key "AttendanceApproval"; onCreate reads its fields
     * straight away without a null check.
     */
    private AttendanceApproval attendanceApproval;
    private SpotsDialog progressDialog;
    private SharedPreferences userInfoPref;
    /**
     * Read from the login preferences with "" as the default and passed to ApiClient.getClient for
     * every request here.
     */
    private String authToken;
    /**
     * employeeId is the logged-in user; it selects the actions to fetch and is sent as the
     * approver id.
     */
    private String employeeId, employeeName;
    /**
     * Filled once from the action response; the button with view id i stands for element i, so the
     * list must keep its order after the buttons are built.
     */
    private List<ButtonAction> listButtonAction = new ArrayList<>();
    /**
     * Set to 1 only after a successful action post, and read only by onBackPressed.
     */
    private int actionCompleted = 0; // 0 if not completed 1 then it is completed

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump must wrap the context here, before any layout is inflated, or its interceptors
        // do not apply to this screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence_approval_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.attendance_application_approval_detail_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Attendance Application Detail");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        attendanceApproval = (AttendanceApproval) getIntent().getSerializableExtra("AttendanceApproval");
        // Not cancelable, so the user cannot dismiss it while a request is running; each response
        // and failure path dismisses it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Loading...")
                .setCancelable(false)
                .build();
        // Missing keys fall back to "", so a logged-out state still reaches the requests with
        // empty credentials.
        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authToken = userInfoPref.getString("AUTH_TOKEN", "");
        employeeId = userInfoPref.getString("EMPLOYEE_ID", "");
        employeeName = userInfoPref.getString("EMPLOYEE_NAME", "");

        // Must run before the setText calls below, because it assigns the text view fields they
        // use.
        initializexml();
        empIdText.setText("ID: " + attendanceApproval.getEmployeeId());
        nameText.setText("Name: " + attendanceApproval.getEmployeeName());
        typeText.setText("Type: " + attendanceApproval.getAdjustmentTypeName());
        // Dates pass through Util.parseDateToddMMyyyy before display rather than being shown as
        // received.
        fromDateText.setText("From Date: " + Util.parseDateToddMMyyyy(attendanceApproval.getFromDate()));
        toDateText.setText("To Date: " + Util.parseDateToddMMyyyy(attendanceApproval.getToDate()));
        appliedDateText.setText("Applied date: " + Util.parseDateToddMMyyyy(attendanceApproval.getAppliedDate()));
        statusText.setText("Status: " + attendanceApproval.getStatus());
        leaveReason.setText("Reason: "+attendanceApproval.getReason());
        // Without a connection only the record is shown; no action buttons are built and nothing
        // is retried later.
        if (Util.haveNetworkConnection(this)) {
            progressDialog.show();
            ApiClient.resetApiClient();
            // Asks for the actions allowed for the record's current state id and this approver;
            // the returned list decides which buttons appear.
            ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(this))
                    .create(EmployeeApi.class)
                    .GetActionByStateIdAndEmpId(attendanceApproval.getStateId(), employeeId)
                    .enqueue(new Callback<List<ButtonAction>>() {
                        @Override
                        public void onResponse(Call<List<ButtonAction>> call, Response<List<ButtonAction>> response) {
                            // A non-2xx response only dismisses the dialog, so the screen shows no
                            // buttons and no message.
                            if (response.isSuccessful()) {
                                try {
                                    // Any exception in this block, including a null body or a
                                    // missing layout, lands in the catch below and only dismisses
                                    // the dialog; buttons already added stay on screen.
                                    listButtonAction.addAll(response.body());
                                    Button[] buttons = new Button[listButtonAction.size()];
                                    // The font is loaded once and shared by every button.
                                    final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
                                    LinearLayout.LayoutParams lpWidth = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.button_layout_attendance);
                                    for (int i = 0; i < listButtonAction.size(); i++) {

                                        buttons[i] = new Button(AttendenceApprovalDetailActivity.this);
                                        buttons[i].setText(listButtonAction.get(i).getActionName());

                                        // The final copy lets each listener read its own action;
                                        // it also becomes the view id, so the third action gets id
                                        // 2.
                                        final int id = i;
                                        buttons[i].setId(id);
                                        buttons[i].setTextSize(15f);
                                        buttons[i].setTypeface(typeface);
                                        buttons[i].setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {

                                                // One listener serves both dialog buttons; only
                                                // "Yes" sends the action, while "No" just closes the
                                                // dialog.
                                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                                            // RefId, applicant and RefType come from the record
                                                            // and NextStateId and ActionName from the chosen
                                                            // action; Remarks is always empty and the approver
                                                            // is the logged-in user.
                                                            ActionMethod actionMethod = new ActionMethod();
                                                            actionMethod.RefId = attendanceApproval.getRefId();
                                                            actionMethod.NextStateId = listButtonAction.get(id).getNextStateId();
                                                            actionMethod.Remarks = "";
                                                            actionMethod.ApproverEmpId = employeeId;
                                                            actionMethod.ApplicantEmpId = attendanceApproval.getEmployeeId();
                                                            actionMethod.RefType = attendanceApproval.getApplicationType();
                                                            actionMethod.ActionName = listButtonAction.get(id).getActionName();
                                                            SendActionMethod(actionMethod);
                                                        }
                                                    }
                                                };


                                                // Not cancelable, so the user must answer Yes or No.
                                                AlertDialog.Builder builder = new AlertDialog.Builder(AttendenceApprovalDetailActivity.this, R.style.CustomAlertDialog);
                                                builder.setCancelable(false);
                                                builder.setPositiveButton("Yes", dialogClickListener);
                                                builder.setNegativeButton("No", dialogClickListener);
                                                AlertDialog alertDialog = builder.create();
                                                alertDialog.setTitle("Alert");
                                                // For an action named "Approve" the message reads
                                                // "Are you sure you want to approve it?".
                                                alertDialog.setMessage("Are you sure you want to " + listButtonAction.get(id).getActionName().toLowerCase() + " it?");
                                                // show must come before the lookups and colouring
                                                // below, because the dialog's title, message and
                                                // buttons exist only once it has been shown.
                                                alertDialog.show();
                                                TextView alertTitle = (TextView) alertDialog.findViewById(R.id.alertTitle);
                                                TextView alertMessage = (TextView) alertDialog.findViewById(android.R.id.message);
                                                Button btn_negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                                Button btn_positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                                // Colours are set after show, so they override
                                                // whatever the dialog theme applied.
                                                alertTitle.setTextColor(getResources().getColor(R.color.white));
                                                alertMessage.setTextColor(getResources().getColor(R.color.white));
                                                btn_negative.setBackgroundColor(getResources().getColor(R.color.primaryText));
                                                btn_positive.setBackgroundColor(getResources().getColor(R.color.primaryText));
                                                btn_negative.setTextColor(getResources().getColor(R.color.chipColor));
                                                btn_positive.setTextColor(getResources().getColor(R.color.chipColor));
                                            }
                                        });


                                        // Each button takes the full width, so the buttons stack
                                        // in the order the server returned the actions.
                                        buttons[i].setLayoutParams(lpWidth);

                                        linearLayout.addView(buttons[i]);
                                    }
                                    progressDialog.dismiss();


                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                }

                            } else {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<List<ButtonAction>> call, Throwable t) {
                            progressDialog.dismiss();
                        }
                    });
        } else {

            Toast.makeText(this, "Please enable internet to continue", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the chosen action. On success it shows the server's message, marks the action
     * completed and leaves through onBackPressed; on an HTTP error or a failure it shows a toast
     * and stays open so the user can try again.
     */
    public void SendActionMethod(ActionMethod actionMethod) {

        if (!Util.haveNetworkConnection(this)) {
            Toast.makeText(this, "Please enable internet to continue", Toast.LENGTH_SHORT).show();
        } else {
            ApiClient.resetApiClient();
            progressDialog.show();
            ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(this))
                    .create(EmployeeApi.class)
                    .sendActionMethod(actionMethod)
                    .enqueue(new Callback<ApiResponseMessage>() {
                        @Override
                        public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                            if (response.isSuccessful()) {
                                // The dialog is dismissed before the screen finishes, so it is not
                                // left attached to a closing activity.
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                // Must be set before onBackPressed, which returns RESULT_OK only
                                // when this is 1.
                                actionCompleted = 1;
                                onBackPressed();
                            } else {
                                Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                            // Shows the throwable's own message text to the user.
                            Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });
        }
    }


    @Override
    public void onBackPressed() {
        if (actionCompleted == 0) {
            super.onBackPressed();
        } else if (actionCompleted == 1) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Binds the text fields used by onCreate; these ids must exist in
     * activity_attendence_approval_detail.
     */
    private void initializexml() {
        empIdText = (TextView) findViewById(R.id.list_attendance_approval_row_detail_employeeId);
        nameText = (TextView) findViewById(R.id.list_attendance_approval_row_detail_employeeName);
        typeText = (TextView) findViewById(R.id.list_attendance_approval_row_detail_type);
        fromDateText = (TextView) findViewById(R.id.list_attendance_approval_row_detail_leaveDate_from);
        toDateText = (TextView) findViewById(R.id.list_attendance_approval_row_detail_leaveDate_to);
        appliedDateText = (TextView) findViewById(R.id.list_attendance_approval_row_detail_leave_applyDate);
        statusText = (TextView) findViewById(R.id.list_attendance_approval_row_detail_approve_status);
        leaveReason = (TextView) findViewById(R.id.list_attendance_leave_reason);
    }

    /**
     * Public with a single View parameter so a layout can wire it as an onClick handler; it opens
     * the portal page in whichever app handles ACTION_VIEW.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.hrportal.example/"));
        startActivity(intent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar up arrow goes through onBackPressed, so after a completed action it also
            // returns RESULT_OK.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
