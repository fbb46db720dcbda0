/*
 * Lets the logged-in employee apply for an outstation or time-based attendance adjustment. The
 * employee comes from shared preferences and the mode from the launching Intent, and the mode
 * decides whether date pickers or time pickers are shown. A purpose list is fetched from the
 * server when the screen is created and fills the spinner, whose selection feeds clientCode and
 * clientName. The submit handler waits for a connectivity check, validates the fields the mode
 * shows, builds a LeaveApply and posts it. On a Success message the activity finishes with
 * RESULT_OK through onBackPressed.
 */
package com.oblero.empresslite.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.empresslite.R;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.interfaces.InternetCheckInterface;
import com.oblero.empresslite.model.AdjustmentType;
import com.oblero.empresslite.model.ApiResponseMessage;
import com.oblero.empresslite.model.AttendanceHistory;
import com.oblero.empresslite.model.ClientType;
import com.oblero.empresslite.model.LeaveApply;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Internetchek;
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

public class OutStationActivity extends AppCompatActivity {

    private TextView startDateText, endDateText;
    /**
     * Public, unlike the other inputs; these are filled only through the time picker listeners
     * below and are submitted as their displayed text.
     */
    public EditText fromTimeEditText, toTimeEditText;
    private EditText reasonEditText, remarksEditText;
    /**
     * Set only by the purpose spinner listener. They stay null until the spinner has an adapter
     * and fires its first selection, and the submit check treats null as no purpose chosen.
     */
    private String clientCode, clientName;
    private Spinner purposeSpinner;

    private SharedPreferences loggedUserPref;
    /**
     * Read once in onCreate. Each defaults to an empty string when the preference is missing, and
     * authToken and employeeId are used by both network calls.
     */
    private String employeeId, employeeName, authToken;

    /**
     * Shared submit dialog that can't be cancelled; every response and failure branch of the
     * submit call dismisses it.
     */
    private SpotsDialog progressDialog;

    // if 0 then onBackPressed() called normally . 1 then finish Activity and go back to previous Activity Return Some result
    private int returnResult = 0;

    // Application Type
    private int applicationType = 0;

    /**
     * Filled only when the Intent's check extra is true. Mode 3 reads its attendance date
     * unconditionally, so that mode needs check set with the record.
     */
    private AttendanceHistory attendanceHistory;
    private AdjustmentType adjustmentType;

    /**
     * Wrapper layouts toggled by mode: the end date is hidden in mode 3, and both time rows are
     * hidden in every other mode.
     */
    private LinearLayout endDateLayout, fromTimeLayout, toTimeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_station);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // getExtras() must be non-null here, so the launcher always has to pass extras.
        if (getIntent().getExtras().getBoolean("check")) {
            attendanceHistory = (AttendanceHistory) getIntent().getSerializableExtra("LeaveDetail");
            adjustmentType = (AdjustmentType) getIntent().getSerializableExtra("AdjustmentType");
        }

        // Mode selector: 3 shows a single fixed date with time fields, and 4 is the date-range
        // request. A missing Id reads as 0.
        applicationType = getIntent().getExtras().getInt("Id");

        Toolbar toolbar = findViewById(R.id.outstation_activity_toolbar);
        setSupportActionBar(toolbar);
        setTitle("Outstation");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        employeeId = loggedUserPref.getString("EMPLOYEE_ID", "");
        employeeName = loggedUserPref.getString("EMPLOYEE_NAME", "");
        authToken = loggedUserPref.getString("AUTH_TOKEN", "");

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(com.oblero.empresslite.R.style.CustomAlert)
                .setMessage("Applying...")
                .setCancelable(false)
                .build();

        startDateText = findViewById(R.id.outstation_start_date_text_view);
        endDateText = findViewById(R.id.outstation_end_date_text_view);
        purposeSpinner = findViewById(R.id.spinner_purpose_type);
        fromTimeEditText = findViewById(R.id.outstation_from_date_edit_text);
        toTimeEditText = findViewById(R.id.outstation_to_date_text_view);
        reasonEditText = findViewById(R.id.reason_outstation_edit_text);
        remarksEditText = findViewById(R.id.remarks_edit_text);
        endDateLayout = findViewById(R.id.endDateLayout);
        fromTimeLayout = findViewById(R.id.fromTimeLayout);
        toTimeLayout = findViewById(R.id.toTimeLayout);

        // Mode 3 shows the attendance date exactly as received, without the dash-to-slash change
        // used below, and leaves the time rows visible.
        if (applicationType == 3) {
            endDateLayout.setVisibility(View.GONE);
            startDateText.setText(attendanceHistory.getAttendanceDate());
        } else {
            /*
                Start Date On focus show date picker
            */
            startDateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    showDatePicker(v.getId());
                }
            });
            startDateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(v.getId());
                }
            });
            /*
                End Date On focus show date picker
            */
            endDateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    showDatePicker(v.getId());
                }
            });
            endDateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(v.getId());
                }
            });
            // A supplied attendance record pre-fills both ends of the range, with dashes turned
            // into slashes so the text matches the dd/MM/yyyy pattern parsed later.
            if (attendanceHistory != null) {
                startDateText.setText(attendanceHistory.getAttendanceDate().replace("-", "/"));
                endDateText.setText(attendanceHistory.getAttendanceDate().replace("-", "/"));
            } else {
                startDateText.setHint("Select Start Date");
                endDateText.setHint("Select End Date");
            }

            fromTimeLayout.setVisibility(View.GONE);
            toTimeLayout.setVisibility(View.GONE);

        }

        // The time pickers open at the current time in 24-hour mode, and the chosen value
        // overwrites the field text directly.
        fromTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int mHour, mMinute;
                final Calendar c = Calendar.getInstance();
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(OutStationActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Writes the raw ints, so hour 9 and minute 5 become 9:5; this string goes
                        // to the server unchanged as fromTime.
                        fromTimeEditText.setText(hourOfDay + ":" + minute);
                    }
                }, mHour, mMinute, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        toTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mHour, mMinute;
                final Calendar c = Calendar.getInstance();
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(OutStationActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Same unpadded H:M format as the from time, sent as toTime.
                        toTimeEditText.setText(hourOfDay + ":" + minute);
                    }
                }, mHour, mMinute, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();

            }
        });

        /*
            Get Purpose Types From Network
        */
        getClientType();

        // The purpose list loads asynchronously, so this fires only once the adapter is set. The
        // spinner then reports position 0, the placeholder, so clientCode becomes empty until the
        // user picks a real purpose.
        purposeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Items are the ClientType objects handed to the ArrayAdapter, so the cast holds
                // for every position, including the placeholder.
                ClientType clientType = (ClientType) parent.getItemAtPosition(position);
                clientCode = clientType.getClientCode();
                clientName = clientType.getClientName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Opens a date picker starting on today and routes the picked date by the id of the view that
     * asked; targetId is final so the listener can read it.
     */
    private void showDatePicker(final int targetId) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);               // current year
        int mMonth = c.get(Calendar.MONTH);             // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH);        // current day

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        if (targetId == R.id.outstation_start_date_text_view) {

                            // monthOfYear is zero-based, so day 7 in monthOfYear 2 is written 7/3/
                            // followed by the year. The text isn't zero-padded, but dd/MM/yyyy
                            // parsing still accepts it.
                            startDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            /*
                                to handle initially same start and end date without changing end date
                            */
                            endDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

                            // If either parse fails, the value stays at the current moment from
                            // new Date() and the error is only printed.
                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                            Date strDate = new Date();
                            Date endDateStr = new Date();
                            try {
                                strDate = formatter.parse(startDateText.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            try {
                                endDateStr = formatter.parse(endDateText.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            //checking whether start date bigger than end date
                            if (strDate.getTime() > endDateStr.getTime()) {
                                Util.showToast(getApplicationContext(), "Start date can't be greater than End date", false);
                            }
                        } else if (targetId == R.id.outstation_end_date_text_view) {

                            // An end date needs a start date first. While the hint is showing the
                            // text is empty, so this catches a start that was never picked.
                            if (startDateText.getText().toString().equals("")) {
                                Util.showToast(getApplicationContext(), "Select start date first", false);
                                return;
                            }

                            endDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                            Date strDate = new Date();
                            Date endDateStr = new Date();
                            try {
                                strDate = formatter.parse(startDateText.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            try {
                                endDateStr = formatter.parse(endDateText.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Example: start 10/3 with end picked as 8/3 gives an earlier end, so
                            // a toast is shown and the end is set back to the start, keeping the
                            // range at least one day.
                            if (strDate.getTime() > endDateStr.getTime()) {
                                Util.showToast(getApplicationContext(), "Start date can't be greater than End date", false);
                                endDateText.setText(startDateText.getText().toString());
                            }
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * The View argument is not read. All parsing happens inside the callback and catches its own
     * ParseException.
     */
    public void applyOutStation(View view) throws ParseException {

        // Validation and sending happen only in this callback, and only when result is true; a
        // false result just logs and shows a toast.
        new Internetchek(this, new InternetCheckInterface() {
            @Override
            public void onInternetChecked(boolean result) {
                if (result) {

                    // Mode 4 checks the date range, and every other mode checks the time fields
                    // instead. Each failed check shows a toast and returns before the progress
                    // dialog opens.
                    if (applicationType == 4) {

                        if (startDateText.getText().toString().trim().equals("")) {
                            Util.showToast(getApplicationContext(), "Please select start date", true);
                            return;
                        }

                        if (endDateText.getText().toString().trim().equals("")) {
                            Util.showToast(getApplicationContext(), "Please select end date", true);
                            return;
                        }

                    } else {

                        if (fromTimeEditText.getText().toString().equals("")) {
                            Util.showToast(getApplicationContext(), "Please select from time", true);
                            return;
                        }

                        if (toTimeEditText.getText().toString().equals("")) {
                            Util.showToast(getApplicationContext(), "Please select to time", true);
                            return;
                        }
                    }

                    // Rejects both no selection (null) and the placeholder entry, which has an
                    // empty code and the name Select Purpose.
                    if (clientCode == null || (clientCode.equals("") && clientName.equals("Select Purpose"))) {
                        Util.showToast(getApplicationContext(), "Please select purpose", true);
                        return;
                    }

                    if (reasonEditText.getText().toString().equals("")) {
                        Util.showToast(getApplicationContext(), "Write reason", true);
                        return;
                    }

                    // Shown only after every check has passed, so no early return leaves it open.
                    progressDialog.show();

                    LeaveApply leaveApply = new LeaveApply();
                    leaveApply.setEmployeeId(employeeId);
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    Date formattedDate = null;
                    Date strStartDate = null, strEndDate = null;
                    // When an attendance record was passed, its date has dashes turned into
                    // slashes and is parsed as dd/MM/yyyy; a failed parse leaves attendanceDate
                    // null.
                    if (attendanceHistory != null) {
                        try {
                            formattedDate = formatter.parse(attendanceHistory.getAttendanceDate().replace("-", "/"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        leaveApply.setAttendanceDate(formattedDate);
                    }

                    leaveApply.setFromTime(fromTimeEditText.getText().toString());
                    leaveApply.setToTime(toTimeEditText.getText().toString());
                    leaveApply.setRemarks(remarksEditText.getText().toString());
                    leaveApply.setClientCode(clientCode);
                    leaveApply.setClientName(clientName);
                    leaveApply.setApplicationType(applicationType);      // 4 -> Out Station
                    leaveApply.setReason(reasonEditText.getText().toString());

                    // Mode 4 sends the range reordered to month first: start text 7/3/ plus year
                    // goes out as 03/07/ plus year.
                    if (applicationType == 4) {

                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        try {
                            strStartDate = sdf.parse(startDateText.getText().toString().replace("-", "/"));
                            strEndDate = sdf.parse(endDateText.getText().toString().replace("-", "/"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // output format MM/dd/yyyy
                        SimpleDateFormat outputSdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                        String formattedStartDate = outputSdf.format(strStartDate);
                        String formattedEndDate = outputSdf.format(strEndDate);

                        leaveApply.setFromDate(formattedStartDate);
                        leaveApply.setToDate(formattedEndDate);


                    } else {
                        // Other modes send empty range strings and carry the attendance date and
                        // the two times instead.
                        leaveApply.setFromDate("");
                        leaveApply.setToDate("");
                    }

                    // The client is reset and rebuilt with the stored token and the value from
                    // Util.getIMEI before this request, as getClientType also does.
                    ApiClient.resetApiClient();
                    EmployeeApi employeeApi = ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(OutStationActivity.this))
                            .create(EmployeeApi.class);
                    employeeApi.requestForAttendanceAdjust(leaveApply).enqueue(new Callback<ApiResponseMessage>() {
                        @Override
                        public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {

                            // Only an HTTP success whose message equals Success closes the screen.
                            // Any other message is shown as a toast and the form stays open for
                            // another try.
                            if (response.isSuccessful()) {

                                if (response.body().getMessage().equals("Success")) {

                                    progressDialog.dismiss();
                                    Util.showToast(getApplicationContext(), response.body().getMessage(), false);

                                    // Return to previous Activity with result
                                    returnResult = 1;
                                    // Goes through the overridden onBackPressed, so the
                                    // returnResult branch there sets RESULT_OK and finishes.
                                    onBackPressed();

                                } else {
                                    progressDialog.dismiss();
                                    Util.showToast(getApplicationContext(), response.body().getMessage(), false);
                                }
                            } else {
                                // Server Error
                                progressDialog.dismiss();
                                Util.showToast(getApplicationContext(), "Something went wrong. Please try again", false);
                            }

                        }

                        @Override
                        public void onFailure(Call<ApiResponseMessage> call, Throwable t) {

                            // Network and conversion failures land here; t.getMessage() can be
                            // null for some throwables.
                            progressDialog.dismiss();
                            Util.showToast(getApplicationContext(), t.getMessage(), false);

                        }
                    });
                } else {
                    Log.e(" else ", " Result " + result);
                    Util.showToast(OutStationActivity.this, "Please enable internet to continue", false);
                }
            }
        }).execute();
    }

    /**
     * Fetches the employee's client list and fills the purpose spinner, using its own Loading
     * dialog that every branch dismisses; called once from onCreate.
     */
    private void getClientType() {

        final SpotsDialog pDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Loading...")
                .setCancelable(false)
                .build();
        pDialog.show();

        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(this))
                .create(EmployeeApi.class);
        employeeApi.getClientList(employeeId).enqueue(new Callback<List<ClientType>>() {
            @Override
            public void onResponse(Call<List<ClientType>> call, Response<List<ClientType>> response) {

                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        List<ClientType> clientTypes = new ArrayList<>();
                        // Placeholder at index 0 so the spinner starts on a non-choice; its empty
                        // code and Select Purpose name are what applyOutStation rejects.
                        ClientType clientType = new ClientType("", 0, "Select Purpose");
                        clientTypes.add(clientType);
                        clientTypes.addAll(response.body());
                        ArrayAdapter<ClientType> clientTypeArrayAdapter =
                                new ArrayAdapter<>(getApplicationContext(), R.layout.cpl_date_item, clientTypes);

                        purposeSpinner.setAdapter(clientTypeArrayAdapter);

                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

                    } else {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        // A null body leaves the spinner without an adapter, so clientCode stays
                        // null and a later submit reports that no purpose is selected.
                        Util.showToast(getApplicationContext(), "No client type", false);

                    }
                } else {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    Util.showToast(getApplicationContext(), "Server Error", false);
                }
            }

            @Override
            public void onFailure(Call<List<ClientType>> call, Throwable t) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Util.showToast(getApplicationContext(), t.getMessage(), false);
            }
        });

    }

    /**
     * Value 0 keeps normal back behaviour. Value 1, set only after a successful submit, returns
     * RESULT_OK with an empty Intent. No other value is ever assigned.
     */
    @Override
    public void onBackPressed() {
        if (returnResult == 0) {
            super.onBackPressed();
        } else if (returnResult == 1) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow goes through onBackPressed and shares its returnResult
            // handling.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }


    /**
     * Opens a fixed web page in whatever app handles ACTION_VIEW; the View argument lets it serve
     * as a click handler.
     */
    public void loadEmpressPage(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/"));
        startActivity(browserIntent);
    }

}
