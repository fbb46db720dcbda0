/*
 * Lets the user pick a market location on a Google map and save it to a server as a route plan
 * entry. onCreate reads the from and to dates from the intent extras, parses them and connects a
 * GoogleApiClient. onConnected reads the last known device location and then asks for the map, and
 * onMapReady centres the camera there or on a stored market in edit mode. From then on, each
 * camera stop writes the map centre into latitude and longitude and a geocoded address into the
 * search box, which also feeds the place suggestion list. Confirming checks network, GPS and
 * location, gets an outlet name (a dialog for new plans, the extras for edits), posts a
 * RoutePlanSave with Retrofit, and stores the entry as a local map suggestion.
 */
package com.oblero.empresslite.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.adapter.PlaceApiAdapter;
import com.oblero.empresslite.database.DatabaseHelper;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.ApiResponseMessage;
import com.oblero.empresslite.model.RoutePlanGet;
import com.oblero.empresslite.model.RoutePlanSave;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoutePlanSetupActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {
    /**
     * Read once in onCreate and consulted again in checkBeforeConfirm and onMapReady to choose the
     * edit path, which takes the market name and location from the extras.
     */
    private Boolean isEdit;
    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    /**
     * Zero in either coordinate counts as "not known yet": checkBeforeConfirm refuses to save
     * while latitude or longitude is exactly 0.0, and the location failure paths reset both to
     * zero.
     */
    private double latitude = 0.0, longitude = 0;
    private EditText searchText;
    private ImageView clearButton;
    private RecyclerView placesRecyclerView;
    private LatLng locationMarker;
    private PlaceApiAdapter adapter;
    private String address = "";
    private SpotsDialog progressDialog;
    /**
     * fromDate and toDate hold the raw day-month-year strings from the extras; marketLocation,
     * marketAddress and marketName are filled just before a save and reused after the response to
     * build the local suggestion.
     */
    private String fromDate, toDate, marketLocation = "", marketAddress = "", marketName = "";
    private int actionDone = 0;   //0=go back without save, 1=go back after save
    /**
     * Parsed forms of fromDate and toDate that go into the request; they stay null if parsing in
     * onCreate fails.
     */
    private Date fromDateToSend, toDateToSend;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_plan_setup);

        // Not cancelable, so the user cannot dismiss it while a save request is in flight; only
        // the Retrofit callbacks dismiss it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this).setTheme(R.style.CustomAlert).setMessage("Please Wait...").setCancelable(false).build();

        // Pan mode moves the window so the focused search field stays visible instead of resizing
        // the layout that holds the map.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // False when there are no extras. The date reads below need them, so this activity cannot
        // start without them.
        isEdit = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("edit");

        // Places is initialised with a key joined from three string resources, before initXml
        // builds the suggestion adapter.
        Places.initialize(RoutePlanSetupActivity.this, getResources().getString(R.string.google_maps_key1) + getResources().getString(R.string.google_maps_key2) + getResources().getString(R.string.google_maps_key3));

        initXml();

        // requireNonNull throws if the activity was started without extras; both strings must
        // match the dd-MM-yyyy pattern used just below.
        fromDate = Objects.requireNonNull(getIntent().getExtras()).getString("fromDate");
        toDate = getIntent().getExtras().getString("toDate");

        SimpleDateFormat form = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        // A ParseException is only printed, so a malformed date reaches sendRoutePlanToServer as a
        // null Date.
        try {
            fromDateToSend = form.parse(fromDate);
            toDateToSend = form.parse(toDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Connecting last starts the chain onConnected, then getMapAsync, then onMapReady, so the
        // map only appears after the views are wired.
        buildGoogleApiClient();
    }

    /**
     * Looks up the views and wires the confirm button, clear button, search field and suggestion
     * list; must run before the map callbacks, which write into searchText.
     */
    private void initXml() {
        searchText = findViewById(R.id.placeSearchText);
        placesRecyclerView = findViewById(R.id.placesSuggestionRecyclerView);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        Button confirmButton = findViewById(R.id.confirmButton);
        clearButton = findViewById(R.id.clearButton);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBeforeConfirm();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
            }
        });

        // Every text change, including the ones made by code on camera stops and place selection,
        // goes through textWatcher.
        searchText.addTextChangedListener(textWatcher);

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The suggestion list is shown only while the search field has focus; clearFocus
                // after a selection hides it.
                placesRecyclerView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        adapter = new PlaceApiAdapter(this);

        placesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A picked place replaces the search text, drops focus and animates the camera there; when
        // the animation ends onCameraIdle overwrites latitude, longitude and the text again with
        // the camera target and its geocoded address.
        adapter.setClickListener(new PlaceApiAdapter.PlaceSelectListener() {
            @Override
            public void click(Place place) {
                String address = place.getAddress() == null ? "Unknown Place" : place.getAddress();

                searchText.setText(address);
                searchText.clearFocus();

                // requireNonNull throws if the selected place has no coordinates.
                latitude = Objects.requireNonNull(place.getLatLng()).latitude;
                longitude = place.getLatLng().longitude;
                locationMarker = new LatLng(latitude, longitude);
                // Zoom level 16 over 1000 ms, the same camera move used in onMapReady.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationMarker, 16), 1000, null);
            }
        });

        placesRecyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * Drives the clear button and the suggestion filter from the search text; only
     * afterTextChanged does any work.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank or whitespace-only text hides both the clear button and the list. Non-blank
            // text shows the clear button, but filtering starts only past two trimmed characters:
            // "ab" shows the button only, "abc" also filters and reveals the list. The filter
            // receives the untrimmed text.
            if (!s.toString().trim().equals("")) {
                clearButton.setVisibility(View.VISIBLE);
                if (s.toString().trim().length() > 2) {
                    adapter.getFilter().filter(s.toString());

                    if (placesRecyclerView.getVisibility() == View.GONE)
                        placesRecyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                clearButton.setVisibility(View.GONE);
                if (placesRecyclerView.getVisibility() == View.VISIBLE)
                    placesRecyclerView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Checks run in a fixed order (network, then GPS, then a known location) and only the first
     * failing one shows a toast. After they pass, an edit takes the market name from the extras
     * and saves at once, while a new plan first asks for an outlet name.
     */
    private void checkBeforeConfirm() {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue", true);
        } else if (!Util.isGPSEnabled(this))
            Util.showToast(this, "Please enable GPS to continue", false);
        else if (latitude == 0.0 || longitude == 0.0) {
            Util.showToast(this, "Location not initialised.", false);
        } else {
            if (isEdit) {
                marketName = Objects.requireNonNull(RoutePlanSetupActivity.this.getIntent().getExtras()).getString("marketName");
                sendRoutePlanToServer();
            } else
                setupCustomAlert();
        }
    }

    @SuppressLint({"MissingSuperCall", "MissingSuperCall"})
    private void buildGoogleApiClient() {
        // The client only serves to deliver onConnected; the location itself is read through the
        // fused provider below.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onConnected(@Nullable Bundle bundle) {
        // Create the location request to start receiving updates
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Only the last known location is read, once. Both the success and the failure paths end
        // in getMapAsync, so the map loads even without a location, centred on 0,0.
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // getLastLocation can succeed with null when the device has no cached fix; that
                // case is treated like a failure and offers the location settings.
                if (location != null) {
                    //You have location object
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                } else {
                    latitude = longitude = 0.0;
                    showAlert("Warning!", "We could not find your location. Click Enable to go settings page and enable your GPS to continue.", true, false);
                }
                mapFragment.getMapAsync(RoutePlanSetupActivity.this);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                latitude = longitude = 0.0;
                showAlert("Warning!", "We could not find your location. Click Enable to go settings page and enable your GPS to continue.", true, false);
                mapFragment.getMapAsync(RoutePlanSetupActivity.this);
            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept in a field because the place selection listener in initXml animates this map;
        // before this callback runs the field is null.
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Without location permission setMyLocationEnabled throws SecurityException; it is ignored
        // and the map works without the my-location layer.
        try {
            this.googleMap.setMyLocationEnabled(true);
        } catch (SecurityException ignored) {

        }

        this.googleMap.setIndoorEnabled(false);
        this.googleMap.setBuildingsEnabled(false);
        this.googleMap.getUiSettings().setZoomControlsEnabled(false);

        //Tweak the location of 'Show Current Location Button'
        View mapView = mapFragment.getView();
        Objects.requireNonNull(mapView);
        View locationButton = mapView.findViewById(Integer.parseInt("2"));
        // The cast requires the button's parent to be a RelativeLayout. Value 0 removes the top
        // rule and RelativeLayout.TRUE sets the bottom rule. The margins are pixels: right
        // 120, bottom 200.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // position on right bottom
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.setMargins(0, 0, 120, 200);

        // Starts from the coordinates found in onConnected, or 0,0 when none were found.
        locationMarker = new LatLng(latitude, longitude);

        // Each time the camera stops, its centre becomes the chosen location, so the pin is the
        // map centre, not a tapped point. The geocoded address written into the search box becomes
        // marketAddress when the plan is saved.
        this.googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                latitude = googleMap.getCameraPosition().target.latitude;
                longitude = googleMap.getCameraPosition().target.longitude;
                locationMarker = new LatLng(latitude, longitude);
                address = showPlaceName(latitude, longitude);
                searchText.setText(address);
            }
        });

        this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationMarker, 16), 1000, null);

        //For editing a market plan
        if (isEdit) {
            String marketPlace = Objects.requireNonNull(RoutePlanSetupActivity.this.getIntent().getExtras()).getString("marketLocation");

            // Without a stored location the camera stays on the device location.
            if (marketPlace == null)
                return;

            // The stored value is "lat,lng", the same form sendRoutePlanToServer builds;
            // "12.5,77.25" gives latitude 12.5 and longitude 77.25.
            latitude = Double.parseDouble(marketPlace.split(",")[0]);
            longitude = Double.parseDouble(marketPlace.split(",")[1]);
            locationMarker = new LatLng(latitude, longitude);
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationMarker, 16), 1000, null);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connected client holds this screen as its callback until it is disconnected.
        mGoogleApiClient.disconnect();
    }

    /**
     * With actionDone 0 the activity closes with the default canceled result; once a save has
     * succeeded it returns RESULT_OK to the caller. There is no super call, so finishing happens
     * only through these two branches.
     */
    @Override
    public void onBackPressed() {
        if (actionDone == 0)
            finish();
        else if (actionDone == 1) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Returns the first address line of the first Geocoder result for the point, or "Unknown
     * Place". An empty result list throws on get(0), and an I/O error also throws; the catch turns
     * both into "Unknown Place".
     */
    private String showPlaceName(double latitude, double longitude) {
        String placeName = "Unknown Place";
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null) {
                Address address = addresses.get(0);
                placeName = address.getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return placeName;
    }

    /**
     * Dialog for a new plan that collects the outlet name; the dates are shown but their layouts
     * are hidden, so the dates from the extras are used unchanged.
     */
    private void setupCustomAlert() {
        //Setup Custom Map Alert
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        builder.setCancelable(false);

        final LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.route_plan_alert, null);

        final EditText outletNameEditText = view.findViewById(R.id.outletNameEditText);
        TextView fromDateText = view.findViewById(R.id.fromDateRoutePlan);
        TextView toDateText = view.findViewById(R.id.toDateRoutePlan);
        LinearLayout fromDateLayout = view.findViewById(R.id.fromDateLayout);
        LinearLayout toDateLayout = view.findViewById(R.id.toDateLayout);
        Button continueButton = view.findViewById(R.id.continueButton);

        builder.setView(view);

        final AlertDialog dialog = builder.create();

        dialog.setTitle("Setup Route Plan");

        // The alertTitle view only exists once the dialog is shown, so the styling below must
        // follow show().
        dialog.show();

        TextView titleTextView = (dialog.findViewById(R.id.alertTitle));
        Objects.requireNonNull(titleTextView).setTextColor(getResources().getColor(R.color.white));
        titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf"));

        fromDateText.setText(fromDate);
        toDateText.setText(toDate);

        fromDateLayout.setVisibility(View.GONE);
        toDateLayout.setVisibility(View.GONE);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field keeps the dialog open with a toast; otherwise the trimmed text
                // becomes marketName before the save starts.
                if (outletNameEditText.getText().toString().isEmpty()) {
                    Util.showToast(RoutePlanSetupActivity.this, "Invalid outlet name", true);
                    return;
                }

                marketName = outletNameEditText.getText().toString().trim();

                dialog.dismiss();
                sendRoutePlanToServer();
            }
        });
    }

    /**
     * Builds the request from the current map centre and search text, so whatever the map shows at
     * confirm time is what gets saved.
     */
    private void sendRoutePlanToServer() {
        progressDialog.show();

        // Token and employee id come from the login preferences; a missing key yields an empty
        // string, which is still sent.
        SharedPreferences preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        String AUTH_TOKEN = preferences.getString("AUTH_TOKEN", "");
        String EMPLOYEE_CODE = preferences.getString("EMPLOYEE_ID", "");

        //Send to server
        marketLocation = latitude + "," + longitude;
        marketAddress = searchText.getText().toString().trim();

        // Besides the two parsed dates, the request carries the creation time and a true flag.
        RoutePlanSave routePlanSave = new RoutePlanSave(EMPLOYEE_CODE, fromDateToSend, marketLocation, marketAddress, marketName, toDateToSend, new Date(), true);

        Log.e("employeeId", EMPLOYEE_CODE);
        Log.e("fromDateToSend", "" + fromDateToSend);
        Log.e("marketLocation", marketLocation);
        Log.e("marketAddress", marketAddress);
        Log.e("marketName", marketName);
        Log.e("toDateToSend", "" + toDateToSend);

        EmployeeApi employeeApi = ApiClient.getClient(AppGlobals.BASE_URL, AUTH_TOKEN, Util.getIMEI(this)).create(EmployeeApi.class);
        Call<ApiResponseMessage> call = employeeApi.saveRoutePlan(routePlanSave);

        call.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponseMessage> call, @NonNull Response<ApiResponseMessage> response) {
                // An HTTP success with any message other than exactly "Success" shows that message
                // as an error and leaves actionDone at 0.
                if (response.isSuccessful()) {
                    if (response.body().getMessage().equals("Success")) {
                        // The alert's Ok calls onBackPressed; actionDone is already 1 by the time
                        // the user taps it, so the activity returns RESULT_OK.
                        showAlert("Success", "Route plan Save successfully.", false, true);
                        //Mark as done
                        actionDone = 1;
                    } else {
                        showAlert("Error!", response.body().getMessage(), false, false);
                    }

                    //add map suggestion to android sqlite
                    RoutePlanGet routePlanGet = new RoutePlanGet(marketName, marketLocation, marketAddress, String.valueOf(new Date()));
                    DatabaseHelper databaseHelper = new DatabaseHelper(RoutePlanSetupActivity.this);
                    databaseHelper.addMapSuggestion(routePlanGet);
                    databaseHelper.close();

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } else {
                    // A non-2xx response and a network failure show the same retry message, and
                    // actionDone stays 0.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    showAlert("Error!", "Something went wrong. Please try again to register your route.", false, false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponseMessage> call, @NonNull Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showAlert("Error!", "Something went wrong. Please try again to register your route.", false, false);
            }
        });
    }

    /**
     * Date picker for the from (type 1) or to date that writes the chosen date into the two text
     * views and the matching ToSend fields; it opens on today's date.
     */
    private void showDatePicker(final int type, final TextView fromDateText, final TextView toDateText) {
        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                // The month from the picker is zero-based, so index 2 becomes 3; the day and month
                // are not zero-padded, which the lenient parse of dd-MM-yyyy still accepts.
                String date = d + "-" + (m + 1) + "-" + y;
                SimpleDateFormat st = new SimpleDateFormat("dd-MM-yyyy");
                Date startDate = new Date(), endDate = new Date();

                if (type == 1) {
                    try {
                        startDate = st.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    endDate = st.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (type == 1) {
                    if (startDate.getTime() > endDate.getTime()) {
                        Util.showToast(RoutePlanSetupActivity.this, "From date can't be greater than To date", true);
                    }
                    fromDateText.setText(st.format(startDate));
                    toDateText.setText(st.format(endDate));
                    fromDateToSend = startDate;
                } else {
                    // Choosing a to date needs a from date already in its text view; without one
                    // only a toast is shown and nothing is updated.
                    if (fromDateText.getText().toString().isEmpty()) {
                        Util.showToast(RoutePlanSetupActivity.this, "Select From Date", false);
                        return;
                    }

                    try {
                        startDate = st.parse(fromDateText.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // A to date before the from date resets the to text to the from date and
                    // returns before toDateToSend is changed.
                    if (startDate.getTime() > endDate.getTime()) {
                        Util.showToast(RoutePlanSetupActivity.this, "From date can't be greater than To date", true);
                        toDateText.setText(fromDateText.getText().toString());
                        return;
                    }

                    toDateText.setText(st.format(endDate));
                }
                toDateToSend = endDate;
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Shows a non-cancelable alert with one button. makeLocationWarning wins over isFinishEnable:
     * the button reads "Enable" and opens location settings; otherwise it reads "Ok" and, if
     * isFinishEnable, leaves through onBackPressed.
     */
    private void showAlert(String title, String message, final boolean makeLocationWarning, final boolean isFinishEnable) {
        //Setup custom alert
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        builder.setCancelable(false);

        builder.setPositiveButton(makeLocationWarning ? "Enable" : "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                if (makeLocationWarning)
                    turnGPSOn();
                else if (isFinishEnable)
                    onBackPressed();
            }
        });

        final AlertDialog dialog = builder.create();

        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();

        // Title and message views, like the positive button below, are only available after
        // show(); the requireNonNull calls fail if the theme's layout lacks them.
        TextView titleTextView = (dialog.findViewById(R.id.alertTitle));
        TextView messageTextView = dialog.findViewById(android.R.id.message);
        Objects.requireNonNull(titleTextView).setTextColor(getResources().getColor(R.color.white));
        Objects.requireNonNull(messageTextView).setTextColor(getResources().getColor(R.color.white));

        Typeface typefaceTitle = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface typefaceMessage = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");

        titleTextView.setTypeface(typefaceTitle);
        messageTextView.setTypeface(typefaceMessage);

        Button posButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        posButton.setTextColor(getResources().getColor(R.color.chipColor));
        posButton.setBackgroundColor(getResources().getColor(R.color.primaryText));
        posButton.setTypeface(typefaceMessage);
    }

    /**
     * Opens the system location settings; nothing here rechecks the location when the user
     * returns.
     */
    private void turnGPSOn() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * The public method taking a View is the form a layout onClick attribute calls; it opens the
     * fixed portal address in a browser.
     */
    public void loadEmpressPage(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://www.hrportal.example/"));
        startActivity(i);
    }
}
