/*
 * Collects outlet details, loads outlet types into a spinner, asks for the device location on
 * open, and takes an optional photo from ImagePickerActivity before posting a RegisterOutlet. The
 * activity holds three pieces of shared state. geoLocation is filled by the location callback and
 * outletBitmap by onActivityResult, and registerOutlet reads both. RSMRegionId comes from the
 * preferences the dashboard's profile call stores. Saving is refused until the location has
 * arrived, and the progress dialog is shown for each request and dismissed in both of its
 * callbacks.
 */
package com.oblero.empresslite.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.empresslite.R;
import com.oblero.empresslite.backgroundservice.MyLocation;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.ApiResponseMessage;
import com.oblero.empresslite.model.FileModel;
import com.oblero.empresslite.model.OutletType;
import com.oblero.empresslite.model.RegisterOutlet;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;

import dmax.dialog.SpotsDialog;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers an outlet of the employee's region at the device's location: type, name, code,
 * address, contact person and number, and an optional photo. Finishes with RESULT_OK once the
 * server accepts it.
 */
public class OutLetRegActivity extends AppCompatActivity {

    /**
     * Request code for the image picker; onActivityResult acts only on results that carry it.
     */
    private static final int SELECT_PICTURE = 1;

    private SharedPreferences loggedUserPref;
    private String employeeId, authToken;
    /**
     * Is 0 when the dashboard never stored a region, and is sent as it is.
     */
    private int RSMRegionId;
    private SpotsDialog progressDialog;

    private Spinner outletTypeSpinner;
    private EditText outletNameEditText, outletCodeEditText, outletAddressEditText,
            contactPersonEditText, contactNoEditText;
    private TextView locationText;
    private ImageView outletImageView;

    // "latitude,longitude" once the location is found.
    private String geoLocation = "";
    /**
     * Stays null until a picked image decodes; while null, an empty image string is sent.
     */
    private Bitmap outletBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_reg);

        Toolbar toolbar = findViewById(R.id.outlet_reg_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Dealer Registration");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        employeeId = loggedUserPref.getString("EMPLOYEE_ID", "");
        authToken = loggedUserPref.getString("AUTH_TOKEN", "");
        RSMRegionId = loggedUserPref.getInt("RSM_REGION_ID", 0);

        // Not cancelable, so the user cannot act during a request; every callback dismisses it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        outletTypeSpinner = findViewById(R.id.outlet_type_spinner);
        outletNameEditText = findViewById(R.id.outlet_name_edit_text);
        outletCodeEditText = findViewById(R.id.outlet_code_edit_text);
        outletAddressEditText = findViewById(R.id.outlet_address_edit_text);
        contactPersonEditText = findViewById(R.id.outlet_contact_person_edit_text);
        contactNoEditText = findViewById(R.id.outlet_contact_no_edit_text);
        locationText = findViewById(R.id.outlet_location_text);
        outletImageView = findViewById(R.id.outlet_reg_image_view);
        Button saveButton = findViewById(R.id.outlet_save_button);

        outletImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(OutLetRegActivity.this, ImagePickerActivity.class), SELECT_PICTURE);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerOutlet();
            }
        });

        // Location is requested before the network check, so it still runs when the screen opens
        // offline.
        getLocation();

        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(getApplicationContext(), "Please enable internet to continue", false);
            // Without the types call, the spinner has no adapter, so getSelectedItem() returns
            // null and registerOutlet stops at "Please select outlet type".
            return;
        }
        getOutletTypes();
    }

    private void getLocation() {
        locationText.setText("Finding location...");
        MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
            @Override
            public void gotLocation(final Location location) {
                // The last-known fallback reports from a timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (location != null) {
                            // For example, a latitude of 23.81 and a longitude of 90.41 are stored
                            // as "23.81,90.41".
                            geoLocation = location.getLatitude() + "," + location.getLongitude();
                            locationText.setText("Location: " + geoLocation);
                        } else {
                            locationText.setText("Location not found");
                        }
                    }
                });
            }
        };
        // A false return from MyLocation.getLocation is shown as a missing permission; while
        // geoLocation is empty, saving is refused.
        if (!new MyLocation().getLocation(this, locationResult)) {
            locationText.setText("Location permission is not granted");
        }
    }

    private void getOutletTypes() {
        progressDialog.show();
        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(this))
                .create(EmployeeApi.class);
        employeeApi.getOutletTypes().enqueue(new Callback<List<OutletType>>() {
            @Override
            public void onResponse(Call<List<OutletType>> call, Response<List<OutletType>> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.body() != null) {
                    // The prompt entry comes first; its id 0 marks no type chosen.
                    List<OutletType> outletTypes = new ArrayList<>();
                    outletTypes.add(new OutletType(0, "Select Outlet Type"));
                    outletTypes.addAll(response.body());
                    // ArrayAdapter shows each OutletType through its toString, using the
                    // cpl_date_item layout.
                    outletTypeSpinner.setAdapter(new ArrayAdapter<>(OutLetRegActivity.this, R.layout.cpl_date_item, outletTypes));
                } else {
                    // An error or empty body leaves the spinner without entries, which blocks
                    // saving at the type check.
                    Util.showToast(getApplicationContext(), "No outlet type", false);
                }
            }

            @Override
            public void onFailure(Call<List<OutletType>> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Util.showToast(getApplicationContext(), t.getMessage(), false);
            }
        });
    }

    private void registerOutlet() {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(getApplicationContext(), "Please enable internet to continue", false);
            return;
        }
        // Checks run in this order: network, type, name, address, contact person, contact number,
        // location. The first failure shows a toast and stops. The outlet code is not checked and
        // may be empty.
        OutletType outletType = (OutletType) outletTypeSpinner.getSelectedItem();
        // Id 0 is the prompt entry added in getOutletTypes.
        if (outletType == null || outletType.getOutletTypeId() == 0) {
            Util.showToast(getApplicationContext(), "Please select outlet type", true);
            return;
        }
        if (outletNameEditText.getText().toString().trim().equals("")) {
            Util.showToast(getApplicationContext(), "Please enter outlet name", true);
            return;
        }
        if (outletAddressEditText.getText().toString().trim().equals("")) {
            Util.showToast(getApplicationContext(), "Please enter outlet address", true);
            return;
        }
        if (contactPersonEditText.getText().toString().trim().equals("")) {
            Util.showToast(getApplicationContext(), "Please enter contact person", true);
            return;
        }
        if (contactNoEditText.getText().toString().trim().equals("")) {
            Util.showToast(getApplicationContext(), "Please enter contact no", true);
            return;
        }
        // Empty while the location is still being found or was not found; the user has to wait and
        // tap save again.
        if (geoLocation.equals("")) {
            Util.showToast(getApplicationContext(), "Location not found. Please wait", true);
            return;
        }

        // Shown before the photo is compressed, because the re-encoding below can take a
        // noticeable time.
        progressDialog.show();

        String imageString = "";
        if (outletBitmap != null) {
            // The first encoding uses Util.convertBase64Image. While the result is over 200 kb,
            // the image is encoded again at quality 90, then 80, and so on, with at most nine
            // re-encodings down to 10. For example, a photo of 350 kb that measures 180 kb at
            // quality 80 stops after two re-encodings.
            imageString = Util.convertBase64Image(outletBitmap);
            int quality = 90;
            // Keeps the photo under 200 kb, as the profile photo upload does.
            while (imageString != null && Util.getFileSizeInMBOrKB(imageString, true) > 200 && quality > 0) {
                imageString = Util.convertBase64ImageByQualtity(outletBitmap, quality);
                quality = quality - 10;
            }
        }

        // All text fields are trimmed the same way as in the validation, so the values checked are
        // the values sent; the type id comes from the spinner entry.
        RegisterOutlet registerOutlet = new RegisterOutlet(0,
                outletNameEditText.getText().toString().trim(),
                outletCodeEditText.getText().toString().trim(),
                outletAddressEditText.getText().toString().trim(),
                contactPersonEditText.getText().toString().trim(),
                contactNoEditText.getText().toString().trim(),
                geoLocation, RSMRegionId, imageString, employeeId, outletType.getOutletTypeId());

        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(this))
                .create(EmployeeApi.class);
        employeeApi.registerOutlet(registerOutlet).enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.body() != null) {
                    Util.showToast(getApplicationContext(), response.body().getMessage(), false);
                    // Only the exact message "Success" ends the screen with RESULT_OK. Any other
                    // message is shown and the form stays open for correction.
                    if (response.body().getMessage().equals("Success")) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                } else {
                    // An HTTP error or empty body keeps the form filled so the user can retry.
                    Util.showToast(getApplicationContext(), "Server Error", false);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A network failure dismisses the dialog and leaves all entered data in place.
                Util.showToast(getApplicationContext(), t.getMessage(), false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for any other request, is ignored and any earlier photo is
        // kept.
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
            // The picker returns a FileModel under "selectedImage"; its path is parsed as a Uri
            // and opened through the content resolver.
            FileModel fileModel = (FileModel) data.getSerializableExtra("selectedImage");
            if (fileModel == null) {
                return;
            }
            try {
                InputStream inputStream = getContentResolver().openInputStream(Uri.parse(fileModel.getFilePath()));
                Bitmap bitmap = inputStream == null ? null : BitmapFactory.decodeStream(inputStream);
                // An image that fails to decode leaves the previous photo and preview unchanged.
                if (bitmap != null) {
                    outletBitmap = bitmap;
                    outletImageView.setImageBitmap(bitmap);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Util.showToast(getApplicationContext(), "Invalid File Location", true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts as Back. No result is set, so the caller receives
            // RESULT_CANCELED.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
