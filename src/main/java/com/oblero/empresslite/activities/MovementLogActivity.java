/*
 * Shows one employee's movement log for one attendance date. onCreate reads the name, id and
 * AttendanceHistory extras, initXml binds the header and list, and loadMovementLog fetches the
 * entries with the stored auth token. A non-empty reply refills the list and copies each entry's
 * coordinates into locationList, which the map button hands to MultipleMapLocationActivity.
 * movementLogList is the same instance the adapter holds, so it is changed in place and the
 * adapter notified.
 */
package com.oblero.empresslite.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.empresslite.R;
import com.oblero.empresslite.adapter.MovementLogAdapter;
import com.oblero.empresslite.adapter.SimpleDividerItemDecoration;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.AttendanceHistory;
import com.oblero.empresslite.model.LocationList;
import com.oblero.empresslite.model.MovementLog;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovementLogActivity extends AppCompatActivity {

    /**
     * Shared with MovementLogAdapter; replacing the reference instead of clearing and refilling it
     * would leave the adapter showing the old list.
     */
    private ArrayList<MovementLog> movementLogList = new ArrayList<>();
    /**
     * Filled by addLocationsToList and sent as the "locationList" extra when the map button is
     * tapped.
     */
    private ArrayList<LocationList> locationList = new ArrayList<>();
    private RecyclerView movementLogRecyclerView;
    private MovementLogAdapter adapter;
    private SpotsDialog progressDialog;
    private SharedPreferences preferences;
    private String employeeId, employeeName, logDate;
    private CircleImageView employeeImageView;
    private TextView employeeNameText, employeeIdText, dateText, emptyText;
    private Button viewOnMapButton;
    private AttendanceHistory attendanceHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movement_log);

        // The file the login screen writes; only AUTH_TOKEN is read here, for the API client.
        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        // requireNonNull throws at once if the activity is started without extras.
        employeeName = Objects.requireNonNull(getIntent().getExtras()).getString("employeeName");
        employeeId = Objects.requireNonNull(getIntent().getExtras()).getString("employeeId");
        // The date comes from the AttendanceHistory extra stored under the key "LeaveDetail".
        attendanceHistory = (AttendanceHistory) getIntent().getSerializableExtra("LeaveDetail");
        logDate = attendanceHistory.getAttendanceDate();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarMovementLog);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Movement Log");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initXml();
    }

    private void initXml() {
        movementLogRecyclerView = findViewById(R.id.movementLogRecyclerView);
        employeeImageView = findViewById(R.id.employeeImage);
        employeeNameText = findViewById(R.id.employeeNameText);
        employeeIdText = findViewById(R.id.employeeIdText);
        dateText = findViewById(R.id.dateText);
        emptyText = findViewById(R.id.noDataText);
        viewOnMapButton = findViewById(R.id.viewMapButton);
        // Hidden until a non-empty log arrives, so the map never opens with no points.
        viewOnMapButton.setVisibility(View.GONE);

        movementLogRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        movementLogRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        adapter = new MovementLogAdapter(this, movementLogList);
        movementLogRecyclerView.setAdapter(adapter);

        employeeNameText.setText(employeeName);
        employeeIdText.setText(employeeId);
        dateText.setText("Date: " + logDate);

        emptyText.setVisibility(View.GONE);
        // The profile photo is fetched by employee id; the error image doubles as placeholder
        // while loading.
        Glide.with(this).load(AppGlobals.BASE_URL + "api/Employee/ProfilePhoto?empId=" + employeeId)
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .into(employeeImageView);

        viewOnMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MovementLogActivity.this, MultipleMapLocationActivity.class);
                i.putExtra("locationList", locationList);
                i.putExtra("origin", 1);
                startActivity(i);
            }
        });

        loadMovementLog();
    }

    /**
     * Before the reply, the empty text is shown and the map button hidden, so a failure or an
     * empty list leaves the screen in its no-data state.
     */
    private void loadMovementLog() {
        progressDialog.show();
        emptyText.setVisibility(View.VISIBLE);
        viewOnMapButton.setVisibility(View.GONE);
        ApiClient.resetApiClient();
        Call<List<MovementLog>> call = ApiClient.getClient(AppGlobals.BASE_URL, preferences.getString("AUTH_TOKEN", ""), Util.getIMEI(this)).create(EmployeeApi.class).getMovementLogList(employeeId, logDate);
        call.enqueue(new Callback<List<MovementLog>>() {
            @Override
            public void onResponse(Call<List<MovementLog>> call, Response<List<MovementLog>> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // An empty list keeps the no-data text and shows no toast.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().size() > 0) {
                        emptyText.setVisibility(View.GONE);
                        viewOnMapButton.setVisibility(View.VISIBLE);
                        movementLogList.clear();
                        movementLogList.addAll(response.body());
                        adapter.notifyDataSetChanged();
                        addLocationsToList();
                    }
                } else {
                    // Shows the error body's "Message" field; if parsing fails, the exception's
                    // message is shown instead.
                    if (response.errorBody() != null) {
                        try {
                            JSONObject serverResponse = new JSONObject(response.errorBody().string());
                            Util.showToast(MovementLogActivity.this, serverResponse.getString("Message"), true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Util.showToast(MovementLogActivity.this, ex.getMessage(), true);
                        }
                    } else {
                        Util.showToast(MovementLogActivity.this, response.message(), true);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<MovementLog>> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Util.showToast(getApplicationContext(), t.getMessage(), true);
            }
        });
    }

    /**
     * Appends one entry per log item, in the same order. Double.parseDouble throws
     * NumberFormatException on non-numeric coordinate text. Every point is labelled "Punch
     * Location".
     */
    private void addLocationsToList() {
        for (int i = 0; i < movementLogList.size(); i++) {
            locationList.add(new LocationList(Double.parseDouble(movementLogList.get(i).getLatitude()),
                    Double.parseDouble(movementLogList.get(i).getLongitude()),
                    "Punch Location"));
        }
    }

    /**
     * The toolbar's up arrow behaves like the Back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Public with a View parameter so a layout onClick attribute can call it; opens the fixed
     * website in a browser.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.companysite.example/"));
        startActivity(intent);
    }
}
