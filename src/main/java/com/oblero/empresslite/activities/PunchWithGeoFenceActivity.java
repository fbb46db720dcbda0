/*
 * Registers a single geofence around fixed coordinates when the activity is created, so that
 * location transitions are delivered to GeofenceTransitionsIntentService. onCreate builds the
 * fence into mGeofenceList and returns early if fine location permission is missing. Otherwise it
 * passes getGeofencingRequest and getGeofencePendingIntent to the GeofencingClient, whose success
 * listener does nothing.
 */
package com.oblero.empresslite.activities;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.oblero.empresslite.R;
import com.oblero.empresslite.backgroundservice.GeofenceTransitionsIntentService;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

public class PunchWithGeoFenceActivity extends AppCompatActivity {

    /**
     * Centre of the fence; latitude is passed before longitude to setCircularRegion below.
     */
    double Longitude = 90.392966;
    double Latitude = 23.750752;

    private Geofence geofence;
    private PendingIntent mGeofencePendingIntent;
    /**
     * Radius in metres around the centre; with NEVER_EXPIRE the fence stays registered until it is
     * removed.
     */
    private static final int GEOFENCE_RADIUS_IN_METERS = 25;
    private static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS = Geofence.NEVER_EXPIRE;

    private ArrayList<Geofence> mGeofenceList;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_with_geo_fence);

        mGeofenceList = new ArrayList<>();
        GeofencingClient mGeofencingClient = new GeofencingClient(PunchWithGeoFenceActivity.this);
        // setLoiteringDelay(1) sets the dwell delay to one millisecond, so a dwell transition
        // follows almost at once after entry.
        geofence = new Geofence.Builder()
                // Set the request ID of the geofence. This is a string to identify this
                // geofence.
                .setRequestId("Azolution SE")

                // Set the circular region of this geofence.
                .setCircularRegion(
                        Latitude,
                        Longitude,
                        GEOFENCE_RADIUS_IN_METERS
                )

                // Set the expiration duration of the geofence.
                .setExpirationDuration(GEOFENCE_EXPIRATION_IN_MILLISECONDS)

                // Set the transition types of interest. Alerts are only generated for these
                // transitions: entry, exit and dwell.
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER |
                        Geofence.GEOFENCE_TRANSITION_EXIT |
                        Geofence.GEOFENCE_TRANSITION_DWELL)

                .setLoiteringDelay(1)
                // Create the geofence.
                .build();
        mGeofenceList.add(geofence);

        // Without ACCESS_FINE_LOCATION the method returns before adding the fence, and no
        // permission request is made here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mGeofencingClient.addGeofences(getGeofencingRequest(), getGeofencePendingIntent())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Geofences added
                    }
                });
    }

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With enter and dwell as initial triggers, a device already inside the circle when the
        // fence is added gets those transitions right away instead of waiting until it moves.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_DWELL);
        builder.addGeofences(mGeofenceList);
        return builder.build();
    }

    private PendingIntent getGeofencePendingIntent() {
        Intent intent = new Intent(this, GeofenceTransitionsIntentService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call returns the same PendingIntent,
        // with its extras replaced by the new intent's; the result is also kept in
        // mGeofencePendingIntent.
        return mGeofencePendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
