/*
 * Shows a toast for each geofencing event delivered to this service: one message on entering, one
 * on exiting, a shorter one while dwelling, and another when the intent holds no event. Work
 * arrives on the IntentService's background thread, so every toast is posted to the main looper,
 * where UI calls must run.
 */
package com.oblero.empresslite.backgroundservice;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

public class GeofenceTransitionsIntentService extends IntentService {

    public GeofenceTransitionsIntentService() {
        // The string names the worker thread that runs onHandleIntent.
        super("GeofenceTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // fromIntent gives null when the intent carries no geofencing data.
        if (geofencingEvent != null) {

            int transition = geofencingEvent.getGeofenceTransition();
                // Other transition codes fall through without a message.
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {

                    // A new Handler bound to the main looper runs the toast on the UI thread.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Entered zone!", Toast.LENGTH_LONG).show();
                        }
                    });

                } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {

                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Exited zone!", Toast.LENGTH_LONG).show();
                        }
                    });

                } else if (transition == Geofence.GEOFENCE_TRANSITION_DWELL) {

                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "In zone!", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

        } else {

            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "GeofenceTransition Null!", Toast.LENGTH_LONG).show();

                }
            });

        }
    }
}
