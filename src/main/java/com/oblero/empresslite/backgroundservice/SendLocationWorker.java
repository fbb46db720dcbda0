/*
 * Runs as a WorkManager job that records the device's last known position. doWork starts an
 * asynchronous last-location read and a high-accuracy update request, then runs the daily date
 * check and returns success at once, while the read's listener fires later on the main thread. A
 * found location is posted to the server and also stored in the offline table and the
 * daily-activity table; a missing location or a permission error stores a placeholder row with a
 * reason. checkDate clears the daily-activity table and stops schedulers once the saved scheduler
 * date differs from today.
 */
package com.oblero.empresslite.backgroundservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.oblero.empresslite.database.DatabaseHelper;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.EmployeeLocationTrack;
import com.oblero.empresslite.model.LocationList;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.CalendarUtils;
import com.oblero.empresslite.utils.Util;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendLocationWorker extends Worker {

    LocationManager locationManager;
    private Context context;
    private String address = "";
    /**
     * Written by the completion listener, possibly after doWork has returned.
     */
    private Location location = null;

    public SendLocationWorker(Context appContext, WorkerParameters params) {

        super(appContext, params);

        context = appContext;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public ListenableWorker.Result doWork() {

        Log.e("Worker", "doWork()");

        final String message_status = getInputData().getString("message_status");

        final String currentDate = Util.getCurrentDateForServer();

        // Indicate whether the work finished successfully with the Result
        Data output = new Data.Builder().putString("work_result", "Job Finished").build();


        final FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

        // This callback adds nothing to the base behaviour; it is the target of the update request
        // below, which removeLocationUpdates ends once the last location is read.
        final LocationCallback mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
            }
        };

        // create the location request to start receiving updates
        LocationRequest mLocationRequest = new LocationRequest();
        // Updates every 5000 ms, no faster than every 3000 ms, at high accuracy.
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(3000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        try {

            // Throws SecurityException when location permission is missing, caught below.
            Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();

            // Without an executor the listener runs on the main thread, usually after doWork has
            // already returned its result.
            locationResult.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {

                    if (task.isSuccessful()) {

                        // getResult is null when the client has no stored location.
                        location = task.getResult();

                        if (location != null){

                            final String latitude = String.valueOf(location.getLatitude());
                            final String longitude = String.valueOf(location.getLongitude());


                            // Sent and also saved offline, so a row is stored even when the send
                            // succeeds; the failedMessage argument of that row carries the current
                            // time.
                            sendLocationData(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));

                            saveLocationOffline(
                                    latitude, longitude, CalendarUtils.CurrentTime(), Util.getCurrentDateForServer());

                            // saving lat, lon for showing daily activity offline
                            saveLatLonForShowingDailyActivityOffline(location.getLatitude(), location.getLongitude(), "");
                        }

                        else {

                            // No location: a placeholder row with the reason Location Null.
                            saveLocationOffline("No Latitude", "No Longitude", "Location Null", Util.getCurrentDateForServer());

                        }

                        // Ends the updates requested below once the read has succeeded.
                        mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                    }
                    else{

                        // A failed task stores the reason Location Not Found.
                        saveLocationOffline("No Latitude", "No Longitude", "Location Not Found", Util.getCurrentDateForServer());

                    }
                }
            });
        } catch (SecurityException e) {

            // Concatenation turns a null message into the text null rather than failing.
            saveLocationOffline("No Latitude", "No Longitude", ""+e.getLocalizedMessage(), Util.getCurrentDateForServer());

        }

        try{
            // Callbacks are delivered on the main looper; a missing permission is recorded as in
            // the read above.
            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
        }
        catch(SecurityException e){


            saveLocationOffline("No Latitude", "No Longitude", ""+e.getLocalizedMessage(), Util.getCurrentDateForServer());

        }

        // Runs on every job, whether or not a location was found.
        checkDate();

        return ListenableWorker.Result.success(output);
    }

    private void sendLocationData(final String latitude, final String longitude) {
        String IMEI;

        // An empty device id becomes the fixed text secureIMEI, used both in the record and in the
        // API client.
        if(Util.getIMEI(context).equals("")){
            IMEI = "secureIMEI";
        } else {
            IMEI = Util.getIMEI(context);
        }

        final String currentDate = Util.getCurrentDateForServer();

        String employeeId;
        String authToken;

        SharedPreferences sharedPreferences = context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        // Missing keys read as empty strings.
        if(sharedPreferences != null) {
            employeeId = sharedPreferences.getString("EMPLOYEE_ID", "");
            authToken = sharedPreferences.getString("AUTH_TOKEN", "");

        } else {
            employeeId = "";
            authToken = "";
        }

        final List<EmployeeLocationTrack> employeeLocationTrackList = new ArrayList<>();
        // A one-element list marked Successful, in the shape the track endpoint takes.
        employeeLocationTrackList.add(
                new EmployeeLocationTrack(
                        employeeId,
                        latitude,
                        longitude,
                        currentDate,
                        "Successful", IMEI));


        EmployeeApi employeeApi = ApiClient.getClient(AppGlobals.BASE_URL, authToken, IMEI).create(EmployeeApi.class);
        Call<Void> call = employeeApi.sendEmployeeTrackData(employeeLocationTrackList);

        // Retrofit calls onResponse for any HTTP reply, error codes included, and only a failed
        // call reaches onFailure, which saves the point offline with the error text and the date
        // taken before sending.
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("onFailure", "Data sent Fail");

                saveLocationOffline(latitude,
                        longitude,
                        t.getLocalizedMessage(),
                        currentDate);

            }

        });
    }

    private void saveLocationOffline(
            String latitude,
            String longitude,
            String failedMessage,
            String dateTime) {

        // An empty id is stored as it is when no one is logged in.
        String employeeId = context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE).getString("EMPLOYEE_ID", "");

        final EmployeeLocationTrack employeeLocationTrack = new EmployeeLocationTrack(
                employeeId,
                latitude,
                longitude,
                dateTime,
                failedMessage);

        // A helper is opened per save and closed right after.
        DatabaseHelper db = new DatabaseHelper(context);

        db.addOfflineLocationData(employeeLocationTrack);
        db.close();

    }

    private void saveLatLonForShowingDailyActivityOffline(Double latitude, Double longitude, String locationName) {

        final String employeeId = context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE).getString("EMPLOYEE_ID", "");

        // The location name is stored as given; the only caller passes an empty string.
        final LocationList locationList = new LocationList(
                latitude.doubleValue(),
                longitude.doubleValue(),
                locationName,
                employeeId);

        DatabaseHelper db = new DatabaseHelper(context);

        db.addOfflineLatLonForEmployeeActivities(locationList);
        db.close();

    }

    private void dropShowingDailyActivityOffline() {

        DatabaseHelper db = new DatabaseHelper(context);

        db.dropOfflineLatLonForEmployeeActivities();
        db.close();

    }

    private void checkDate() {

        final SharedPreferences shared = context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);

        String schedulerSavedDate = shared.getString("SCHEDULER_DATE", "");

        // No saved scheduler date means nothing to compare, so nothing is reset.
        if(schedulerSavedDate.equals("")) return;

        String currentSystemDate = Util.getCurrentDate();

        // Both dates are parsed as dd-MM-yyyy, giving midnight of each day, so the time of day
        // never matters.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        Date today = new Date();
        Date savedDate = new Date();

        // If either parse fails, that Date keeps the instant it was created at, and the two values
        // will then almost always differ, so the reset below runs.
        try {
            savedDate = dateFormat.parse(schedulerSavedDate);
            today = dateFormat.parse(currentSystemDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // On a new day: clear the daily-activity table, stop all schedulers and mark them not
        // running; apply writes the flag asynchronously.
        if(today.getTime()!= savedDate.getTime()){

            dropShowingDailyActivityOffline();

            final SharedPreferences.Editor editor = shared.edit();
            Util.stopAllScheduler(context);
            editor.putBoolean("IS_SCHEDULER_RUNNING", false);
            editor.apply();
        }

    }

}
