/*
 * Records an employee's attendance punch as a check-in or a check-out, and shows the employee's
 * position next to the assigned outlet on a map. Each onResume fetches the route plan. Its
 * "lat,lon" outlet text goes into dealerLocation before buildGoogleApiClient runs, so onConnected,
 * onMapReady and the fused callback can parse it. Two location sources write the shared latitude
 * and longitude strings: a LocationManager GPS listener registered in onCreate and the fused
 * provider subscribed in onConnected. The IS_SCHEDULER_RUNNING preference decides the punch type.
 * Online, punchAttendance posts the attendance, and a check-out first uploads stored location
 * rows. Offline, it saves the punch in the local database, and every recorded punch flips the flag
 * and starts or stops the periodic SendLocationWorker.
 */
package com.oblero.empresslite.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.oblero.empresslite.R;
import com.oblero.empresslite.backgroundservice.SendLocationWorker;
import com.oblero.empresslite.database.DatabaseHelper;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.ApiResponseMessage;
import com.oblero.empresslite.model.EmployeeAttendance;
import com.oblero.empresslite.model.EmployeeLocationTrack;
import com.oblero.empresslite.model.RoutePlanGet;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements the GoogleApiClient callbacks so buildGoogleApiClient can register this activity, and
 * OnMapReadyCallback so the map requested in onConnected is delivered to onMapReady.
 */
public class PunchActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    /**
     * Request code that onRequestPermissionsResult compares against to recognise the answer to
     * requestSelfPermission.
     */
    private static final int REQUEST_PERMISSION = 10 ;
    private String capturedTime;
    private SharedPreferences loggedUserPref;
    private SupportMapFragment mapFragment;
    private GoogleApiClient googleApiClient;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationCallback locationCallback;
    /**
     * Coordinates kept as text and null until a fix is known. They are written by the GPS
     * listener, the fused last-location lookup and the fused callback, and whichever writes last
     * wins. An online punch is refused while either is null.
     */
    private String latitude;
    private String longitude;
    private String authToken;
    private Button buttonPunch;
    /**
     * address keeps its initial empty string unless showPlaceName has geocoded a point, and
     * sendAttendanceData sends whatever it holds. imageData is set to the empty string in onCreate
     * on both branches.
     */
    private String address = "",imageData;
    private TextView employeeActivitiesIcon;
    private SpotsDialog progressDialog;
    private String employeeId, deviceImei;
    /**
     * Outlet position as "latitude,longitude" text from the route plan. It stays empty until
     * getPunchEligibility succeeds, and the map code that splits it runs only after that, because
     * the GoogleApiClient is built from that success path.
     */
    private String dealerLocation = "";
    private String dealerPointName = "";
    private LatLng placeLocation;
    private LinearLayout denyMessage;
    private Boolean denyButtonPress = false;
    private GoogleMap googleMap;
    /**
     * Holds the last-known location returned to getOFflineLocation.
     */
    private Location location = null;
    /**
     * Outlet coordinates parsed in the fused callback and handed to MultipleMapLocationActivity by
     * the icon click. Both stay 0.0 until the first fused update arrives after the map is ready.
     */
    double lat;
    double lon;
    Context mContext;
    LocationManager locationManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch);
        Toolbar toolbar = (Toolbar) findViewById(R.id.punch_activity_toolbar);
        buttonPunch = (Button) findViewById(R.id.button_punch);
        employeeActivitiesIcon = (TextView) findViewById(R.id.workedActivityIcon);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Attendance Punch");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The permission answer arrives asynchronously in onRequestPermissionsResult, so the check
        // further down sees only permissions that were already granted before this launch.
        requestSelfPermission();
        // One non-cancelable progress dialog is shared by all the network steps, so the user
        // cannot dismiss it while a request is in flight.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this).setTheme(R.style.CustomAlert).setMessage("Please Wait...").setCancelable(false).build();
        loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authToken = loggedUserPref.getString("AUTH_TOKEN", "");
        // The caller must supply an employeeId extra. It keys the offline location rows and the
        // attendance record, while getPunchEligibility uses the EMPLOYEE_ID preference instead.
        employeeId = getIntent().getExtras().getString("employeeId");

        // The flag is true between a recorded check-in and a recorded check-out, so the button
        // label names the next action.
        boolean isSchedulerRunning = loggedUserPref.getBoolean("IS_SCHEDULER_RUNNING", false);
        if (!isSchedulerRunning) {
            imageData = "";
            buttonPunch.setText("Check In");
        } else {
            imageData = "";
            buttonPunch.setText("Check Out");
        }
        // The icon opens the map screen with the outlet coordinates held in lat and lon. The
        // origin value is passed through unchanged.
        employeeActivitiesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent showingPlaceMap = new Intent(PunchActivity.this, MultipleMapLocationActivity.class);
                showingPlaceMap.putExtra("lat", lat);
                showingPlaceMap.putExtra("lon", lon);
                showingPlaceMap.putExtra("origin", 2);
                startActivity(showingPlaceMap);
            }
        });

        mContext = this;
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // With neither location permission granted, requestLocationUpdates would throw
        // SecurityException, so the GPS listener is not registered on this launch.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // GPS fixes arrive at most every 2000 ms, and only after at least 10 m of movement.
        // Because no looper is given, they are delivered on the main thread. onDestroy removes
        // this listener, so it keeps running while the activity is paused.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10,  locationListenerGPS);
    }

    /**
     * A field initializer runs when the activity object is constructed, before onCreate, so the
     * listener already exists when it is registered there.
     */
    android.location.LocationListener locationListenerGPS = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(android.location.Location location) {
            // Any GPS fix dismisses the shared progress dialog if it is showing.
            if (progressDialog.isShowing()) progressDialog.dismiss();
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
            placeLocation = new LatLng(location.getLatitude(), location.getLongitude());
            String msg = "location changed New Latitude: " + latitude + " New Longitude: " + longitude;
            // Before onMapReady has stored the map, a fix still updates the coordinates but
            // nothing is drawn.
            if (googleMap == null) return;
            // Clearing the map also removes the outlet marker, so after a GPS fix only the user
            // marker is shown until the next fused update redraws both.
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(placeLocation).title("Your location"));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(placeLocation));
            // Animates to zoom 16 over 1000 ms, starting from the instant recentre on the line
            // above.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(placeLocation, 16), 1000, null);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without a location permission the location calls below throw SecurityException.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Kept in a field so onPause can remove locationCallback from the same client.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // The cached last location can be null when the device has no recent fix. In that case
        // latitude and longitude are cleared, and an online punch stays blocked until a fresh fix
        // arrives.
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    latitude = String.valueOf(location.getLatitude());
                    longitude = String.valueOf(location.getLongitude());
                    Log.e("onConnected", "onSuccess   latitude" + latitude );
                    Log.e("onConnected", "onSuccess   longitude" + longitude );
                } else {
                    latitude = null;
                    longitude = null;
                }

                // The map is requested only here, on a successful last-location lookup, whether or
                // not it returned a fix. The failure branch below only warns.
                mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_punch);
                // If the layout has no map_punch fragment, mapFragment is null and the exception
                // is caught, so the user sees a retry toast instead of a crash.
                try {
                    mapFragment.getMapAsync(PunchActivity.this);
                } catch (Exception e) {
                    Util.showToast(PunchActivity.this, "Please try again", false);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                latitude = null;
                longitude = null;
                // The dialog is skipped once the activity is finishing, because showing a window
                // for a finishing activity can fail.
                if (!isFinishing()) {
                    showAlert("Warning!", "Please check your location on map before punch.", false);
                }
            }
        });
        // Results are delivered on the main looper, so latitude and longitude are written on the
        // same thread that reads them in punchAttendance. onPause removes them.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) return;
                // The bounds builder collects both the user point and the outlet point, so the
                // camera can fit both of them.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                Location location = locationResult.getLastLocation();
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                Log.e("callback", "callback   latitude" + latitude );
                Log.e("callback", "callback   longitude" + longitude );
                placeLocation = new LatLng(location.getLatitude(), location.getLongitude());
                builder.include(placeLocation);
                // Until the map is ready, only the coordinates are stored.
                if (googleMap == null) return;

                // Each update clears the map and redraws both markers, so markers never pile up.
                googleMap.clear();

                MarkerOptions empMarker = new MarkerOptions()
                        .position(placeLocation)
                        .title("Your location");

                googleMap.addMarker(empMarker);

                // dealer location comes as "latitude,longitude"
                lat = Double.parseDouble(dealerLocation.split(",")[0]);
                lon = Double.parseDouble(dealerLocation.split(",")[1]);
                LatLng dealerPoint = new LatLng(lat, lon);

                builder.include(dealerPoint);
                MarkerOptions dealerOptions = new MarkerOptions().position(dealerPoint);
                dealerOptions.title(dealerPointName);
                dealerOptions.icon(Util.bitmapDescriptorFromVector(PunchActivity.this, R.drawable.map_pin_empress));
                googleMap.addMarker(dealerOptions);
                LatLngBounds bounds = builder.build();

                // Fits both markers on screen with 160 px of padding around the bounds.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 160));
            }
        }, Looper.getMainLooper());
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Nothing is done here, so if the connection fails, neither the map nor the fused updates are
     * started on this resume.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Disconnects the GoogleApiClient when this listener receives a location.
        googleApiClient.disconnect();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Storing the map is what lets both location callbacks draw; until then they return before
        // touching it.
        googleMap = map;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Without a location permission this call throws SecurityException. It is caught so the
        // rest of the map setup still runs, only without the my-location layer.
        try {
            googleMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {

        }
        googleMap.setIndoorEnabled(true);
        googleMap.setBuildingsEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // Same "lat,lon" split as in the fused callback. dealerLocation is already set here,
        // because the client that led to this call is built only after the route plan arrives.
        double dealerLatitude = Double.parseDouble(dealerLocation.split(",")[0]);
        double dealerLongitude = Double.parseDouble(dealerLocation.split(",")[1]);
        // The first view shows only the outlet marker at zoom 16. The next fused update replaces
        // it with both markers and a camera fitted to them.
        googleMap.clear();
        LatLng location = new LatLng(dealerLatitude, dealerLongitude);
        Marker marker = googleMap.addMarker(new MarkerOptions().position(location)
                .icon(Util.bitmapDescriptorFromVector(this, R.drawable.map_pin_empress)));
        marker.setTitle(dealerPointName);
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 16), 1000, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume fetches the route plan again and, on success, builds and connects a new
        // client, while onPause disconnects the previous one.
        getPunchEligibility();
        // Prompts the user to open the location settings when the network location provider is
        // off.
        isLocationEnabled();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume builds and connects a new client, whose onConnected requests the updates again.
        if (googleApiClient != null) googleApiClient.disconnect();
        if (fusedLocationProviderClient != null) fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    /**
     * The eligibility reply also supplies the outlet point and name, which the map needs.
     */
    private void getPunchEligibility() {
        // Without a network the method returns silently: no client is built, so the map and fused
        // updates stay off. The GPS listener and the offline punch path still work.
        if (!Util.haveNetworkConnection(PunchActivity.this)) {
            return;
        }
        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(PunchActivity.this));
        EmployeeApi apiInterface = retrofit.create(EmployeeApi.class);
        // The plan is looked up by the EMPLOYEE_ID preference, not by the employeeId extra.
        Call<RoutePlanGet> call = apiInterface.getRoutePlanForPunch(loggedUserPref.getString("EMPLOYEE_ID", ""));
        call.enqueue(new Callback<RoutePlanGet>() {
            @Override
            public void onResponse(@NotNull Call<RoutePlanGet> call, @NotNull Response<RoutePlanGet> response) {
                // A non-2xx status means not eligible; a 2xx reply with no body or no geo location
                // means no plan. Both close the activity, and only a plan with a location goes on
                // to build the client.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getGeoLocation() != null) {
                            dealerLocation = response.body().getGeoLocation();
                            dealerPointName = response.body().getOutletName();
                            buildGoogleApiClient();
                        } else {
                            Util.showToast(getApplicationContext(), "No Outlet/Route Plan Found", true);
                            finish();
                        }
                    } else {
                        Util.showToast(getApplicationContext(), "No Outlet/Route Plan Found", true);
                        finish();
                    }
                } else {
                    Util.showToast(getApplicationContext(), "You are not eligible for Punch", true);
                    finish();
                }
            }

            @Override
            public void onFailure(@NotNull Call<RoutePlanGet> call, @NotNull Throwable t) {
                // A transport failure shows the exception message and closes the activity.
                Util.showToast(getApplicationContext(), t.getMessage(), false);
                finish();
            }
        });
    }

    /**
     * Geocoder.getFromLocation blocks while it looks up the address, and here it runs on the
     * calling thread. On IOException the address field keeps its previous value, which starts as
     * the empty string.
     */
    private String showPlaceName(double latitude, double longitude) {

        Geocoder geocoder;
        geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            address = addresses.get(0).getAddressLine(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

    private void turnGPSOn() {
        Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(gpsOptionsIntent);
    }


    /**
     * connect() is asynchronous, and the location requests start only in onConnected once it
     * completes.
     */
    private void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        googleApiClient.connect();
    }

    /**
     * Called from the layout's click attribute, hence the View parameter. The steps run in order:
     * clear the offline daily-activity rows on a check-in, stamp the time, then take either the
     * offline or the online path.
     */
    public void punchAttendance(View view) {

        boolean isSchedulerRunning = loggedUserPref.getBoolean("IS_SCHEDULER_RUNNING", false);
        if (!isSchedulerRunning) {
            dropShowingDailyActivityOffline();
        }
        // The time is taken at the tap, and both the online and offline records carry it, so the
        // stored punch time is the tap time.
        capturedTime = Util.getCurrentDateForServer();


        Log.e("haveNetworkConnection", " haveNetworkConnection start start start  " );

        // The offline path skips the null-coordinate check because getOFflineLocation fetches its
        // own last-known location.
        if (!Util.haveNetworkConnection(this)) {
            Log.e("haveNetworkConnection", " haveNetworkConnection no no non no " );
            getOFflineLocation();
            return;
        }

        Log.e("haveNetworkConnection", " haveNetworkConnection yes yes yes yes " );
        if (latitude == null || longitude == null) {
            showAlert("Warning!", "Please check your location on map before punch.", false);
            return;
        }
        progressDialog.setMessage("Verifying...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // A check-in posts the attendance directly. A check-out first uploads the stored location
        // rows, so the server has them before the end punch.
        if (!isSchedulerRunning) {
            sendAttendanceData();
        } else {
            checkAndSendOfflineLocations();
        }
    }



    /**
     * Reads this employee's stored location rows. When there are none, it goes straight to the
     * attendance post.
     */
    private void checkAndSendOfflineLocations() {
        DatabaseHelper helper = new DatabaseHelper(this);
        List<EmployeeLocationTrack> empLocationList = helper.getAllOfflineLocations(employeeId);
        helper.close();
        if (empLocationList.size() == 0) {
            sendAttendanceData();
            return;
        }
        Retrofit retrofit = ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(this));
        EmployeeApi apiInterface = retrofit.create(EmployeeApi.class);
        Call<Void> call = apiInterface.sendEmployeeTrackData(empLocationList);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NotNull Call<Void> call, @NotNull Response<Void> response) {
                // Retrofit calls onResponse for every HTTP status, not only 2xx, so an error status
                // keeps the offline rows and sends no check-out, as a transport failure does.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException(response.message()));
                    return;
                }
                DatabaseHelper helper = new DatabaseHelper(PunchActivity.this);
                // The stored rows are dropped only after the server accepts the batch, so a failed
                // upload keeps them for the next check-out attempt.
                helper.dropOfflineLocationTable();
                helper.close();
                // The check-out is sent only after the location upload has succeeded.
                sendAttendanceData();
            }

            @Override
            public void onFailure(@NotNull Call<Void> call, @NotNull Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showAlert("Error!", "Something went wrong, Please try again to Check Out", false);
            }
        });
    }

    /**
     * When Util.getIMEI returns an empty string, a fixed placeholder text is sent instead.
     */
    private void sendAttendanceData() {
        if (Util.getIMEI(PunchActivity.this).equals("")) {
            deviceImei = "secureIMEI";
        } else {
            deviceImei = Util.getIMEI(PunchActivity.this);
        }
        Log.e("sendAttendanceData", "sendAttendanceData   latitude" + latitude );
        Log.e("sendAttendanceData", "sendAttendanceData   longitude" + longitude );
        // The online record leaves the last field empty, whereas getOFflineLocation stores "start"
        // or "end" there.
        EmployeeAttendance employeeAttendance = new EmployeeAttendance(employeeId, deviceImei, latitude, longitude, imageData, capturedTime, address, "");
        Retrofit retrofit = ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(PunchActivity.this));
        EmployeeApi apiInterface = retrofit.create(EmployeeApi.class);
        Call<ApiResponseMessage> call = apiInterface.sendEmployeeAttendanceData(employeeAttendance);
        call.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(@NotNull Call<ApiResponseMessage> call, @NotNull Response<ApiResponseMessage> response) {

                // Only a 2xx reply whose message is exactly "Success" flips the state. Any other
                // message is shown and the punch state stays unchanged.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getMessage().equals("Success")) {
                        SharedPreferences.Editor prefsEditor = loggedUserPref.edit();
                        // The flag is read again at reply time: a check-in starts the periodic
                        // worker and sets it, and a check-out stops the schedulers and clears it.
                        boolean isSchedulerRunning = loggedUserPref.getBoolean("IS_SCHEDULER_RUNNING", false);
                        if (!isSchedulerRunning) {
                            startScheduler();
                            prefsEditor.putBoolean("IS_SCHEDULER_RUNNING", true);
                        } else {
                            Util.stopAllScheduler(PunchActivity.this);
                            prefsEditor.putBoolean("IS_SCHEDULER_RUNNING", false);
                        }
                        prefsEditor.apply();
                        // Passing true makes the OK button close the activity once the user has
                        // read the captured time.
                        showAlert("", "Your attendance is captured at " + Util.parseDateToddMMyyyyHm(response.body().getLogTime()), true);
                    } else {
                        showAlert("", response.body().getMessage(), false);
                    }
                } else {
                    // The error body is expected to be JSON with a "Message" key. If it cannot be
                    // read or parsed, the exception message is shown in a toast instead.
                    if (response.errorBody() == null) {
                        Util.showToast(PunchActivity.this, response.message(), true);
                    } else {
                        try {
                            JSONObject errorObj = new JSONObject(response.errorBody().string());
                            showAlert("", errorObj.getString("Message"), false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Util.showToast(PunchActivity.this, ex.getMessage(), true);
                        }
                    }
                }
                // The progress dialog is dismissed after every branch of the reply handling.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NotNull Call<ApiResponseMessage> call, @NotNull Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Util.showToast(PunchActivity.this, "Something went wrong! " + "Please go back and come again to punch.", true);
            }
        });
    }

    private void startScheduler() {
        // Runs SendLocationWorker every 20 minutes with a 20-minute flex window, so each run may
        // fall anywhere in its period. The unique name with REPLACE makes a repeated check-in
        // replace the earlier schedule instead of adding a second one.
        PeriodicWorkRequest periodicRequest = new PeriodicWorkRequest.Builder(SendLocationWorker.class, 20, TimeUnit.MINUTES, 20, TimeUnit.MINUTES).build();
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("SendLocation", ExistingPeriodicWorkPolicy.REPLACE, periodicRequest);

        SharedPreferences.Editor prefsEditor = loggedUserPref.edit();
        // Records the day the periodic schedule was started.
        prefsEditor.putString("SCHEDULER_DATE", Util.getCurrentDate());
        prefsEditor.apply();
    }

    /**
     * Called only on a check-in, before the network branch, so both the online and the offline
     * check-in clear these rows.
     */
    private void dropShowingDailyActivityOffline() {
        DatabaseHelper helper = new DatabaseHelper(this);
        helper.dropOfflineLatLonForEmployeeActivities();
        helper.close();
    }

    /**
     * The dialog cannot be cancelled, so only OK dismisses it, and finishOnOk decides whether the
     * activity closes as well.
     */
    private void showAlert(String title, String message, final boolean finishOnOk) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finishOnOk) {
                    finish();
                }
            }
        });
        final AlertDialog alertRedirection = alertDialog.create();
        alertRedirection.setTitle(title);
        alertRedirection.setMessage(message);
        alertRedirection.show();
        // The title, message and button views exist only after show(), which is why the styling is
        // applied after it.
        TextView alertTitle = (TextView) alertRedirection.findViewById(R.id.alertTitle);
        TextView alertMessage = (TextView) alertRedirection.findViewById(android.R.id.message);
        Button okButton = alertRedirection.getButton(DialogInterface.BUTTON_POSITIVE);
        alertTitle.setTextColor(getResources().getColor(R.color.white));
        alertMessage.setTextColor(getResources().getColor(R.color.white));
        okButton.setTextColor(getResources().getColor(R.color.chipColor));
        okButton.setBackgroundColor(getResources().getColor(R.color.primaryText));
    }

    private void showCustomAlertAlert(String title, String message, final boolean finishOnOk) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finishOnOk) {
                    finish();
                }
            }
        });
        final AlertDialog alertRedirection = alertDialog.create();
        alertRedirection.setTitle(title);
        alertRedirection.setMessage(message);
        alertRedirection.show();
        TextView alertTitle = (TextView) alertRedirection.findViewById(R.id.alertTitle);
        TextView alertMessage = (TextView) alertRedirection.findViewById(android.R.id.message);
        Button okButton = alertRedirection.getButton(DialogInterface.BUTTON_POSITIVE);
        Button cancel = alertRedirection.getButton(DialogInterface.BUTTON_NEGATIVE);
        alertTitle.setTextColor(getResources().getColor(R.color.white));
        alertMessage.setTextColor(getResources().getColor(R.color.white));
        okButton.setTextColor(getResources().getColor(R.color.chipColor));
        okButton.setBackgroundColor(getResources().getColor(R.color.primaryText));
        cancel.setTextColor(getResources().getColor(R.color.chipColor));
        cancel.setBackgroundColor(getResources().getColor(R.color.primaryText));
    }

    /**
     * Launches whichever app handles ACTION_VIEW for the fixed web address; the method is wired
     * from the layout.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.company-site.example/"));
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away, so it is not left attached to a
        // destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The GPS listener is removed only here, not in onPause.
        locationManager.removeUpdates(locationListenerGPS);
        super.onDestroy();
    }
//=========================permission access location===================================================================
    private void requestSelfPermission() {
        // Background location is requested only on API 29 and above, where it is a separate
        // permission.
        ActivityCompat.requestPermissions(this, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}
                : new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}), REQUEST_PERMISSION);        }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Indexes follow the request array: 0 is coarse, 1 is fine, and on API 29+ 2 is
            // background. If either of the first two is denied, the request is made again while the
            // system still shows its dialog; after a permanent denial it would answer at once.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //if user give both permission
                Log.e("permission", "Access fine And core Location " );
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //background location only exists on Android 10 and above
                    if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("permission", "BackGround Location " );
                    }
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // if user not give permission ask for permission again
                requestSelfPermission();
            }
        }
    }

    // stores the punch locally with the last known location
    public void getOFflineLocation(){

        // A local client, separate from the field that onPause cleans up.
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        // This callback ignores its results; it serves only as the handle passed to
        // requestLocationUpdates and to removeLocationUpdates.
        LocationCallback locationListener = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
            }
        };
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(3000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            // A null last location stores nothing and shows no alert. A failed task skips both the
            // storing and the removal of updates.
            fusedLocationProviderClient.getLastLocation().addOnCompleteListener(
                    new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            if (task.isSuccessful()){
                                location = task.getResult();
                                if (location != null) {
                                    String mynewLatitude = String.valueOf(location.getLatitude());
                                    String  mynewLongitude = String.valueOf(location.getLongitude());
                                    String msg = "New Latitude: "+mynewLatitude    + "New Longitude: "+  mynewLongitude;
                                    Log.e("OfflineLoginActivity", "New Latitude: "+mynewLatitude    + " New Longitude: "+ mynewLongitude);
                                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                                    String address = showPlaceName( location.getLatitude(),  location.getLongitude());
                                   // The last field is "end" when the flag says a check-in is open
                                   // and "start" otherwise. It is read before the flag flips
                                   // below.
                                   EmployeeAttendance employeeAttendance = new EmployeeAttendance(employeeId, deviceImei,   mynewLatitude,  mynewLongitude, imageData,  capturedTime, address,  loggedUserPref.getBoolean("IS_SCHEDULER_RUNNING", false) ? "end" : "start");
                                    DatabaseHelper helper = new DatabaseHelper(PunchActivity.this);
                                    // status reports whether the punch was written to the local
                                    // database.
                                    boolean status = helper.addOfflineAttendance(employeeAttendance);

                                    SharedPreferences.Editor prefsEditor = loggedUserPref.edit();
                                    Log.e("","");
                                    boolean isSchedulerRunning = loggedUserPref.getBoolean("IS_SCHEDULER_RUNNING", false);
                                    // The flag flips and the worker starts or stops regardless of
                                    // status; only the confirmation alert depends on it.
                                    if (!isSchedulerRunning) {
                                        startScheduler();
                                        Log.e("Start Sedular ", "Start Sedular   Start Sedular " );
                                        Log.e("Start Sedular ", "Start Sedular  Start Sedular " );
                                        prefsEditor.putBoolean("IS_SCHEDULER_RUNNING", true);
                                    } else {
                                        Log.e("Stop Sedular ", "Stop Sedular   Stop Sedular " );
                                        Log.e("Stop Sedular ", "Stop Sedular  Stop Sedular " );
                                        Util.stopAllScheduler( PunchActivity.this);
                                        prefsEditor.putBoolean("IS_SCHEDULER_RUNNING", false);
                                    }
                                    prefsEditor.apply();
                                    if (status) {
                                        showAlert("", "Your attendance is captured at " + Util.parseDateToddMMyyyyHm(capturedTime) +" at " +  address   , true);
                                    }
                                }
                                // Stops the update request made below once the last-location
                                // answer has been handled.
                                fusedLocationProviderClient.removeLocationUpdates(locationListener);
                            }
                        }
                    }
            );
        }catch (SecurityException e){}
        try {
            // The task listener runs later on the main thread, so this registration happens before
            // the removal above.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationListener, Looper.getMainLooper());
        }catch (SecurityException e){}
    }

    /**
     * Only the network provider is checked, so the prompt appears when it is off even if GPS is
     * on.
     */
    private void isLocationEnabled() {
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // mContext was set in onCreate, which always runs before onResume calls this method.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setTitle("Enable Location");
            alertDialog.setMessage("Your locations setting is not enabled. Please enabled it in settings menu.");
            alertDialog.setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // No result is read from the settings screen; returning from it triggers
                    // onResume, which checks the provider again.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = alertDialog.create();
            alert.show();
        }
    }

    /**
     * Empty override; pointer capture changes need no handling here.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
