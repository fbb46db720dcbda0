/*
 * Gets one device location and hands it to a LocationResult callback. getLocation asks for live
 * updates from the network provider if it is enabled, otherwise from GPS, and starts a 20-second
 * timer. Whichever comes first wins: a live fix cancels the timer and stops its listener, while
 * the timer task stops both listeners and falls back to the newest last-known location, or null.
 * The LocationManager, callback, provider flags and context are shared fields, so one instance
 * serves one request at a time.
 */
package com.oblero.empresslite.backgroundservice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocation
{
    Timer timer1;
    LocationManager lm;
    LocationResult locationResult;
    boolean gps_enabled = false;
    boolean network_enabled = false;
    private Context context;

    public boolean getLocation(Context context, LocationResult result)
    {
        //I use LocationResult callback class to pass location value from MyLocation to user code.
        this.context = context;

        // Without either location permission nothing is requested and the callback is never
        // called; false tells the caller so.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return false;
        }

        locationResult=result;

        // Kept across calls on the same instance.
        if(lm == null)
           lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        //exceptions will be thrown if provider is not permitted.
        try{gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){ex.printStackTrace();}
        try{network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(Exception ex){ex.printStackTrace();}

        // Only one provider is listened to; zero minimum time and distance ask for every update.
        if(network_enabled)
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
        else
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,locationListenerGps);

        timer1 = new Timer();
        // The fallback runs after 20000 ms on the Timer's own thread, so gotLocation may then be
        // called off the main thread.
        timer1.schedule(new GetLastLocation(), 20000);

        return true;
    }

    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            // Cancelling the timer keeps the last-known fallback from also reporting once a live
            // fix arrives, and removing the listener ends the updates after this one fix.
            timer1.cancel();
            lm.removeUpdates(this);
            locationResult.gotLocation(location);
        }
        public void onProviderDisabled(String provider) {
        }
        public void onProviderEnabled(String provider) {

            Log.e("Splash Screen", "Provider Enabled = " + provider);

        }
        public void onStatusChanged(String provider, int status, Bundle extras) {

            Log.e("Splash Screen", "onStatusChanged = " + provider);

        }

    };

    LocationListener locationListenerNetwork = new LocationListener() {

        public void onLocationChanged(Location location) {
            // Ends the request the same way as the GPS listener.
            timer1.cancel();
            lm.removeUpdates(this);
            locationResult.gotLocation(location);
        }
        public void onProviderDisabled(String provider) {
        }
        public void onProviderEnabled(String provider) {

            Log.e("Splash Screen", "Provider Enabled Network = " + provider);

        }
        public void onStatusChanged(String provider, int status, Bundle extras) {

            Log.e("Splash Screen", "onStatusChanged Network = " + provider);

        }
    };

    class GetLastLocation extends TimerTask {
        @Override
        public void run() {

            Log.e("Splash Screen", "Getting last known location");
            // No fix came in time: the updates and the timer's thread end here.
            lm.removeUpdates(locationListenerGps);
            lm.removeUpdates(locationListenerNetwork);
            timer1.cancel();

            // getLastKnownLocation needs the permission again; without it the callback is not
            // called at all.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }

            Location net_loc=null, gps_loc=null;
            // Only providers found enabled in getLocation are read.
            if(gps_enabled)
                gps_loc=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(network_enabled)
                net_loc=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            //if there are both values use the latest one
            if(gps_loc!=null && net_loc!=null){
                // getTime is the fix time in milliseconds; a tie goes to the network reading.
                if(gps_loc.getTime() > net_loc.getTime())
                    locationResult.gotLocation(gps_loc);
                else
                    locationResult.gotLocation(net_loc);
                return;
            }

            if(gps_loc!=null){
                locationResult.gotLocation(gps_loc);
                return;
            }
            if(net_loc!=null){
                locationResult.gotLocation(net_loc);
                return;
            }
            // Neither provider had a stored location, so the caller gets null.
            locationResult.gotLocation(null);
        }
    }

    /**
     * Receives the one result: a live fix, a last-known location, or null.
     */
    public static abstract class LocationResult{
        public abstract void gotLocation(Location location);
    }
}
