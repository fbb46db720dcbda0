/*
 * Fetches the logged-in employee's direct reports from the server, lists them, and shows one
 * person's details in a bottom sheet. onCreate reads the token and employee id from preferences,
 * sets up the toolbar, list and hidden sheet, then starts the fetch. On success the callback fills
 * employeeList and builds an adapter. The adapter's listener methods read rows from that same list
 * by position. A details tap fills the sheet and points its option card at that person's
 * attendance history, and the icons start dialer, mail, SMS or chat intents.
 */
package com.oblero.empresslite.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.empresslite.R;
import com.oblero.empresslite.adapter.EmployeeListAdapter;
import com.oblero.empresslite.adapter.SimpleDividerItemDecoration;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.EmployeeProfileInformation;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubordinateListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Shared by the fetch callback and every listener method. The adapter positions index straight
     * into this list, so it must not change between binding and a tap.
     */
    private ArrayList<EmployeeProfileInformation> employeeList=new ArrayList<>();
    private EmployeeListAdapter adapter;
    /**
     * Both are read once in onCreate and become empty strings when the preference keys are
     * missing.
     */
    private String employeeId, authToken;
    private SharedPreferences userInfoPref;

    private LinearLayout bottomSheetCard;
    private BottomSheetBehavior bottomSheetBehavior;
    private SpotsDialog progressDialog;
    private CircleImageView userImageBottom;
    private TextView userNameBottom, userDesignationBottom, userBusinessLineBottom, userDepartmentBottom, userMobileBottom, userEmailBottom, userBloodGroupBottom;
    private CardView optionCard;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrap the context so ViewPump can intercept view inflation
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_emp_list);
        // Made non-cancelable so the user cannot dismiss it during the request. Each response and
        // failure branch below dismisses it instead.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(SubordinateListActivity.this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();
        // These are the same preference file and keys that SycAttendanceDataActivity reads for its
        // uploads.
        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        authToken=userInfoPref.getString("AUTH_TOKEN","");
        employeeId=userInfoPref.getString("EMPLOYEE_ID","");

        //customize toolbar
        Toolbar toolbar = findViewById(R.id.sub_emp_list_activity_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the title and up arrow are set only when a bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Subordinate List");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //recyclerview
        recyclerView= findViewById(R.id.sub_emp_list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Divider lines between rows come from this decoration, not from the row layout.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        //bottom sheet
        bottomSheetCard = (LinearLayout) findViewById(R.id.bottom_sheet_card);
        optionCard=(CardView) findViewById(R.id.optionCard);
        userImageBottom=(CircleImageView) findViewById(R.id.userImageSheet);
        userNameBottom = (TextView) findViewById(R.id.userNameSheet);
        userDesignationBottom=(TextView) findViewById(R.id.userDesignationSheet);
        userBusinessLineBottom=(TextView) findViewById(R.id.businessLine_bottomSheet);
        userDepartmentBottom=(TextView) findViewById(R.id.departmentName_bottomSheet);
        userMobileBottom=(TextView) findViewById(R.id.userMobile_bottomSheet);
        userEmailBottom=(TextView) findViewById(R.id.userOfficialEmail_bottomSheet);
        userBloodGroupBottom=(TextView) findViewById(R.id.userBloodGroup_bottomSheet);
        // The card becomes visible here, but this code gives it a click listener only after a
        // row's details are tapped.
        optionCard.setVisibility(View.VISIBLE);

        // BottomSheetBehavior.from throws IllegalArgumentException unless the view sits in a
        // CoordinatorLayout with this behavior attached.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetCard);

        //set hidden
        bottomSheetBehavior.setHideable(true);
        // The sheet starts off screen and appears only when a row is picked.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
               // Dragging the sheet down to its collapsed position hides it fully, so it never
               // rests at a peek height and only reappears when a row's details are tapped. Opening
               // passes that position without resting there.
               if(newState==BottomSheetBehavior.STATE_COLLAPSED){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    // Hideable is set again after the hide so the next drag down can hide it as
                    // well.
                    bottomSheetBehavior.setHideable(true);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        //retrieve sub-employee data from server
        getDirectReporteeList();

    }

    private void getDirectReporteeList() {
        // Without a connection no request is made and no dialog is shown; only the toast below
        // appears.
        if(Util.haveNetworkConnection(this)){
            progressDialog.show();
            ApiClient.resetApiClient();
            // The client carries the base URL, the auth token and the device id from Util.getIMEI.
            ApiClient.getClient(AppGlobals.BASE_URL,authToken,Util.getIMEI(this))
                    .create(EmployeeApi.class)
                    .GetSubOrdinatEmployeeInformation(employeeId)
                    .enqueue(new Callback<List<EmployeeProfileInformation>>() {
                        @Override
                        public void onResponse(Call<List<EmployeeProfileInformation>> call, Response<List<EmployeeProfileInformation>> response) {
                            // A non-2xx reply only dismisses the dialog, with no message, and the
                            // list keeps whatever it showed before.
                            if(response.isSuccessful()){
                                try {
                                    // Clearing before adding keeps a repeated fetch from doubling
                                    // the rows. If a successful response has no body, addAll(null)
                                    // throws a NullPointerException and the catch below dismisses
                                    // the dialog and says so, leaving the list empty.
                                    employeeList.clear();
                                    employeeList.addAll(response.body());

                                    // A new adapter is built on every successful fetch. The
                                    // listener closes over employeeList, not a copy, so positions
                                    // match what is displayed.
                                    adapter=new EmployeeListAdapter(employeeList,getApplicationContext(),"subemployee", new EmployeeListAdapter.SubEmpListAdapterListener() {
                                        @Override
                                        public void detailsLayoutViewOnClick(View v, int position) {
                                            // The sheet expands first and its fields are filled
                                            // right after, in the same tap.
                                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                            // The name line is built as the name, a space, then
                                            // the id in parentheses.
                                            userNameBottom.setText(employeeList.get(position).getEmployeeName()+" ("+employeeList.get(position).getEmployeeId()+")");
                                            userDesignationBottom.setText(employeeList.get(position).getDesignation());
                                            userDepartmentBottom.setText(employeeList.get(position).getDepartmentName());
                                            userBusinessLineBottom.setText(employeeList.get(position).getDevisionName());
                                            userMobileBottom.setText(employeeList.get(position).getContactNo());
                                            userEmailBottom.setText(employeeList.get(position).getOfficialEmail());
                                            userBloodGroupBottom.setText(employeeList.get(position).getBloodGroup());

                                            // The photo is loaded from the base URL plus the
                                            // employee id as the empId query value. error_image is
                                            // used both while loading and on failure.
                                            Glide.with(SubordinateListActivity.this)
                                                    .load(AppGlobals.BASE_URL+"api/Employee/ProfilePhoto?empId="+employeeList.get(position).getEmployeeId())
                                                    .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                                                    .apply(RequestOptions.errorOf(R.drawable.error_image))
                                                    .into(userImageBottom);

                                            // The listener is replaced on each details tap, so the
                                            // card always opens the history of the row last shown
                                            // in the sheet.
                                            optionCard.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Connectivity is checked when the card is clicked,
                                                    // not when the sheet opened.
                                                    if (Util.haveNetworkConnection(SubordinateListActivity.this)) {
                                                        openAttendanceHistory(employeeList.get(position).getEmployeeId(),
                                                                employeeList.get(position).getEmployeeName());
                                                    }
                                                    else{
                                                        Util.showToast(SubordinateListActivity.this,"Please enable internet to continue.",false);
                                                    }
                                                }
                                            });

                                        }

                                        @Override
                                        public void callIconViewOnClick(View v, int position) {
                                            String phoneNo=employeeList.get(position).getContactNo();
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            // The contact number is placed after the tel scheme to
                                            // form the dial URI.
                                            intent.setData(Uri.parse("tel: " + phoneNo));

                                            // resolveActivity returns null when no app can dial.
                                            // The toast then replaces a call that would throw
                                            // ActivityNotFoundException.
                                            if (intent.resolveActivity(getPackageManager()) != null) {
                                                startActivity(intent);
                                            } else {
                                                Util.showToast(SubordinateListActivity.this,"You can't call this user",true);
                                            }
                                        }

                                        @Override
                                        public void mailIconViewOnClick(View v, int position) {
                                            try {
                                                // The official email becomes a mailto URI, and any
                                                // app that handles it may open.
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + employeeList.get(position).getOfficialEmail()));
                                                startActivity(intent);
                                            }
                                            catch (ActivityNotFoundException activityNotFoundException){
                                                Util.showToast(SubordinateListActivity.this,"There are no email client installed on your device.",true);
                                            }
                                        }

                                        @Override
                                        public void messageIconViewOnClick(View v, int position) {
                                            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                            // The SMS app is chosen by MIME type and reads the
                                            // recipient from the address extra, with an empty
                                            // message body.
                                            sendIntent.setType("vnd.android-dir/mms-sms");
                                            sendIntent.putExtra("address",  employeeList.get(position).getContactNo());
                                            sendIntent.putExtra("sms_body","");
                                            // As for mail, a device where no app handles this SMS
                                            // type gets a toast instead of a crash.
                                            try {
                                                startActivity(sendIntent);
                                            }
                                            catch (ActivityNotFoundException activityNotFoundException){
                                                Util.showToast(SubordinateListActivity.this,"There is no messaging app installed on your device.",true);
                                            }
                                        }

                                        @Override
                                        public void whatsappIconViewOnClick(View v, int position) {
                                            String url = "https://api.whatsapp.com/send?phone=" + employeeList.get(position).getContactNo();
                                            try {
                                                PackageManager pm = SubordinateListActivity.this.getPackageManager();
                                                // getPackageInfo throws NameNotFoundException when
                                                // the package is absent, so this line acts as the
                                                // install check before the chat URL opens.
                                                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(url));
                                                startActivity(i);
                                            } catch (PackageManager.NameNotFoundException e) {
                                                Util.showToast(SubordinateListActivity.this,"Whatsapp not installed in your phone.",true);
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // The adapter is attached after the list is filled, so it
                                    // binds the new rows straight away.
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    if(progressDialog.isShowing()){
                                        progressDialog.dismiss();
                                    }
                                }
                                catch (Exception e){
                                    if(progressDialog.isShowing()){
                                        progressDialog.dismiss();
                                    }
                                    Util.showToast(SubordinateListActivity.this,"Something went wrong. Please try again.",true);
                                }

                            }
                            else{
                                if(progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<List<EmployeeProfileInformation>> call, Throwable t) {
                            // A network failure only dismisses the dialog; no message is shown and
                            // the list stays as it was.
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }

                        }
                    });

        }
        else{
            Util.showToast(this,"Please enable internet to continue.",false);
        }
    }
    private void openAttendanceHistory(String employeeId, String employeeName){
        // ownHistory false tells the history screen it is showing another employee, named by the
        // id and name extras.
        startActivity(new Intent(this,AttendanceHistoryActivity.class)
                .putExtra("ownHistory",false)
                .putExtra("employeeId",employeeId)
                .putExtra("employeeName",employeeName));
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
