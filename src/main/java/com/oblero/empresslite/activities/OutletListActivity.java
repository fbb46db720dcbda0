/*
 * Lists the outlets registered to the logged-in employee and offers a floating button that opens
 * outlet registration. The list is fetched in onResume, so it reloads each time the screen comes
 * back to the front, including after registration. onCreate sets the button's first visibility
 * from the stored region id, and each later list response sets it again. A click checks for a
 * network connection and GPS before opening the registration screen. The token, employee id and
 * region come from the same private preferences the detail screen reads.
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
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.empresslite.R;
import com.oblero.empresslite.adapter.OutletListAdapter;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.Outlet;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OutletListActivity extends AppCompatActivity {
    private SharedPreferences loggedUserPref;
    private String authHeader;
    private SpotsDialog progressDialog;
    /**
     * Read once in onCreate, with 0 meaning no region is stored; both response branches compare
     * against 0.
     */
    private int RSMRegionId;
    ListView outlateListView;
    OutletListAdapter adapter;
    private FloatingActionButton fab;
    List<Outlet> outletList =new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    private boolean remove;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_list);

        Toolbar toolbar = findViewById(R.id.list_outlet_activity_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle("Dealer List");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent iin = getIntent();
        remove=iin.getBooleanExtra("Remove",false);
        Log.e("DelarActivity ","DelarActivity DelarActivity DelarActivity");


        progressDialog=(SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        authHeader = loggedUserPref.getString("AUTH_TOKEN","");
        // Defaults to 0 when the preference is missing, which the checks below treat as having no
        // region.
        RSMRegionId = loggedUserPref.getInt("RSM_REGION_ID",0);
        outlateListView=findViewById(R.id.list_view_outlet);
        fab=findViewById(R.id.fab);

        // Without a region the button stays hidden; a later list response shows it only with one.
        if (loggedUserPref.getInt("RSM_REGION_ID",0) == 0){
            fab.hide();
            Util.showToast(getApplicationContext(),"Please add your region for creating outlet",true);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Network is checked before GPS, so with both off only the internet message
                // appears; registration opens only when both checks pass.
                if (!Util.haveNetworkConnection(OutletListActivity.this)) {
                    Util.showToast(getApplicationContext(), "Please enable internet to continue", true);
                    return;
                }else if (!Util.isGPSEnabled(OutletListActivity.this)){
                    Util.showToast(getApplicationContext(), "Please enable GPS to continue", true);
                    return;
                }else {
                    Intent intent=new Intent(OutletListActivity.this,OutLetRegActivity.class);
                    startActivity(intent);

                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return  true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reloads on every return to the front; onCreate does not fetch, so this is also the first
     * load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getOutletListInformation();
    }

    /**
     * Without a connection it shows a toast and returns before the dialog appears, leaving any
     * adapter from an earlier load in place.
     */
    private void getOutletListInformation() {
        if(!Util.haveNetworkConnection(this)){

            Util.showToast(getApplicationContext(), "Please enable internet to continue", false);
            return;
        }
        progressDialog.show();
        ApiClient.resetApiClient();
        EmployeeApi empApi = ApiClient.getClient(AppGlobals.BASE_URL,
                authHeader,
                Util.getIMEI(this))
                .create(EmployeeApi.class);
        // The employee id comes from preferences and is an empty string when none is stored.
        Call<List<Outlet>>outletCall=empApi.getOutletListInformation(loggedUserPref.getString("EMPLOYEE_ID", ""));
        outletCall.enqueue(new Callback<List<Outlet>>() {
            @Override
            public void onResponse(Call<List<Outlet>> call, Response<List<Outlet>> response) {
                if (response.isSuccessful()){
                    if (response.body() != null){
                        // A new adapter is built from the response list on each load and replaces
                        // the previous one.
                        adapter = new OutletListAdapter(OutletListActivity.this, response.body());
                        outlateListView.setAdapter(adapter);
                        progressDialog.dismiss();
                        // An empty list prints as "[]". The button shows only when the employee
                        // has a region and no outlets, and hides otherwise.
                        if (response.body().toString().equals("[]") && RSMRegionId != 0){
                            fab.show();
                        }else {
                            fab.hide();
                        }
                    }else{
                        progressDialog.dismiss();
                        if (RSMRegionId != 0)
                            fab.show();
                        Util.showToast(getApplicationContext(), "No Registered Outlet", false);
                    }
                }else {
                    // A non-2xx response closes the dialog and leaves the button and list as they
                    // were.
                    progressDialog.dismiss();
                    Util.showToast(getApplicationContext(), "Server Error", false);
                }
            }

            @Override
            public void onFailure(Call<List<Outlet>> call, Throwable t) {
                // Network or parsing failures show the throwable's message as a toast.
                progressDialog.dismiss();
                Util.showToast(getApplicationContext(),t.getMessage(), false);
            }
        });

    }

    /**
     * Same handler as on the detail screen: it is wired from the layout and opens the fixed web
     * page.
     */
    public void loadEmpressPage(View view) {
        Intent gotoWebMain=new Intent(Intent.ACTION_VIEW);
        gotoWebMain.setData(Uri.parse("http://www.staffsuite.example/"));
        startActivity(gotoWebMain);
    }
}
