/*
 * Runs while started and, once a minute, tries to report the device position. Each tick hops to
 * the main thread, checks for a network and enabled GPS, and reads the logged-in employee id; a
 * failed network or GPS check posts a notification, and a missing id makes the tick do nothing.
 * With all present it asks a fresh MyLocation for one fix and hands the coordinates to
 * sendLocationDataOn, which checks the network again and collects the device id, date and stored
 * credentials.
 */
package com.oblero.empresslite.backgroundservice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.oblero.empresslite.utils.Util;

import java.util.Timer;
import java.util.TimerTask;

public class SendLocationService extends Service {

    private Timer towerSync;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Leaves the foreground state while keeping any notification already shown.
        stopForeground(false);

        //Setup towerSync
        if (towerSync != null) towerSync.cancel();
        towerSync = new Timer();
        // First runs after 60000 ms, then every 60000 ms. Each onStartCommand replaces the Timer
        // of the previous start, and onDestroy cancels it.
        towerSync.schedule(new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on a background thread, and MyLocation's update requests need a
                // thread with a Looper, so the checks run on the main one.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        if(Util.haveNetworkConnection(SendLocationService.this)) {


                            if (Util.isGPSEnabled(SendLocationService.this)) {

                                // An empty id means no employee is logged in, and the tick is
                                // skipped silently.
                                final String employeeId = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE).getString("EMPLOYEE_ID", "");

                                if (!employeeId.isEmpty()) {

                                    checkLocation();

                                }

                            } else {
                                Util.showNotification(SendLocationService.this, "Empess Lite", "Could not send location. Please keep your gps enable.", 1, String.valueOf(1));
                            }

                        } else {

                            Util.showNotification(SendLocationService.this, "Empess Lite", "Could not send location. Please keep your internet connection active.", 1,String.valueOf(1));
                        }


                    }
                });


            }
        }, 1000 * 60, 1000 * 60);

        // START_STICKY asks the system to restart the service after it is killed, and that restart
        // sets up a new timer.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (towerSync != null) towerSync.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    private void checkLocation() {


        MyLocation.LocationResult locationResult = new MyLocation.LocationResult()
        {
            @Override
            public void gotLocation(final Location location)
            {

                // Null comes from MyLocation's fallback when no last-known location exists;
                // nothing is reported then.
                if (location == null) {
                    return;
                }

                sendLocationDataOn(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
            }
        };
        // A new MyLocation per tick, so its fields are never shared between requests.
        MyLocation myLocation = new MyLocation();

        myLocation.getLocation(SendLocationService.this, locationResult);
    }

    private void sendLocationDataOn(final String latitude, final String longitude) {

        if(!Util.haveNetworkConnection(SendLocationService.this)) return;

        String IMEI;
        // An empty device id is replaced by the fixed text secureIMEI.
        if(!Util.getIMEI(getApplicationContext()).equals("")){
            IMEI = Util.getIMEI(getApplicationContext());
        } else {
            IMEI = "secureIMEI";
        }

        final String currentDate = Util.getCurrentDateForServer();

        String employeeId;
        String authToken;

        SharedPreferences sharedPreferences = SendLocationService.this.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        if(sharedPreferences != null) {
            employeeId = sharedPreferences.getString("EMPLOYEE_ID", "");
            authToken = sharedPreferences.getString("AUTH_TOKEN", "");

        } else {
            employeeId = "";
            authToken = "";
        }
    }
}
