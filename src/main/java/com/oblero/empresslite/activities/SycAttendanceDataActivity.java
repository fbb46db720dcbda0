/*
 * Shows attendance punches stored on the device while offline and uploads them to the server.
 * onCreate loads the stored rows three times. One list feeds the adapter, and the other two are
 * pruned by calculateRonNumber to count the display rows, about two punches a day per row. The
 * sync button sends each stored row as its own request and clears the table only after every row
 * has been accepted. The employee id and token are read in onCreate, so uploads use whatever those
 * held at creation.
 */
package com.oblero.empresslite.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.adapter.SycAttendanceAdapter;
import com.oblero.empresslite.database.DatabaseHelper;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.ApiResponseMessage;
import com.oblero.empresslite.model.EmployeeAttendance;
import com.oblero.empresslite.model.EmployeeLocationTrack;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SycAttendanceDataActivity extends AppCompatActivity {

    private RecyclerView sysAttendanceRecyclerView;
    private SycAttendanceAdapter adapter;
    /**
     * This list goes to the adapter unchanged.
     */
    private List<EmployeeAttendance> employeeAttendancesList = new ArrayList<>();
    /**
     * calculateRonNumber trims this to one entry per day.
     */
    private List<EmployeeAttendance> temporaryList = new ArrayList<>();
    /**
     * calculateRonNumber removes same-day entries from this list while counting rows.
     */
    private List<EmployeeAttendance> temporaryDuplicateDateList = new ArrayList<>();
    /**
     * The device id, or the fixed text secureIMEI when Util.getIMEI returns an empty string. It is
     * sent in each attendance body.
     */
    private String imei;
    private String id = "";
    private String authToken = "";
    private ArrayList<Integer> removeDuplicate = new ArrayList<>();
    /**
     * This is a running sum that calculateRonNumber adds to and never resets.
     */
    private int finalRow = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syc_attendance_data);

        Toolbar toolbar = findViewById(R.id.attendance_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Attendance");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        sysAttendanceRecyclerView = findViewById(R.id.attendanceSycRecyclerView);

        DatabaseHelper databaseHelper = new DatabaseHelper(SycAttendanceDataActivity.this);
        // Each list gets its own getOfflineAttendance call. calculateRonNumber later removes
        // entries from the two temporary lists.
        employeeAttendancesList = databaseHelper.getOfflineAttendance();
        temporaryList = databaseHelper.getOfflineAttendance();
        temporaryDuplicateDateList = databaseHelper.getOfflineAttendance();
        databaseHelper.close();

        Log.e("onCreate", " temporaryList  =>> " + temporaryList.size());
        Log.e("onCreate", " temporaryDuplicateDateList  =>> " + temporaryDuplicateDateList.size());

        for (int i = 0; i < employeeAttendancesList.size(); i++) {
            Log.e("00", "00");
            Log.e("00", "00");
            Log.e("Date", " i  ==> " + i + employeeAttendancesList.get(i).getDate());
            Log.e("Date", "" + employeeAttendancesList.get(i).getDate());
            Log.e("Date", "" + employeeAttendancesList.get(i).getStartorend());

            Log.e("00", "00");
            Log.e("00", "00");
        }
        sysAttendanceRecyclerView.setLayoutManager(new LinearLayoutManager(SycAttendanceDataActivity.this));
        // calculateRonNumber must run after the lists are loaded. Its result is handed to the
        // adapter as the row count.
        adapter = new SycAttendanceAdapter(employeeAttendancesList, SycAttendanceDataActivity.this, calculateRonNumber());
        sysAttendanceRecyclerView.setAdapter(adapter);

        if (Util.getIMEI(this).equals("")) {
            imei = "secureIMEI";
        } else {
            imei = Util.getIMEI(this);
        }

        Util.getCurrentDateForServer();
        //get employee info from shared preference
        SharedPreferences preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        // The id and token stay empty strings when the keys are missing.
        if (preferences != null) {
            id = preferences.getString("EMPLOYEE_ID", "");
            authToken = preferences.getString("AUTH_TOKEN", "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void sycAttendanceDataToServer(View view) {
        // the stored punches are sent; the table is cleared once the server has taken them all
        sendEmployeeAttendanceData();
    }

    private void sendEmployeeAttendanceData() {
        DatabaseHelper databaseHelper = new DatabaseHelper(SycAttendanceDataActivity.this);
        // The table is read again at send time, so rows stored after onCreate are sent too.
        List<EmployeeAttendance> offlineAttendanceList = databaseHelper.getOfflineAttendance();
        databaseHelper.close();

        // One request per stored row, all enqueued together. Responses can arrive in any order;
        // the rows are removed, and success shown, only when every one was taken.
        final int[] accepted = {0};
        // With no stored rows the loop sends nothing, so no toast appears and the table is left
        // alone.
        for (int i = 0; i < offlineAttendanceList.size(); i++) {
            // Each request body is built fresh with the current id and imei plus the stored
            // location, image, date and nearby-location fields. The last field is an empty string.
            EmployeeAttendance employeeAttendance = new EmployeeAttendance(id, imei,
                    offlineAttendanceList.get(i).getLatitude(),
                    offlineAttendanceList.get(i).getLongitude(),
                    offlineAttendanceList.get(i).getImage(),
                    offlineAttendanceList.get(i).getDate(),
                    offlineAttendanceList.get(i).getNearbyLocation(), "");
            ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(SycAttendanceDataActivity.this))
                    .create(EmployeeApi.class)
                    .sendEmployeeAttendanceData(employeeAttendance)
                    .enqueue(new Callback<ApiResponseMessage>() {
                        @Override
                        public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                            // The counter is incremented only after the earlier checks pass,
                            // thanks to short-circuit evaluation. It is a one-element array
                            // because an anonymous class cannot assign to a local variable.
                            // Retrofit on Android runs these callbacks on the main thread, one at
                            // a time.
                            if (response.isSuccessful() && response.body() != null && "Success".equals(response.body().getMessage())
                                    && ++accepted[0] == offlineAttendanceList.size()) {
                                DatabaseHelper databaseHelper = new DatabaseHelper(SycAttendanceDataActivity.this);
                                // The whole offline table is dropped at once, not row by row.
                                databaseHelper.dropOfflineAttendanceTable();
                                databaseHelper.close();

                                Toast.makeText(SycAttendanceDataActivity.this, "Successfully Sync", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                            // A failed request only logs, so the counter never reaches the size
                            // and the rows stay stored for a later sync.
                            Log.e("onFailure", "Fail");
                        }
                    });
        }
    }

    private void sendEmployeeTrackLocationData(final String latitude, final String longitude) {

        DatabaseHelper databaseHelper = new DatabaseHelper(SycAttendanceDataActivity.this);
        // All stored locations for the current id are sent in one batch request. The response is
        // ignored and a failure is only logged.
        List<EmployeeLocationTrack> employeeLocationTrackList = databaseHelper.getAllOfflineLocations(id);
        databaseHelper.close();

        ApiClient.getClient(AppGlobals.BASE_URL, authToken, imei)
                .create(EmployeeApi.class)
                .sendEmployeeTrackData(employeeLocationTrackList)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.e("onFailure", "Data sent Fail");
                    }

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                    }
                });
    }

    public int calculateRonNumber() {


        // Each pass counts one day's punches and deletes that day's later entries, so the next
        // index is the next unseen day.
        for (int i = 0; i < temporaryDuplicateDateList.size(); i++) {
            // the day's punches, this one included
            int countSingleDuplicatePunch = 1;

            for (int j = i + 1; j < temporaryDuplicateDateList.size(); j++) {
                // Two entries share a day when their dates match up to the first space; any text
                // after it is ignored.
                if (temporaryDuplicateDateList.get(i).getDate().split(" ")[0].equals(temporaryDuplicateDateList.get(j).getDate().split(" ")[0])) {
                    countSingleDuplicatePunch = countSingleDuplicatePunch + 1;
                    // remove(j--) steps back because the next entry slides into index j; otherwise
                    // it would be skipped.
                    temporaryDuplicateDateList.remove(j--);

                    Log.e("DuplicatePunch", "countSingleDuplicatePunch  =>> " + countSingleDuplicatePunch);
                }
            }

            // A day's n punches take ceil(n/2) rows. For example, 1 gives 1, 2 gives 1 and 3
            // gives 2.
            if (countSingleDuplicatePunch % 2 == 1) {
                countSingleDuplicatePunch = (countSingleDuplicatePunch / 2) + 1;
            } else {
                countSingleDuplicatePunch = countSingleDuplicatePunch / 2;
            }
            // Example: punches on days A, A, A, B. Day A counts 3, so 3/2+1 gives 2 rows, and day
            // B gives 1, for a total of 3.
            finalRow = finalRow + countSingleDuplicatePunch;

        }

        Log.e("finalRow", " finalRow  =>> " + finalRow);

        Log.e("temporaryList", "Start temporaryList.size()  =>> " + temporaryList.size());
        Log.e("employeeAttendancesList", "Start employeeAttendancesList.size()  =>> " + employeeAttendancesList.size());

        Log.e("temporaryList", "Most Start temporaryList.size()  =>> " + temporaryList.size());
        // This keeps the first entry for each day and removes the rest, using the same remove(j--)
        // step.
        for (int i = 0; i < temporaryList.size(); i++) {
            for (int j = i + 1; j < temporaryList.size(); j++) {
                if (temporaryList.get(i).getDate().split(" ")[0].equals(temporaryList.get(j).getDate().split(" ")[0])) {
                    Log.e("temporaryList", "j " + j);
                    Log.e("temporaryList", "temporaryList.remove(j) " + temporaryList.get(j).getDate());
                    temporaryList.remove(j--);
                }
            }
        }
        // The rows are the sum over the days, so with no offline rows this returns 0.
        return finalRow;
    }

    /**
     * This public method takes a View, the signature a layout onClick attribute needs. It opens
     * the portal URL in whatever app handles view intents.
     */
    public void loadEmpressPage(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://www.hrportal.example/"));
        startActivity(i);
    }
}
