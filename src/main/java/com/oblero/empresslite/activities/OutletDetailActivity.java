/*
 * Shows one outlet received from the launching screen: its text fields, an image fetched from the
 * server, and a map marker at its stored coordinates. onCreate reads the outlet from the intent,
 * fills the views, starts the image request and asks for the map. The image request and the map
 * callback then run separately, and both read the outlet field set in onCreate. The image arrives
 * as a base64 string inside an Outlet body. A non-cancelable wait dialog covers the screen until
 * that request succeeds, returns an error or fails.
 */
package com.oblero.empresslite.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.empresslite.R;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.Outlet;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OutletDetailActivity extends AppCompatActivity implements OnMapReadyCallback {
    private TextView outletNameTV;
    private TextView outletCodeTV;
    private TextView contactPersonTV;
    private TextView contactNoTV;
    private TextView outletAddressTV;
    private ImageView imageViewOutlet;
    private SpotsDialog progressDialog;
    private SharedPreferences loggedUserPref;
    /**
     * Read from the private login preferences under "AUTH_TOKEN", or an empty string if none is
     * stored, and handed to ApiClient for the image request.
     */
    private String authHeader;
    /**
     * Set once in onCreate; onMapReady reads it later, so the map setup relies on onCreate having
     * stored it first.
     */
    private Outlet outlet;
    GoogleMap googleMap;
    SupportMapFragment mapFragment;
    LatLng placeLocation;
    /**
     * Wraps the base context with ViewPump so that views inflated for this activity pass through
     * its interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_detail);
        Toolbar toolbar=findViewById(R.id.outlet_information_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("Dealer Information");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The dialog cannot be cancelled by the user, so each branch of the image callback must
        // dismiss it, or the screen stays blocked.
        progressDialog=(SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        authHeader = loggedUserPref.getString("AUTH_TOKEN","");
        // Callers must put an Outlet under the key "Outlet", because the text assignments below
        // call its getters directly.
        outlet=(Outlet) getIntent().getSerializableExtra("Outlet");

        outletNameTV=findViewById(R.id.lbl_outlet_name);
        outletCodeTV=findViewById(R.id.lbl_outlet_code);
        outletAddressTV=findViewById(R.id.lbl_outlet_address);
        contactPersonTV=findViewById(R.id.lbl_outlet_person);
        contactNoTV=findViewById(R.id.lbl_outlet_contact_no);
        imageViewOutlet=findViewById(R.id.imageView_outlet_detail);

        outletNameTV.setText(outlet.getOutletName());
        outletCodeTV.setText(outlet.getOutletCode());
        outletAddressTV.setText(outlet.getOutletAddress());
        contactPersonTV.setText(outlet.getContactPerson());
        contactNoTV.setText(outlet.getContactNo());

        // Runs asynchronously; the text fields are already filled while the image loads.
        getOutletImageById(outlet.getOutletId());

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called back once the map is ready, after onCreate has returned.
        mapFragment.getMapAsync(this);

    }

    /**
     * Builds an API client with the stored token and the device id, asks for the outlet's image by
     * id, and decodes the returned base64 into the ImageView.
     */
    private void getOutletImageById(int outletid) {
        progressDialog.show();
        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(AppGlobals.BASE_URL,
                authHeader,
                Util.getIMEI(this))
                .create(EmployeeApi.class);
        // enqueue returns at once; Retrofit on Android delivers the callbacks on the main thread,
        // so they may touch views directly.
        Call<Outlet>imageCall=employeeApi.getOutletImage(outletid);
        imageCall.enqueue(new Callback<Outlet>() {
            @Override
            public void onResponse(Call<Outlet> call, Response<Outlet> response) {
                if (response.isSuccessful()){
                    String imageString=response.body().getImageString();
                    // When decoding gives null, setImageBitmap(null) leaves the ImageView with no
                    // image.
                    Bitmap bitmap =decodeBase64ToBitmap(imageString);
                    imageViewOutlet.setImageBitmap(bitmap);
                    progressDialog.dismiss();
                }else {
                    // On a non-2xx response the dialog closes and the ImageView stays as the
                    // layout set it.
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<Outlet> call, Throwable t) {
                // A network or conversion failure closes the dialog with no message and leaves the
                // image unchanged.
                progressDialog.dismiss();
            }
        });

    }

    private Bitmap decodeBase64ToBitmap(String imageString) {
        // An outlet with no image or with a string that is not base64,
        // and bytes that are not a decodable image, give null, which leaves the ImageView empty.
        if (imageString == null) return null;
        byte[] decodedBytes;
        try {
            decodedBytes = Base64.decode(imageString, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return BitmapFactory.decodeByteArray(decodedBytes,0,decodedBytes.length);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mymenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow enabled in onCreate behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return  true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap=gMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Without location permission this throws SecurityException; catching it lets the rest of
        // the map setup run without the my-location layer.
        try {
            googleMap.setMyLocationEnabled(true);
        }catch (SecurityException e){

        }
        googleMap.setTrafficEnabled(true);
        googleMap.setIndoorEnabled(true);
        googleMap.setBuildingsEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        String geolocation = outlet.getGeoLocation();
        // The geolocation is read as "lat,lng". For example, "23.81,90.41" gives LatLng(23.81,
        // 90.41). The parts pass through Float, so only about seven significant digits survive.
        // An outlet with no geolocation gets no parts, so the marker goes to 0,0 as for a bad one.
        String[] latlng = geolocation == null ? new String[0] : geolocation.split(",");

        try{
            // Fewer than two parts throw ArrayIndexOutOfBoundsException and text that is not a
            // number throws NumberFormatException; both land in the catch. For example, "23.81"
            // alone fails at index 1 and gives 0,0, while "1,2,3" gives (1,2) because extra parts
            // are ignored.
            placeLocation = new LatLng(Float.valueOf(latlng[0]), Float.valueOf(latlng[1]));
        }catch (Exception e){
            placeLocation = new LatLng(0,0);
        }
        googleMap.addMarker(new MarkerOptions()
                .position(placeLocation)
                .title(outlet.getOutletName()));
        // Centres the map on the marker at once; the zoom below then animates to level 16 over
        // 1000 ms and keeps that centre.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(placeLocation));
        // Zoom in, animating the camera.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(16), 1000, null);
    }

    /**
     * Public with a View parameter, the signature an android:onClick layout attribute needs; it
     * opens a fixed web page in whichever app handles ACTION_VIEW.
     */
    public void loadEmpressPage(View view) {
        Intent gotoWebMain=new Intent(Intent.ACTION_VIEW);
        gotoWebMain.setData(Uri.parse("http://www.staffsuite.example/"));
        startActivity(gotoWebMain);
    }
}
