/*
 * Lets the user pick a market from server-side place suggestions and save it as a route plan for a
 * date range, or hand off to the map-based setup screen when the place is not listed. Typing into
 * the search box fires one request per change, and tapping a suggestion fills marketName,
 * marketAddress and marketLocation. The confirm button needs those fields before it opens the date
 * dialog. The dialog's dates land in fromDateToSend and toDateToSend, and its continue button
 * posts the plan, records the place locally as a map suggestion and sets actionDone. Either a
 * successful save here or an OK result from the map screen makes onBackPressed finish with
 * RESULT_OK.
 */
package com.oblero.empresslite.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.adapter.PlaceApiAdapterFromDataBase;
import com.oblero.empresslite.database.DatabaseHelper;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.ApiResponseMessage;
import com.oblero.empresslite.model.LocationList;
import com.oblero.empresslite.model.PlacesFromDataBase;
import com.oblero.empresslite.model.RoutePlanGet;
import com.oblero.empresslite.model.RoutePlanSave;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;
import com.google.android.gms.maps.SupportMapFragment;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoutePlanSetUpFromDataBaseActivity extends AppCompatActivity {

    private EditText searchText;
    private RecyclerView placesRecyclerView;
    private Button confirmButton;
    private ImageView clearButton;
    private Button locationNotFoundButton;
    private SupportMapFragment mapFragment;
    private SpotsDialog progressDialog;
    /**
     * Dates as "dd-MM-yyyy" text from the launching intent; shown in the date dialog and forwarded
     * unchanged to the map screen.
     */
    private String fromDate;
    private String toDate;
    /**
     * Parsed forms sent in the save request; they stay null if the intent text fails to parse and
     * no date is then picked in the dialog.
     */
    private Date fromDateToSend;
    private Date toDateToSend;
    private SharedPreferences preferences;
    private PlaceApiAdapterFromDataBase adapter;
    private double latitude = 0.0;
    private double longitude = 0.0;
    private String address = "";
    /**
     * Filled only by a suggestion tap; while location or address is still empty, the confirm
     * button shows a toast instead of the dialog.
     */
    private String marketLocation = "";
    private String marketAddress = "";
    private String marketName = "";
    private Boolean isEdit;
    /**
     * 0 means nothing was saved and the screen closes without setting a result; 1 means a plan was
     * saved here or by the map screen, so onBackPressed returns RESULT_OK.
     */
    private int actionDone = 0;
    /**
     * Outlet values from the launching intent, passed on to the map screen as they are.
     */
    private String outletName = "";
    private String outletAddress = "";
    private String outletLocation = "";
    /**
     * Given to the suggestion adapter; each non-empty response clears and refills it in place
     * rather than reassigning it.
     */
    private ArrayList<PlacesFromDataBase> placesList = new ArrayList<>();
    /**
     * Grows by one entry per place on every non-empty response and is never cleared in this class.
     */
    private ArrayList<LocationList> locationList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_plan_set_up_from_data_base);

        // The same preference file is read again in sendRoutePlanToServer for the token and
        // employee id.
        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);

        // Not cancelable, so it blocks the screen until a network callback dismisses it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        // Runs before the extras are read. The listeners it installs read the date and outlet
        // fields only when clicked, and by then those fields are set.
        initXml();

        // Throws if the activity is started without extras, so callers must pass fromDate and
        // toDate.
        fromDate = Objects.requireNonNull(getIntent().getExtras()).getString("fromDate");
        toDate = getIntent().getExtras().getString("toDate");

        outletName = getIntent().getExtras().getString("marketName");
        outletAddress = getIntent().getExtras().getString("marketAddress");
        outletLocation = getIntent().getExtras().getString("marketLocation");

        // Matches the pattern the date dialog writes, so the text round-trips between them; on a
        // parse failure the exception is only printed and the Date fields keep their previous
        // values.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        try {
            fromDateToSend = simpleDateFormat.parse(fromDate);
            toDateToSend = simpleDateFormat.parse(toDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initXml() {

        searchText = findViewById(R.id.placeSearchTextFromServer);
        placesRecyclerView = findViewById(R.id.placesSuggestionRecyclerViewFromServer);
        confirmButton = findViewById(R.id.confirmButtonFromServer);
        clearButton = findViewById(R.id.clearButtonFromServer);
        locationNotFoundButton = findViewById(R.id.locationNotFoundButtonFromServer);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields start empty, so this passes only after a suggestion has been tapped.
                if (!marketLocation.isEmpty() && !marketAddress.isEmpty())
                    setupCustomAlert();
                else
                    Toast.makeText(RoutePlanSetUpFromDataBaseActivity.this, "Please Select A Location First", Toast.LENGTH_SHORT).show();
            }
        });


        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box, for example after the clear button, sends no request and leaves
                // the last suggestions in the list.
                if (s.length() != 0) {
                    getPlacessFromServer(s + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        locationNotFoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes through the extras this screen received, so the map screen works on the
                // same range and outlet.
                Intent intentInFo = new Intent(RoutePlanSetUpFromDataBaseActivity.this, RoutePlanSetupActivity.class);
                intentInFo.putExtra("fromDate", fromDate);
                intentInFo.putExtra("toDate", toDate);

                intentInFo.putExtra("marketName", outletName);
                intentInFo.putExtra("marketLocation", outletLocation);
                intentInFo.putExtra("marketAddress", outletAddress);

                // onActivityResult checks for request code 1 to treat a save on the map screen as
                // done here.
                startActivityForResult(intentInFo, 1);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
            }
        });

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The suggestion list is visible only while the search box holds focus.
                placesRecyclerView.setVisibility((!hasFocus) ? View.GONE : View.VISIBLE);
            }
        });

        adapter = new PlaceApiAdapterFromDataBase(this, placesList);
        placesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter.setClickListener(new PlaceApiAdapterFromDataBase.DatabasePlaceSelectListener() {
            @Override
            public void click(PlacesFromDataBase placesFromDataBase) {

                Log.e("getMarketName => ", "Activity = " + placesFromDataBase.getMarketName());
                Log.e("getGeoLocation => ", "Activity = " + placesFromDataBase.getGeoLocation());
                // The selection is copied to the fields before the text is set, because setting
                // the text below fires onTextChanged and with it another search keyed on the
                // address.
                marketLocation = placesFromDataBase.getGeoLocation().toString();
                marketAddress = placesFromDataBase.getMarketAddress().toString();
                marketName = placesFromDataBase.getMarketName().toString();
                searchText.setText(marketAddress);
            }
        });

        placesRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    private void getPlacessFromServer(String key) {
        ApiClient.resetApiClient();
        // Each change builds a client with the stored auth token, or an empty one if none is
        // stored, and the device IMEI, then queues the search asynchronously.
        EmployeeApi api = ApiClient.getClient(AppGlobals.BASE_URL, preferences.getString("AUTH_TOKEN", ""),
                Util.getIMEI(RoutePlanSetUpFromDataBaseActivity.this)).create(EmployeeApi.class);
        Call<List<PlacesFromDataBase>> call = api.getPlacesFromServer(key);
        call.enqueue(new Callback<List<PlacesFromDataBase>>() {

            @Override
            public void onResponse(Call<List<PlacesFromDataBase>> call, Response<List<PlacesFromDataBase>> response) {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (response.isSuccessful() && response.body() != null) {
                    // An empty result keeps the previous suggestions on screen rather than
                    // clearing them.
                    if (response.body().size() > 0) {
                        placesList.clear();
                        placesList.addAll(response.body());
                        adapter.notifyDataSetChanged();
                        addLocationsToList();
                    }
                } else {

                    if (response.errorBody() == null) {
                        Util.showToast(RoutePlanSetUpFromDataBaseActivity.this, response.message(), true);
                    } else {
                        try {
                            // Error bodies are read as JSON with a "Message" key; if reading or
                            // parsing fails, the exception's own message is toasted instead.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Util.showToast(RoutePlanSetUpFromDataBaseActivity.this, jsonObject.getString("Message"), true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Util.showToast(RoutePlanSetUpFromDataBaseActivity.this, ex.getMessage(), true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<PlacesFromDataBase>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Util.showToast(getApplicationContext(), t.getMessage(), true);

            }
        });
    }

    private void addLocationsToList() {
        for (int i = 0; i < placesList.size(); i++) {

            // Each geo location is read as "lat,lon", so "12.5,77.3" yields 12.5 and 77.3. A value
            // without a comma has no second element, and the [1] index below throws.
            String locationLatLon[] = placesList.get(i).getGeoLocation().split(",");
            Log.e("locationLatLon[0]", "" + locationLatLon[0]);
            Log.e("locationLatLon[1]", "" + locationLatLon[1]);
            locationList.add(new LocationList(Double.parseDouble(locationLatLon[0]), Double.parseDouble(locationLatLon[1]), "Punch Location"));
        }
    }

    private void sendRoutePlanToServer() {
        progressDialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        String auth = sharedPreferences.getString("AUTH_TOKEN", "");
        String employeeId = sharedPreferences.getString("EMPLOYEE_ID", "");

        // The last argument stamps the request with the current time; the two dates come from
        // onCreate or from the latest date picker choice.
        final RoutePlanSave routePlanSave = new RoutePlanSave(employeeId, fromDateToSend, marketLocation, marketAddress, marketName, toDateToSend, new Date());

        Log.e("employeeId", employeeId);
        Log.e("fromDateToSend", fromDateToSend + "");
        Log.e("marketLocation", marketLocation);
        Log.e("marketAddress", marketAddress);
        Log.e("marketName", marketName);
        Log.e("toDateToSend", toDateToSend + "");

        ApiClient.getClient(AppGlobals.BASE_URL, auth, Util.getIMEI(RoutePlanSetUpFromDataBaseActivity.this)).
                create(EmployeeApi.class).saveRoutePlan(routePlanSave).enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                if (response.isSuccessful()) {
                    // showAlert returns right after showing the dialog, so actionDone is already 1
                    // when its OK button calls onBackPressed, and the screen finishes with
                    // RESULT_OK.
                    if (response.body().getMessage().equals("Success")) {
                        showAlert("Success", "Route plan added successfully.", false, true);
                        actionDone = 1;
                    } else
                        showAlert("Error!", response.body().getMessage(), false, false);

                    // Remember the chosen place as a map suggestion
                    RoutePlanGet routePlanGet = new RoutePlanGet(marketName, marketLocation, marketAddress, String.valueOf(new Date()));
                    // Runs for any successful HTTP response, even when the server's message is not
                    // "Success".
                    DatabaseHelper db = new DatabaseHelper(RoutePlanSetUpFromDataBaseActivity.this);
                    db.addMapSuggestion(routePlanGet);
                    db.close();

                    // Every callback path below dismisses the progress dialog shown at the start
                    // of this method.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    showAlert("Error!", "Something went wrong. Please try again to register your route.", false, false);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showAlert("Error!", "Something went wrong. Please try again to register your route.", false, false);

            }
        });
    }

    private void showAlert(String title, String message, final boolean isButtonVisible, final boolean isFinishEnable) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        alertDialogBuilder.setCancelable(false);

        // isButtonVisible only changes the label; isFinishEnable decides whether tapping the
        // button also leaves the screen through onBackPressed.
        alertDialogBuilder.setPositiveButton(isButtonVisible ? "Enable" : "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isFinishEnable) {
                    onBackPressed();
                }
            }
        });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.show();

        // The title and message views exist only after show(), so styling comes after it; if
        // either view is missing, requireNonNull fails at once.
        TextView textView = alertDialog.findViewById(R.id.alertTitle);
        TextView textViewMessage = alertDialog.findViewById(android.R.id.message);
        Objects.requireNonNull(textView).setTextColor(getResources().getColor(R.color.white));
        Objects.requireNonNull(textViewMessage).setTextColor(getResources().getColor(R.color.white));

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        textView.setTypeface(font);
        textViewMessage.setTypeface(fontRegular);

        Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setTextColor(getResources().getColor(R.color.chipColor));
        buttonPositive.setBackgroundColor(getResources().getColor(R.color.primaryText));
        buttonPositive.setTypeface(fontRegular);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map screen saved the route plan itself, so this screen is done too.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Setting the flag first makes onBackPressed pass RESULT_OK on to this screen's own
            // caller.
            actionDone = 1;
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // finish() without setResult leaves the caller with RESULT_CANCELED. A value other than 0
        // or 1 would make back do nothing, but only those two are ever assigned.
        if (actionDone == 0)
            finish();
        else if (actionDone == 1) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void setupCustomAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        alertDialogBuilder.setCancelable(false);
        // Inflated with a null root because the dialog supplies the parent once the view is set.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.route_plan_alert, null);

        final EditText editText = dialogView.findViewById(R.id.outletNameEditText);
        LinearLayout fromDateLinearLayout = dialogView.findViewById(R.id.fromDateLayout);
        LinearLayout toDateLinearLayout = dialogView.findViewById(R.id.toDateLayout);
        final TextView fromDateTextView = dialogView.findViewById(R.id.fromDateRoutePlan);
        final TextView toDateTextView = dialogView.findViewById(R.id.toDateRoutePlan);
        final Button button = dialogView.findViewById(R.id.continueButton);

        alertDialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Setup Route Plan");
        alertDialog.show();

        TextView textView = alertDialog.findViewById(R.id.alertTitle);
        Objects.requireNonNull(textView).setTextColor(getResources().getColor(R.color.white));

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        textView.setTypeface(font);

        // Prefilled from the intent, so continuing without touching the pickers sends the original
        // range.
        fromDateTextView.setText(fromDate);
        toDateTextView.setText(toDate);

        fromDateLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(1, fromDateTextView, toDateTextView);
            }
        });

        // The outlet name field in the shared layout is not used here; the name comes from the
        // tapped suggestion.
        editText.setVisibility(View.GONE);

        toDateLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(2, fromDateTextView, toDateTextView);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("marketName","" + marketName);

                // Both texts are set from the intent above, so this check mainly catches empty
                // extras.
                if (!fromDateTextView.getText().toString().isEmpty() && !toDateTextView.getText().toString().isEmpty()) {
                    alertDialog.dismiss();
                    sendRoutePlanToServer();
                } else {
                    Util.showToast(RoutePlanSetUpFromDataBaseActivity.this, "Select both date", true);
                }
            }
        });
    }

    private void showDatePicker(final int type, final TextView fromDate, final TextView toDate) {
        // The picker opens on today's date, whatever is shown in the dialog.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(RoutePlanSetUpFromDataBaseActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Day and month are not zero-padded, so day 5 and month index 2 become "5-3-" plus
                // the year. SimpleDateFormat still reads single-digit fields against "dd-MM-yyyy".
                String dateFormatString = dayOfMonth + "-" + (month + 1) + "-" + year;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                // Both default to now, and that value remains if a parse below fails.
                Date fromD = new Date();
                Date toD = new Date();

                // Inside this listener, fromDate and toDate are the TextView parameters, which
                // shadow the String fields of the same name.
                if (type == 1) {
                    try {
                        fromD = simpleDateFormat.parse(dateFormatString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The picked date is always parsed into toD, so after a From pick both dates hold
                // the same day.
                try {
                    toD = simpleDateFormat.parse(dateFormatString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (type == 1) {
                    if (fromD.getTime() > toD.getTime()) {
                        Util.showToast(RoutePlanSetUpFromDataBaseActivity.this, "From date can't be greater than To date", true);
                    }
                    // Choosing a From date also resets the To text to that day, and both send
                    // fields are updated, the second at the end of the method.
                    fromDate.setText(simpleDateFormat.format(fromD));
                    toDate.setText(simpleDateFormat.format(toD));
                    fromDateToSend = fromD;
                } else {
                    // A To pick needs a From date on screen to compare against.
                    if (fromDate.getText().toString().isEmpty()) {
                        Util.showToast(RoutePlanSetUpFromDataBaseActivity.this, "Select From Date", false);
                        return;
                    }
                    try {
                        fromD = simpleDateFormat.parse(fromDate.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // When the chosen To date is before From, the To text falls back to the From
                    // text, and the early return leaves toDateToSend unchanged.
                    if (fromD.getTime() > toD.getTime()) {
                        Util.showToast(RoutePlanSetUpFromDataBaseActivity.this, "From date can't be greater than To date", true);
                        toDate.setText(fromDate.getText().toString());
                        return;
                    } else {
                        toDate.setText(simpleDateFormat.format(toD));
                    }
                }
                // Reached after a From pick and after an accepted To pick.
                toDateToSend = toD;
            }
        }, year, month, day);
        datePickerDialog.show();
    }
}
