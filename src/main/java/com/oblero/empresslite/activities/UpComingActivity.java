/*
 * Shows three collapsible lists of upcoming holidays, birthdays and work anniversaries, each
 * filled by its own Retrofit request made once in onCreate. Each list sits under a CardView.
 * Tapping the card toggles the list between VISIBLE and GONE and plays a rotation on that card's
 * arrow, while arrow1, arrow2 and arrow3 record which lists are collapsed. All three requests
 * build their API client from the token stored in the EMPLOYEE_LOGGEDIN_PREF preferences. Only the
 * holiday request shows the blocking progress dialog and tells the user when there is no network;
 * the other two return silently.
 */
package com.oblero.empresslite.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.adapter.AnniversaryAdapter;
import com.oblero.empresslite.adapter.HolidayListAdapter;
import com.oblero.empresslite.adapter.SimpleDividerItemDecoration;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.Anniversary;
import com.oblero.empresslite.model.Holiday;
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

/**
 * Registered in setAnim as the AnimationListener of both rotation animations.
 */
public class UpComingActivity extends AppCompatActivity implements Animation.AnimationListener{


    /**
     * True means the matching list is collapsed: arrow1 for holidays, arrow2 for birthdays, arrow3
     * for work anniversaries. The constructor sets all three to true, which matches the GONE
     * visibility set in onCreate.
     */
    private boolean arrow1;
    private boolean arrow2;
    private boolean arrow3;

    private RecyclerView recyclerViewHoliday;
    private RecyclerView recyclerViewBirthday;
    private RecyclerView recyclerViewWork;
    private Animation rotatePlus;
    private Animation rotateMinus;
    private ImageView arrowHoliday;
    private ImageView arrowBirthday;
    private ImageView arrowWork;
    private String authHeader;
    private String empid;
    private CardView holidayCard;
    private CardView birthdayCard;
    private CardView workCard;
    private SharedPreferences loggedUserPref;
    private HolidayListAdapter adepter;
    /**
     * Shared by the birthday and work-anniversary callbacks, so once both have answered it refers
     * to whichever adapter was created last. Each RecyclerView still holds its own adapter.
     */
    private AnniversaryAdapter anniversaryAdapter;
    private ArrayList<Holiday> holidayList = new ArrayList<>();
    private ArrayList<Anniversary> birthdayList = new ArrayList<>();
    private ArrayList<Anniversary> workAnniversaryList = new ArrayList<>();
    /**
     * Built as non-cancelable, so the back key cannot close it. It is shown before the holiday
     * request and dismissed in every branch of that request's callback.
     */
    private SpotsDialog progressDialog;

    public UpComingActivity() {

        arrow1 = true;
        arrow2 = true;
        arrow3 = true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_coming);

        Toolbar toolbar = (Toolbar) findViewById(R.id.upcoming_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Upcoming");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        // Missing keys yield empty strings, which are still passed to the API client and to the
        // holiday request.
        authHeader = loggedUserPref.getString("AUTH_TOKEN", "");
        empid = loggedUserPref.getString("EMPLOYEE_ID", "");


        recyclerViewHoliday = (RecyclerView) findViewById(R.id.listview_holiday);
        recyclerViewBirthday = (RecyclerView) findViewById(R.id.listview_birthday);
        recyclerViewWork = (RecyclerView) findViewById(R.id.listview_work);

        recyclerViewHoliday.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewBirthday.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewWork.setLayoutManager(new LinearLayoutManager(this));

        recyclerViewHoliday.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerViewBirthday.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerViewWork.addItemDecoration(new SimpleDividerItemDecoration(this));

        // Turns off nested scrolling for each list, so a list does not hand its own scrolling to a
        // nested-scrolling parent.
        recyclerViewHoliday.setNestedScrollingEnabled(false);
        recyclerViewBirthday.setNestedScrollingEnabled(false);
        recyclerViewWork.setNestedScrollingEnabled(false);

        // The lists start hidden, matching the arrow flags that start as true.
        recyclerViewHoliday.setVisibility(View.GONE);
        recyclerViewBirthday.setVisibility(View.GONE);
        recyclerViewWork.setVisibility(View.GONE);

        // The order matters. cardListeners dereferences the card fields set by setCards, and its
        // handlers use the arrows and animations from setArrows and setAnim. The fetches need the
        // RecyclerViews found above, because their callbacks set adapters on them.
        setCards();
        setArrows();
        setAnim();

        cardListeners();
        // All three lists are fetched when the screen is created.
        getUpComingHolidays(empid);
        getUpcomingBirthday();
        getUpcomingWorkAnniversary();
    }

    private void setCards() {

        holidayCard = (CardView)findViewById(R.id.holidayCard);
        birthdayCard = (CardView)findViewById(R.id.birthdayCard);
        workCard = (CardView)findViewById(R.id.workAnniversaryCard);
    }

    /**
     * One Animation instance of each kind is shared by all three arrows.
     */
    private void setAnim() {
        rotatePlus = AnimationUtils.loadAnimation(this, R.anim.rotate_plus);
        rotateMinus = AnimationUtils.loadAnimation(this, R.anim.rotate_minus);

        rotatePlus.setAnimationListener(this);
        rotateMinus.setAnimationListener(this);
    }

    private void setArrows() {
        arrowHoliday = (ImageView) findViewById(R.id.holidayArrow);
        arrowBirthday = (ImageView) findViewById(R.id.birthdayArrow);
        arrowWork = (ImageView) findViewById(R.id.workArrow);

    }

    /**
     * All three handlers follow the same pattern. If the flag is true (collapsed), the handler
     * plays rotateMinus, clears the flag and shows the list; otherwise it plays rotatePlus, sets
     * the flag and hides the list. For example, the first tap on the holiday card rotates
     * arrowHoliday with rotateMinus and shows recyclerViewHoliday, and a second tap reverses both.
     */
    private void cardListeners() {
        holidayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (arrow1) {
                    rotateMinus(1);
                    arrow1 = false;
                    recyclerViewHoliday.setVisibility(View.VISIBLE);
                } else {
                    rotatePlus(1);
                    arrow1 = true;
                    recyclerViewHoliday.setVisibility(View.GONE);
                }
            }
        });

        birthdayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (arrow2) {
                    rotateMinus(2);
                    arrow2 = false;
                    recyclerViewBirthday.setVisibility(View.VISIBLE);
                } else {
                    rotatePlus(2);
                    arrow2 = true;
                    recyclerViewBirthday.setVisibility(View.GONE);
                }

            }
        });

        workCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (arrow3) {
                    rotateMinus(3);
                    arrow3 = false;
                    recyclerViewWork.setVisibility(View.VISIBLE);
                } else {
                    rotatePlus(3);
                    arrow3 = true;
                    recyclerViewWork.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * num selects the arrow: 1 is holidays, 2 is birthdays, and any other value falls to the
     * work-anniversary arrow. This plays rotate_plus, which the card handlers use when a list
     * collapses.
     */
    private void rotatePlus(int num) {

        if (num == 1) {
            arrowHoliday.setAnimation(rotatePlus);
            arrowHoliday.startAnimation(rotatePlus);
        } else if (num == 2) {
            arrowBirthday.setAnimation(rotatePlus);
            arrowBirthday.startAnimation(rotatePlus);
        } else {
            arrowWork.setAnimation(rotatePlus);
            arrowWork.startAnimation(rotatePlus);
        }
    }

    /**
     * Uses the same num mapping as rotatePlus but plays rotate_minus, which the card handlers use
     * when a list expands.
     */
    private void rotateMinus(int num) {

        if (num == 1) {
            arrowHoliday.setAnimation(rotateMinus);
            arrowHoliday.startAnimation(rotateMinus);
        } else if (num == 2) {
            arrowBirthday.setAnimation(rotateMinus);
            arrowBirthday.startAnimation(rotateMinus);
        } else {
            arrowWork.setAnimation(rotateMinus);
            arrowWork.startAnimation(rotateMinus);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * With no connection it shows a toast and returns before the dialog is shown, so there is
     * nothing to dismiss. Otherwise it calls ApiClient.resetApiClient and then getClient with the
     * stored auth header and Util.getIMEI, and enqueues the call. Retrofit on Android delivers the
     * callback on the main thread, which lets the callback touch the views and the dialog
     * directly.
     */
    private void getUpComingHolidays(String empid) {

        if (!Util.haveNetworkConnection(UpComingActivity.this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;

        }
        progressDialog.show();
        ApiClient.resetApiClient();
        EmployeeApi apiInterface = ApiClient.getClient(AppGlobals.BASE_URL, authHeader, Util.getIMEI(this)).create(EmployeeApi.class);

        Call<List<Holiday>> listApi = apiInterface.GetUpcomingHoliday(empid);

        listApi.enqueue(new Callback<List<Holiday>>() {
            @Override
            public void onResponse(Call<List<Holiday>> call, Response<List<Holiday>> response) {
                // The dialog is dismissed on every outcome: success, a null body, an exception
                // while filling the list, an unsuccessful status, and onFailure.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // Clearing before addAll replaces the list rather than appending to
                            // it, so a repeated call cannot duplicate holidays. A new adapter is
                            // then set over the same list.
                            holidayList.clear();
                            holidayList.addAll(response.body());

                            adepter = new HolidayListAdapter(holidayList,UpComingActivity.this.getApplicationContext());
                            recyclerViewHoliday.setAdapter(adepter);
                            adepter.notifyDataSetChanged();
                            if (progressDialog.isShowing())

                                progressDialog.dismiss();
                        } catch (Exception e) {

                            if (progressDialog.isShowing())

                                progressDialog.dismiss();
                        }
                    } else {

                        if (progressDialog.isShowing())

                            progressDialog.dismiss();
                    }

                } else {

                    if (progressDialog.isShowing())

                        progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<Holiday>> call, Throwable t) {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Unlike getUpComingHolidays, this shows no dialog and no toast; offline it simply returns,
     * and the birthday list stays empty. It takes no employee id, because GetUpcomingBirthday is
     * called without one.
     */
    private void getUpcomingBirthday() {

        if (!Util.haveNetworkConnection(UpComingActivity.this)) {
            return;

        }

        ApiClient.resetApiClient();
        EmployeeApi apiInterface = ApiClient.getClient(AppGlobals.BASE_URL, authHeader, Util.getIMEI(this)).create(EmployeeApi.class);

        Call<List<Anniversary>> listApi = apiInterface.GetUpcomingBirthday();

        listApi.enqueue(new Callback<List<Anniversary>>() {
            @Override
            public void onResponse(Call<List<Anniversary>> call, Response<List<Anniversary>> response) {
                // Unsuccessful responses, null bodies, exceptions and failures all leave
                // birthdayList and its view as they were.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            birthdayList.clear();
                            birthdayList.addAll(response.body());

                            anniversaryAdapter = new AnniversaryAdapter(birthdayList,UpComingActivity.this.getApplicationContext());
                            recyclerViewBirthday.setAdapter(anniversaryAdapter);
                            anniversaryAdapter.notifyDataSetChanged();

                        } catch (Exception e) {

                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<List<Anniversary>> call, Throwable t) {

            }
        });
    }

    /**
     * Follows the same flow as getUpcomingBirthday, filling workAnniversaryList and
     * recyclerViewWork through GetUpcomingWorkingAnniversary.
     */
    private void getUpcomingWorkAnniversary() {

        if (!Util.haveNetworkConnection(UpComingActivity.this)) {
            return;

        }

        ApiClient.resetApiClient();
        EmployeeApi apiInterface = ApiClient.getClient(AppGlobals.BASE_URL, authHeader, Util.getIMEI(this)).create(EmployeeApi.class);

        Call<List<Anniversary>> listApi = apiInterface.GetUpcomingWorkingAnniversary();

        listApi.enqueue(new Callback<List<Anniversary>>() {
            @Override
            public void onResponse(Call<List<Anniversary>> call, Response<List<Anniversary>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            workAnniversaryList.clear();
                            workAnniversaryList.addAll(response.body());

                            anniversaryAdapter = new AnniversaryAdapter(workAnniversaryList,UpComingActivity.this.getApplicationContext());
                            recyclerViewWork.setAdapter(anniversaryAdapter);
                            anniversaryAdapter.notifyDataSetChanged();

                        } catch (Exception e) {

                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<List<Anniversary>> call, Throwable t) {

            }
        });
    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the toolbar up button enabled in onCreate, and it behaves like the
        // back key. Other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a single View parameter, which is the form Android needs for an onClick handler
     * named in a layout. It opens a fixed web address in whichever app handles ACTION_VIEW for it;
     * startActivity throws ActivityNotFoundException if no app does.
     */
    public void loadEmpressPage(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.staffportal.example/"));
        startActivity(browserIntent);
    }


}
