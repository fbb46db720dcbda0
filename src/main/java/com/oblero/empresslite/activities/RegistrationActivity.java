/*
 * Registration screen that collects a login id, a password and a face photo, then sends them to
 * the server with a device identifier and a summary of the phone. onCreate asks for phone-state
 * and location permissions and wires up the views. The photo comes back as a file path from a
 * camera activity and is decoded into profileImageBitmap. The register button runs
 * createNewEmployee, which checks permissions, network and the three inputs. ImageAsyncTask then
 * shrinks the photo off the main thread, and its onPostExecute hands the Base64 result to
 * registerNewEmployee. progressDialog is shown before validation and dismissed on every failed
 * check and in every server callback.
 */
package com.oblero.empresslite.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.oblero.empresslite.FaceDetection.FaceDetectCameraActivity;
import com.oblero.empresslite.R;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.ApiResponseMessage;
import com.oblero.empresslite.model.RegisterUser;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationActivity extends AppCompatActivity{

    private ImageView profileImage;
    /**
     * Request code for the system camera intent started by selectImage.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 30;
    /**
     * Request code shared by every call to requestSelfPermission and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 10;
    /**
     * Null until a photo has been captured. createNewEmployee refuses to register while it is
     * null, and a successful registration sets it back to null.
     */
    private Bitmap profileImageBitmap;
    /**
     * Filled in createNewEmployee just before the upload starts, and sent in the request body.
     */
    private String deviceIMEINumber;
    private SpotsDialog progressDialog;
    /**
     * Set by createImageFile to the absolute path of the file it just created.
     */
    String imageFilePath;
    private EditText idTextRegistration;
    private EditText passwordTextRegistration;
    private AppCompatCheckBox checkBox;
    /**
     * Request code used by both in-app camera activities; onActivityResult only reads results that
     * carry this code.
     */
    private final int CAPTURE_IMAGE = 100;

    /**
     * Makes an empty JPEG in the app's own external Pictures directory, named like
     * IMG_<yyyyMMdd_HHmmss>_<random digits>.jpg. createTempFile adds the random part, so two calls
     * in the same second still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        imageFilePath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the ViewPump library can step in when this activity's views
        // are inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // Panning the window keeps the layout at full size when the keyboard opens, so the focused
        // field stays visible.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The dialog cannot be cancelled, so the user cannot dismiss it while validation or the
        // upload runs. createNewEmployee replaces this message before showing it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Verifying User...")
                .setCancelable(false).build();
        // Asked up front because createNewEmployee will not register without phone-state and
        // coarse-location permission.
        requestSelfPermission();

        initializeXMLField();
    }

    public void addProfileImage(View view)  {
        openCamera();
    }

    private void openCamera() {
        // Lollipop and above get the face-detection camera, older versions get CameraActivity.
        // Both get type 1 and the same request code, so onActivityResult handles either one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(new Intent(this, FaceDetectCameraActivity.class).putExtra("type", 1), CAPTURE_IMAGE);
        } else {
            startActivityForResult(new Intent(this, CameraActivity.class).putExtra("type", 1), CAPTURE_IMAGE);
        }
    }

    public void createNewEmployee() {
        // Only coarse location and phone state are checked here. If either is missing, all three
        // permissions are asked for again and nothing is sent.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED){
            // An empty identifier is replaced by a fixed string in the request body. The API
            // client in registerNewEmployee is still built from Util.getIMEI directly.
            if (Util.getIMEI(this).equals("")){
             deviceIMEINumber = "secureIMEI";
            }else{
                deviceIMEINumber = Util.getIMEI(this);
            }

             // The dialog is shown before the checks, so each failing branch below has to dismiss
             // it itself.
             progressDialog.setMessage("Registering...");
            progressDialog.show();

            if (!Util.haveNetworkConnection(this)){
               if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Util.showToast(getApplicationContext(),"Please enable internet to continue", true);
            }else{
                 // The checks run in this order: photo, then id, then password. Only the first one
                 // that fails is reported.
                 if (profileImageBitmap==null){
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    showErrorDialog(RegistrationActivity.this, "Please add profile image","profileImage");
                }else if (idTextRegistration.getText().toString().trim().isEmpty()){
                     if (progressDialog.isShowing()){
                         progressDialog.dismiss();
                     }
                     idTextRegistration.setError("Please enter your login id");

                 } else if (passwordTextRegistration.getText().toString().trim().isEmpty()){
                     if (progressDialog.isShowing()){
                         progressDialog.dismiss();
                     }
                     passwordTextRegistration.setError("Please enter your password");
                 } else {
                     // The dialog stays up through compression and the network call, and the
                     // Retrofit callbacks in registerNewEmployee dismiss it.
                     new ImageAsyncTask().execute();
                }
            }
        }else{
            requestSelfPermission();
        }
    }

    private void initializeXMLField() {
        profileImage = findViewById(R.id.register_activity_profile_image);
        idTextRegistration = findViewById(R.id.idTextRegistration);
        passwordTextRegistration = findViewById(R.id.passwordTextRegistration);

        Button registerButton = findViewById(R.id.registerButton);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createNewEmployee();
            }
        });

        checkBox = findViewById(R.id.passwordBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Ticked shows the password as plain text, unticked masks it again.
                    passwordTextRegistration.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordTextRegistration.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void requestSelfPermission() {
        // All three permissions go in one request so the system shows a single combined prompt,
        // and the result comes back under REQUEST_PERMISSION.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);
    }

    /**
     * Opens the system camera to write into a new app file. Camera and storage permission are
     * asked for one at a time; after a camera grant, onRequestPermissionsResult calls this method
     * again. The storage request uses code 2, and onRequestPermissionsResult has no case for it.
     */
    private void selectImage() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                // start capture image activity
                Intent captureImageActivity = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Goes on only if some installed app can handle the capture intent; otherwise
                // nothing happens.
                if (captureImageActivity.resolveActivity(getPackageManager()) != null) {
                    // create the file where the camera photo should go
                    File imageFile = null;
                    try {
                        // If the file cannot be created, the exception is ignored, imageFile stays
                        // null and no camera is started.
                        imageFile = createImageFile();
                    } catch (IOException ignored) {
                    }
                    if (imageFile != null) {
                        // A FileProvider content URI lets the camera app write into this app's
                        // private file. The authority string must match the provider declared for
                        // the app.
                        Uri imageUri = FileProvider.getUriForFile(this, "com.oblero.empresslite.provider", imageFile);
                        captureImageActivity.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(captureImageActivity, REQUEST_TAKE_PHOTO);
                    }
                }
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful capture must return extras holding "filePath". That file is decoded at full
        // size and shown as the profile image.
        if (requestCode == CAPTURE_IMAGE && resultCode == RESULT_OK) {
                profileImageBitmap = BitmapFactory.decodeFile(data.getExtras().getString("filePath"));
                profileImage.setImageBitmap(profileImageBitmap);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // On a camera grant, selectImage runs again, where the storage check comes next. On a
            // denial, nothing happens.
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                }
                break;

            case REQUEST_PERMISSION:
                // Index 0 is phone state and index 1 is fine location. If either is denied, all
                // three permissions are requested again, once, while the system would still show
                // its dialog for it. Coarse location is not checked here, but createNewEmployee
                // checks it before registering and asks again.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    requestSelfPermission();
                } else if (!(grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestSelfPermission();
                }
        }
    }


    /**
     * Shrinks the profile bitmap to a Base64 string of at most 0.30 MB (or the smallest at quality 0),
     * then submits the registration.
     */
    public class ImageAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written on the background thread and read in onPostExecute on the main thread once the
         * task has finished.
         */
        String imageData;
        @Override
        protected Void doInBackground(Void... voids) {

            // The first encoding uses Util's default quality, so the loop below only runs if that
            // result is above 0.30 MB.
            imageData = Util.convertBase64Image(profileImageBitmap);
            // Re-encoding starts at quality 90 and drops by 10 on each pass. An image still above
            // 0.30 MB at 90 is tried at 80, then 70, and so on down to 0.
            int qualityPercent = 90;
            // lower the quality step by step until the encoded image is at most 0.3 MB, or quality 0 is reached
            while (Util.getFileSizeInMB(imageData)>0.30 && qualityPercent >= 0){
                // There are at most ten passes, at qualities 90 through 0. After the pass at 0 the
                // counter reaches -10 and the loop stops, so the last encoding is sent even if it
                // is still above 0.30 MB.
                imageData = Util.convertBase64ImageByQualtity(profileImageBitmap, qualityPercent);
                qualityPercent = qualityPercent-10;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so registerNewEmployee can read the EditTexts and start the
            // call.
            registerNewEmployee(imageData);
        }
    }

    /**
     * errorType decides what Yes does: "network" and "profileImage" only close the dialog, and
     * "gps" opens location settings first. Any other value leaves the dialog open.
     */
    private void showErrorDialog(Context context, String message, final String errorType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (errorType.equals("network")) {
                    dialog.dismiss();
                } else if (errorType.equals("gps")) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                     startActivity(intent);
                    dialog.dismiss();
                }else if (errorType.equals("profileImage")){
                    dialog.dismiss();
                }
            }
        });
        AlertDialog d = builder.create();
        d.setMessage(message);
        d.show();

        // The message view and button are looked up only after show(), because AlertDialog creates
        // them when it is shown.
        TextView messageText = d.findViewById(android.R.id.message);
        Button btnOK = d.getButton(DialogInterface.BUTTON_POSITIVE);

        messageText.setTextColor(getResources().getColor(R.color.white));
        btnOK.setTextColor(getResources().getColor(R.color.chipColor));
        btnOK.setBackgroundColor(getResources().getColor(R.color.primaryText));

    }

    private void registerNewEmployee(String imageData) {
        // The client is reset, then built with an empty auth token string, since this call comes
        // before any login.
        ApiClient.resetApiClient();
        String idTxt = idTextRegistration.getText().toString().trim();
        String passwordTxt = passwordTextRegistration.getText().toString().trim();

        EmployeeApi employeeApi = ApiClient.getClient(AppGlobals.BASE_URL, "", Util.getIMEI(this)).create(EmployeeApi.class);
        // The two "0.00" strings fill RegisterUser's coordinate-like slots with fixed values. The
        // id and password are trimmed here again, as the validation did.
        Call<ApiResponseMessage> call = employeeApi.registerUser(new RegisterUser(idTxt,"0.00", "0.00",
                deviceIMEINumber,passwordTxt, imageData,getPhoneDetails()));
        call.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                if (response.isSuccessful()) {
                    // Only an exact, case-sensitive "Success" counts as registered. Any other
                    // message is shown to the user as a toast.
                    if (response.body().getMessage().equals("Success")) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The form and photo are cleared before finish(), so nothing from this
                        // registration is left in them.
                        idTextRegistration.setText("");
                        passwordTextRegistration.setText("");
                         profileImage.setImageResource(R.drawable.people);
                         profileImageBitmap =null;
                         Util.showToast(getApplicationContext(), "Registration successfully completed", true);
                         finish();
                    }else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // If reading the body's message throws, a generic message is shown
                        // instead.
                        try {
                            Util.showToast(getApplicationContext(), response.body().getMessage(), true);
                        } catch (Exception e) {
                            Util.showToast(getApplicationContext(), "Something went wrong! Please try again", true);
                        }
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // HTTP error responses show a generic message, not the server body.
                    Util.showToast(getApplicationContext(), "Something went wrong! Please try again", true);
                }
            }
            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Network or conversion failures show the Throwable's own message.
                Util.showToast(getApplicationContext(), t.getMessage(), true);
            }
        });
    }

    /**
     * Opens the system location settings screen, the same action as the "gps" branch of
     * showErrorDialog.
     */
    private void turnGPSOn(){
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void gotoLoginActivity(View view) {
        // Closes this screen and returns to the activity below it in the back stack.
        finish();
    }

    public void loadEmpressPage(View view) {
        // Opens a fixed web page in whatever app handles ACTION_VIEW for http links.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.hrvendor.example/"));
        startActivity(intent);
    }

    public void setURL(View view) {
        // Opens URLActivity on top of this screen; this one stays in the back stack.
        startActivity(new Intent(RegistrationActivity.this,URLActivity.class));
    }

    private String getPhoneDetails()
    {
        // Builds one line like "Manufacturer: <m> brand: <b> Model: <model> OS Version:
        // <release>(API - <n>)", which is sent with the registration.
        String details = "";
        details= details+"Manufacturer: "+Build.MANUFACTURER;
        details =details+ " brand: " + Build.BRAND;
        details =details+ " Model: " + Build.MODEL;
        details =details+" OS Version: " + Build.VERSION.RELEASE + "(API - "+Build.VERSION.SDK_INT+")";

        return details;
    }

}
