/*
 * Lets a logged-in employee pick one of their CPL dates and submit a Compensatory Leave
 * Certificate application with a reason. onCreate sets up the toolbar and a non-cancelable
 * progress dialog. initXML reads the login preferences and wires the buttons, then getAllCplDates
 * fetches the dates asynchronously to fill the spinner. The spinner listener keeps selectedDate in
 * step with the user's choice, and applyForCpl checks that field and the reason before posting a
 * CplCertificate. Back, the toolbar home button and Cancel all go through showAlert, which
 * finishes the activity only once the user confirms with Ok.
 */
package com.oblero.empresslite.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.empresslite.R;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.ApiResponseMessage;
import com.oblero.empresslite.model.CplCertificate;
import com.oblero.empresslite.model.CplDateList;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CPLCertificateActivity extends AppCompatActivity {

    private TextView userNameText, userIdText, cplDateText;
    private EditText reasonText;
    private Button cancelButton, applyButton;
    private Spinner dateSpinner;
    private CircleImageView imageViewCompensatory;
    private SpotsDialog progressDialog;

    /**
     * selectedDate stays empty until a real date is chosen, and applyForCpl treats empty as no
     * date. reason is read again from the text box on each apply.
     */
    private String userId, token, selectedDate = "", reason = "";
    /**
     * Holds a placeholder at index 0 followed by the server's dates in response order, so spinner
     * positions and list indexes line up one to one.
     */
    private List<String> dateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cplcertificate);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_compensatory);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("CPL Certificate");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Built once here and shared by both network calls; setCancelable(false) keeps the user
        // from dismissing it while a request is running.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this).setTheme(R.style.CustomAlert).
                setMessage("Please Wait...").setCancelable(false).build();
        // initXML must run first, because it loads userId and token, which getAllCplDates sends
        // with its request.
        initXML();
        getAllCplDates();
    }

    private void initXML() {
        userNameText = (TextView) findViewById(R.id.userNameCompensatory);
        userIdText = (TextView) findViewById(R.id.userIdCompensatory);
        reasonText = (EditText) findViewById(R.id.reasonTextCompensatory);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        applyButton = (Button) findViewById(R.id.applyButton);
        dateSpinner = (Spinner) findViewById(R.id.dateSpinner);
        cplDateText = (TextView) findViewById(R.id.cplDateText);
        imageViewCompensatory = (CircleImageView) findViewById(R.id.imageViewCompensatory);
        // Name, id and token all come from the login preferences, and each
        // is empty if it is missing.
        SharedPreferences preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        String userName = preferences.getString("EMPLOYEE_NAME", "");
        userId = preferences.getString("EMPLOYEE_ID", "");
        token = preferences.getString("AUTH_TOKEN", "");
        String profileImage = preferences.getString("EMPLOYEE_PROFILE_IMAGE", "");

        // A stored Base64 image replaces the layout's picture; with none stored, the layout's
        // picture stays.
        if (!profileImage.equals("")) {
            imageViewCompensatory.setImageBitmap(Util.decodeBase64ToBitmap(profileImage));
        }

        userNameText.setText(userName);
        userIdText.setText(userId);

        // Passing true makes the warning offer a Cancel button and finish the activity on Ok.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showAlert("Warning!", "This Compensatory Leave Certificate " +
                        "application will be cancelled.", true);
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.haveNetworkConnection(CPLCertificateActivity.this)) {
                    Util.showToast(CPLCertificateActivity.this, "Please enable internet to continue.", false);
                    return;
                }
                applyForCpl();
            }
        });
    }

    private void getAllCplDates() {
        // Both callbacks dismiss the dialog, so the wait ends whether the call succeeds, returns
        // an error status or fails.
        progressDialog.show();
        // The client is reset and rebuilt before each call, with the base URL, the stored token
        // and the value from Util.getIMEI.
        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(AppGlobals.BASE_URL, token,
                Util.getIMEI(CPLCertificateActivity.this)).create(EmployeeApi.class);

        Call<List<CplDateList>> call = employeeApi.getCplDates(userId, false);
        call.enqueue(new Callback<List<CplDateList>>() {
            @Override
            public void onResponse(Call<List<CplDateList>> call, Response<List<CplDateList>> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An error status is shown the same way as an empty list: the spinner is hidden
                // and a No date found label takes its place. Only a successful response whose body
                // is null shows the response's status message instead.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().size() == 0) {
                            dateSpinner.setVisibility(View.GONE);
                            cplDateText.setVisibility(View.VISIBLE);
                            cplDateText.setText("No date found!");
                        } else {
                            // Cleared first so a repeated load does not add duplicate dates after
                            // the old ones. Example: two dates from the server give the list
                            // placeholder, d1, d2.
                            dateList.clear();
                            dateList.add("Please select a date");
                            for (CplDateList cplDate : response.body()) {
                                dateList.add(cplDate.getCplDate());
                            }
                            setDatesToSpinner();
                        }
                    } else {
                        showAlert("Message!", response.message(), false);
                    }
                } else {
                    dateSpinner.setVisibility(View.GONE);
                    cplDateText.setVisibility(View.VISIBLE);
                    cplDateText.setText("No date found!");
                }
            }

            @Override
            public void onFailure(Call<List<CplDateList>> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showAlert("Error!", "Something went wrong. Please try again.", false);
            }
        });
    }

    private void setDatesToSpinner() {
        final ArrayAdapter<String> dateAdapter = new ArrayAdapter<>(this, R.layout.cpl_date_item, dateList);
        dateSpinner.setAdapter(dateAdapter);
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder and clears the selection. Example: with
                // placeholder, d1, d2, picking position 2 sets selectedDate to d2, and going back
                // to position 0 makes it empty again, which applyForCpl rejects.
                if (i > 0) {
                    selectedDate = dateList.get(i);
                } else {
                    selectedDate = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Checks run in order: network, date, then reason. Each failure returns before the progress
     * dialog is shown or a request is built.
     */
    private void applyForCpl() {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        if (selectedDate.equals("")) {
            showAlert("Error!", "No date selected!", false);
            return;
        }
        // Trimmed, so a reason made only of whitespace counts as missing.
        reason = reasonText.getText().toString().trim();

        if (reason.length() < 1) {
            showAlert("Error!", "No reason found!", false);
            return;
        }

        progressDialog.show();
        // The payload carries the chosen date, the employee id from preferences and the trimmed
        // reason.
        CplCertificate cplCertificate = new CplCertificate(selectedDate, userId, reason);

        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(AppGlobals.BASE_URL, token,
                Util.getIMEI(CPLCertificateActivity.this)).create(EmployeeApi.class);
        Call<ApiResponseMessage> call = employeeApi.applyForCpl(cplCertificate);
        call.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    ApiResponseMessage responseMessage = response.body();
                    // Only the exact message Success counts as accepted; any other text is shown
                    // to the user as an error.
                    if (responseMessage.getMessage().equals("Success")) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(CPLCertificateActivity.this);
                        builder.setCancelable(false);
                        // Ok on the success dialog closes the screen, since the application has
                        // been submitted.
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.setTitle("Success!");
                        alert.setMessage("Compensatory Leave Certificate applied successfully!");
                        alert.show();
                        // The title and message views exist only after show() has built the
                        // dialog, so they are looked up and restyled after it.
                        TextView messageView = (TextView) alert.findViewById(android.R.id.message);
                        TextView titleView = (TextView) alert.findViewById(R.id.alertTitle);
                        Typeface fontMedium = Typeface.createFromAsset(getAssets(),
                                "fonts/NeoSansStd-Medium.otf");
                        Typeface fontRegular = Typeface.createFromAsset(getAssets(),
                                "fonts/NeoSansStd-Regular.otf");
                        titleView.setTypeface(fontMedium);
                        messageView.setTypeface(fontRegular);
                    } else {
                        showAlert("Error!", responseMessage.getMessage(), false);
                    }
                } else {
                    // For an error HTTP status, the response's status message is shown.
                    showAlert("Error!", response.message(), false);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showAlert("Error!", "Something went wrong. Please try again.", false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow asks for confirmation instead of leaving at once. Returning true
        // marks the event handled.
        if (item.getItemId() == android.R.id.home) {
            showAlert("Warning!", "This Compensatory Leave Certificate " +
                    "application will be cancelled.", true);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the screen closes only through the Ok button in the
        // confirmation dialog.
        showAlert("Warning!", "This Compensatory Leave Certificate " +
                "application will be cancelled.", true);
    }

    /**
     * Shows a non-cancelable alert with the shared fonts and colours. With isCancellable true it
     * becomes a leave confirmation: Ok finishes the activity and an extra Cancel button just
     * closes the dialog. With false there is only Ok, which closes the dialog and keeps the screen
     * open.
     */
    private void showAlert(String title, String message, final boolean isCancellable) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                if (isCancellable) {
                    finish();
                }
            }
        });

        if (isCancellable) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.show();
        // Fetched after show() because the dialog creates its views and buttons then.
        TextView messageView = (TextView) alert.findViewById(android.R.id.message);
        TextView titleView = (TextView) alert.findViewById(R.id.alertTitle);
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        Typeface fontMedium = Typeface.createFromAsset(getAssets(),
                "fonts/NeoSansStd-Medium.otf");
        Typeface fontRegular = Typeface.createFromAsset(getAssets(),
                "fonts/NeoSansStd-Regular.otf");
        titleView.setTypeface(fontMedium);
        messageView.setTypeface(fontRegular);
        negativeButton.setTypeface(fontRegular);
        positiveButton.setTypeface(fontRegular);
        titleView.setTextColor(getResources().getColor(R.color.white));
        messageView.setTextColor(getResources().getColor(R.color.white));
        negativeButton.setBackgroundColor(getResources().getColor(R.color.primaryText));
        positiveButton.setBackgroundColor(getResources().getColor(R.color.primaryText));
        negativeButton.setTextColor(getResources().getColor(R.color.chipColor));
        positiveButton.setTextColor(getResources().getColor(R.color.chipColor));
    }

    /**
     * Has the signature of an XML onClick handler, and nothing in this file calls it. It hands a
     * fixed web address to whichever app handles ACTION_VIEW.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.staffportal.example/"));
        startActivity(intent);
    }
}
