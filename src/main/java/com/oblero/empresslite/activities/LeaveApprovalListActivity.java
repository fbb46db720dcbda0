/*
 * Lists the leave approval entries fetched from the server for the logged-in employee and opens a
 * detail screen for a tapped entry. onCreate reads the auth token, employee id and name from
 * shared preferences, sets up the list and starts the first fetch through getLeaveApprovalList.
 * Tapping a row starts LeaveApprovalDetailActivity with that entry under request code 1, and an OK
 * result from it triggers a fresh fetch. approvalsList is shared by the fetch callback, the
 * adapter and the click handler, so a tapped position indexes the same list that is on screen.
 */
package com.oblero.empresslite.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.adapter.LeaveApprovalAdapter;
import com.oblero.empresslite.adapter.RecyclerItemClickListener;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.LeaveApproval;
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

public class LeaveApprovalListActivity extends AppCompatActivity {

    private TextView messageTextApproval;
    private SharedPreferences userInfoPref;
    private RecyclerView recyclerView;
    private LeaveApprovalAdapter adepter;
    /**
     * The one list behind both the adapter and the click handler; it is refilled in place on each
     * fetch rather than replaced, so positions reported by the touch listener stay valid.
     */
    private ArrayList<LeaveApproval> approvalsList = new ArrayList<>();
    private SpotsDialog progressDialog;

    private String authToken, employeeId, employeeName;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation for this activity through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 matches the startActivityForResult call in the row click handler; only RESULT_OK
        // refetches, so leaving the detail screen any other way keeps the current list.
        if(requestCode == 1) {
            if(resultCode == RESULT_OK) {
                getLeaveApprovalList(employeeId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leave_approval);

        // Built once and reused for every fetch; it is not cancelable, so the user cannot dismiss
        // it while a request is in flight.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this)
                .setTheme(R.style.CustomAlert).setMessage("Please Wait...").setCancelable(false)
                .build();

        // Missing keys come back as empty strings, never null, and employeeId goes to the fetch
        // unchanged.
        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authToken = userInfoPref.getString("AUTH_TOKEN", "");
        employeeId = userInfoPref.getString("EMPLOYEE_ID", "");
        employeeName = userInfoPref.getString("EMPLOYEE_NAME", "");

        Toolbar toolbar = findViewById(R.id.leave_application_approval_activity_toolbar);
        setSupportActionBar(toolbar);


        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Leave Application Approval");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        messageTextApproval = findViewById(R.id.leave_approval_message_text_view);
        recyclerView = (RecyclerView) findViewById(R.id.leave_application_approval_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Checked per tap because the detail screen needs the network.
                        if (!Util.haveNetworkConnection(LeaveApprovalListActivity.this)) {
                            Util.showToast(getApplicationContext(), "Please enable internet to continue", true);
                            return;
                        }
                        Intent intent = new Intent(LeaveApprovalListActivity.this,
                                LeaveApprovalDetailActivity.class);
                        // putExtra only accepts a Serializable or Parcelable object here, so
                        // LeaveApproval must be one of them for the detail screen to read it back.
                        intent.putExtra("LeaveApproval", approvalsList.get(position));
                        startActivityForResult(intent,1);
                    }

                    // Long presses are ignored.
                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                }));
        getLeaveApprovalList(employeeId);
    }


    // ******* Get Leave Approval List ******* //
    public void getLeaveApprovalList(String employeeId) {
        // Without a connection only a toast is shown, and the progress dialog is never opened.
        if (Util.haveNetworkConnection(this)) {
            progressDialog.show();

            ApiClient.resetApiClient();
            EmployeeApi employeeDetailsApi
                    = ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(this))
                    .create(EmployeeApi.class);
            Call<List<LeaveApproval>> call = employeeDetailsApi.getEmployeeLeaveApplicationApprovalList(employeeId);
            // The request runs asynchronously, and Retrofit on Android delivers these callbacks on
            // the main thread, which is why they update views directly.
            call.enqueue(new Callback<List<LeaveApproval>>() {
                @Override
                public void onResponse(Call<List<LeaveApproval>> call, Response<List<LeaveApproval>> response) {

                    if (response.isSuccessful()) {
                        try {
                            // Clearing first keeps a refetch from appending duplicates to the
                            // entries already shown.
                            approvalsList.clear();

                            // An empty result hides the list and shows the message view instead.
                            if(response.body().size() == 0){
                                recyclerView.setVisibility(View.GONE);
                                messageTextApproval.setVisibility(View.VISIBLE);
                            } else {
                                approvalsList.addAll(response.body());
                                // A new adapter wraps the same approvalsList on every non-empty
                                // fetch, carrying employeeName for display.
                                adepter = new LeaveApprovalAdapter(approvalsList,getApplicationContext(),employeeName);
                                recyclerView.setAdapter(adepter);
                                adepter.notifyDataSetChanged();

                                recyclerView.setVisibility(View.VISIBLE);
                                messageTextApproval.setVisibility(View.GONE);
                            }

                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                        catch (Exception ex){
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            recyclerView.setVisibility(View.GONE);
                            messageTextApproval.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-2xx response leaves the previous list contents on screen and only
                        // reports the error.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Util.showToast(getApplicationContext(), "Server Error", true);
                    }
                }

                @Override
                public void onFailure(Call<List<LeaveApproval>> call, Throwable t) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // Covers transport and conversion failures; the throwable's own message is
                    // what the user sees.
                    Util.showToast(getApplicationContext(), t.getMessage(), true);
                }
            });
        } else {
            Util.showToast(getApplicationContext(), "Please enable internet to continue", true);
        }
    }


    /**
     * The View parameter lets this be bound as a click handler; ACTION_VIEW hands the fixed URL to
     * whatever app handles web links.
     */
    public void loadEmpressPage(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.hrsuite.example/"));
        startActivity(browserIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate behaves exactly like the Back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
