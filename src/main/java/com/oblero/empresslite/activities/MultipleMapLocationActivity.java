/*
 * Shows a set of activity locations as markers on a Google Map and frames the camera around them.
 * onCreate picks the data source from the "origin" extra: 1 takes a serialized list from the
 * intent, and any other value reads the logged-in employee's offline activities from the local
 * database and keeps fallback coordinates from the intent. initXml sets up the toolbar and
 * requests the map asynchronously. onMapReady then adds one marker per entry, builds bounds
 * covering them, and animates the camera only after the map has finished loading.
 */
package com.oblero.empresslite.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.empresslite.R;
import com.oblero.empresslite.database.DatabaseHelper;
import com.oblero.empresslite.model.EmployeeLocationTrack;
import com.oblero.empresslite.model.LocationList;
import com.oblero.empresslite.utils.Util;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class MultipleMapLocationActivity extends AppCompatActivity implements OnMapReadyCallback, LocationListener {
    private GoogleMap googleMap;
    private Polyline mPolyline;
    private SharedPreferences loggedUserPref;
    private SupportMapFragment mapFragment;
    /**
     * Filled in onCreate before the map is requested, because onMapReady reads it to place markers
     * and choose the camera branch.
     */
    private List<LocationList> locationList = new ArrayList<>();
    private List<EmployeeLocationTrack> movementLogList = new ArrayList<>();
    boolean locationPermission = false;
    private static final int LOCATION_REQUEST_CODE = 23;
    /**
     * Camera target used only when locationList is empty; both are 0 when the intent lacks the
     * extras, and they stay 0 on the origin 1 path.
     */
    private double lat, lon;
    private String employeeId;

    ArrayList<LatLng> mMarkerPoints;

    private List <Polyline> polylines = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for every layout of
        // this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the content view.
        setContentView(R.layout.activity_multiple_map_location);

        // A missing extra yields 0, which takes the database branch below.
        int origin = getIntent().getIntExtra("origin", 0);

        if (origin == 1) {
            // Unchecked cast: the sender must put a Serializable List of LocationList under this
            // key.
            locationList = (List<LocationList>) getIntent().getSerializableExtra("locationList");
        } else {
            loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
            // An empty string comes back when no employee id is stored, and that value is passed
            // to the query unchanged.
            employeeId = loggedUserPref.getString("EMPLOYEE_ID", "");

            // Fetching the offline activities from the local database.
            DatabaseHelper db = new DatabaseHelper(this);
            locationList = db.getAllOffEmployeeActivities(employeeId);
            // The helper is closed straight after its single read; only the returned list is kept.
            db.close();
            // the point the map shows when no activity is stored yet
            lat = getIntent().getDoubleExtra("lat", 0);
            lon = getIntent().getDoubleExtra("lon", 0);
        }


        // Runs last so that locationList and the fallback point are set before the async map
        // request can call back.
        initXml();
    }

    private void initXml() {
        Toolbar toolbar = findViewById(R.id.toolbarMultipleMap);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Location Viewer");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //The following lines associates the mapFragment Google Maps UI element to the code
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);

    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Show the user's location on the map when permitted.
        try {
            // Throws SecurityException without location permission; swallowing it lets the map
            // open without the my-location layer.
            googleMap.setMyLocationEnabled(true);
        } catch (SecurityException ignored) {
        }
        googleMap.setIndoorEnabled(true);
        googleMap.setBuildingsEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // Shared by both branches; a bounds box is built from the points given to it.
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (locationList.size() > 0) {
            for (int i = 0; i < locationList.size(); i++) {
                double latitude = locationList.get(i).getLatitude();
                double longitude = locationList.get(i).getLongitude();
                LatLng employeeLocationActivities = new LatLng(latitude, longitude);

                // Each point widens the box, so after the loop it encloses every marker.
                builder.include(employeeLocationActivities);
                MarkerOptions markerOptions = new MarkerOptions().position(employeeLocationActivities);
                markerOptions.title(locationList.get(i).getLocationName());
                markerOptions.icon(Util.bitmapDescriptorFromVector(MultipleMapLocationActivity.this, R.drawable.map_pin_empress));

                // The map shows one info window at a time, so after the loop only the last
                // marker's title stays open.
                googleMap.addMarker(markerOptions).showInfoWindow();
            }

            // 160 is the padding in pixels kept between the bounds and the map edges.
            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                    builder.build(), 160);

            // Deferred to the loaded callback because a bounds camera update needs the map to have
            // been laid out first.
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    googleMap.animateCamera(cameraUpdate);
                }
            });

        } else {
            // A box built from one point has zero size, so the camera centres on the fallback
            // point, (0, 0) when no extras were sent.
            builder.include(new LatLng(lat, lon));
            final LatLngBounds nodatafoundbounds = builder.build();

            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(nodatafoundbounds, 160));
                }
            });
        }
    }

    @Override
    public void onLocationChanged(Location location) {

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

    public void loadEmpressPage(View view) {
        // ACTION_VIEW with an http URI hands the page to whichever installed app handles web
        // links.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.company-portal.example/"));
        startActivity(intent);
    }
}
