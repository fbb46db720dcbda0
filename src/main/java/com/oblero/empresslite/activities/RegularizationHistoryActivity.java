/*
 * Shows the regularization history of one application for the logged-in employee. onCreate reads
 * the auth token and employee id saved at login, takes the toolbar title and application id from
 * the launching intent, and calls getRegHistoryList. That method fetches the list with Retrofit
 * and binds it to a new RegHistoryAdapter over the shared historyList. Tapping a row only warns
 * when the device is offline.
 */
package com.oblero.empresslite.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.adapter.RecyclerItemClickListener;
import com.oblero.empresslite.adapter.RegHistoryAdapter;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.AdjustmentType;
import com.oblero.empresslite.model.AttendanceApproval;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegularizationHistoryActivity extends AppCompatActivity{

    private SpotsDialog progressDialog;
    private RecyclerView recyclerView;
    /**
     * One list reused across responses: it is cleared and refilled each time, and a new adapter is
     * built over it.
     */
    private ArrayList<AttendanceApproval> historyList = new ArrayList<>();
    private List<AdjustmentType> optionList = new ArrayList<>();

    private SharedPreferences userInfoPref;
    private String authToken;
    private String employeeId;
    private String employeeName;

    private RegHistoryAdapter adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regularization_history);

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false).build();

        // Each value falls back to an empty string when nothing is stored, and those empty values
        // are still sent to the API.
        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        authToken = userInfoPref.getString("AUTH_TOKEN","");
        employeeId = userInfoPref.getString("EMPLOYEE_ID","");
        employeeName = userInfoPref.getString("EMPLOYEE_NAME","");

        Toolbar toolbar = findViewById(R.id.attendance_application_reg_history_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null){
        // The launching intent must carry extras with "title" and "applicationId"; the second is
        // read at the end of onCreate.
        getSupportActionBar().setTitle(getIntent().getExtras().getString("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.attendance_reg_history_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener
                (this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    // A tap does nothing but show a toast when there is no network.
                    @Override public void onItemClick(View view, int position) {
                        if (!Util.haveNetworkConnection(RegularizationHistoryActivity.this)){
                            Util.showToast(getApplicationContext(),"Please enable internet to continue.", true);
                        }
                    }

                    @Override public void onLongItemClick(View view, int position) {

                    }
                }));
        // Loads the history as soon as the screen is created, using the employee id from
        // preferences.
        getRegHistoryList(employeeId, getIntent().getExtras().getString("applicationId"));
    }

    public void getRegHistoryList(String empId, String applicationId) {
        // When offline, only a toast is shown: no dialog and no request.
        if (!Util.haveNetworkConnection(RegularizationHistoryActivity.this)) {
            Util.showToast(getApplicationContext(), "Please enable internet to continue.", true);
        }else {
            progressDialog.show();
            ApiClient.resetApiClient();
            EmployeeApi employeeApi = ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(this)).create(EmployeeApi.class);
            Call<List<AttendanceApproval>> call = employeeApi.GetRegularizationRequest(empId, applicationId);
            call.enqueue(new Callback<List<AttendanceApproval>>() {
                @Override
                public void onResponse(Call<List<AttendanceApproval>> call, Response<List<AttendanceApproval>> response) {
                    if (response.isSuccessful()) {
                        // A null or empty body still replaces the adapter, so rows from earlier
                        // loads do not stay on screen.
                        if (response.body() != null && response.body().size() > 0) {
                            historyList.clear();
                            historyList.addAll(response.body());
                            adapter = new RegHistoryAdapter(historyList, RegularizationHistoryActivity.this);
                            adapter.notifyDataSetChanged();
                            recyclerView.setAdapter(adapter);
                        }else {
                            historyList.clear();
                            adapter = new RegHistoryAdapter(historyList, RegularizationHistoryActivity.this);
                            adapter.notifyDataSetChanged();
                            recyclerView.setAdapter(adapter);
                        }
                        // Every callback path dismisses the dialog shown before the request
                        // started.
                        progressDialog.dismiss();
                    }else {
                        progressDialog.dismiss();
                        Util.showToast(getApplicationContext(), "Server Error", true);
                    }
                }

                @Override
                public void onFailure(Call<List<AttendanceApproval>> call, Throwable t) {
                    progressDialog.dismiss();
                    Util.showToast(getApplicationContext(), t.getMessage(), true);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like back. true is returned for every item, so the menu
        // event is always consumed.
        if(id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }


    public void loadEmpressPage(View view) {
        // Opens a fixed web page in whatever app handles ACTION_VIEW for http links.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.hrvendor.example/"));
        startActivity(intent);
    }
}
