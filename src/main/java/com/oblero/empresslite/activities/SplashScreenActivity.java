/*
 * Decides where the app goes at launch. onCreate either asks for runtime permissions, when the
 * disclosure flag is already set, or opens the disclosure screen; the permission result then calls
 * proceedToValidation, which routes by network state, the stored employee id and the login and
 * field-force flags to the main screen, the login screen or face-recognition setup. Setup empties
 * the dlib image directory, makes sure the employee's profile JPEG is there (downloading it when
 * absent), then a background task copies the two model files and trains a shared FaceRec before
 * routing by login status. Fields read in onCreate are the shared state every later step reads.
 */
package com.oblero.empresslite.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.oblero.empresslite.R;
import com.oblero.empresslite.backgroundservice.MyLocation;
import com.oblero.empresslite.database.DatabaseHelper;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;
import com.tzutalin.dlib.Constants;
import com.tzutalin.dlib.FaceRec;
import com.tzutalin.dlib.FileUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code get no action there.
     */
    private static final int REQUEST_PERMISSION = 10;

    private ProgressBar loadingBar;
    /**
     * preferences holds login state (token, employee id, login and field-force flags);
     * discolsurePrefarance is read only for the flag telling whether the disclosure screen has
     * been accepted.
     */
    private SharedPreferences preferences,discolsurePrefarance;
    /**
     * Both default to "" when missing; an empty employeeId sends the user to login in
     * proceedToValidation, and authToken is only sent with the profile picture request.
     */
    private String employeeId, authToken;
    private String TAG = "SplashScreenActivity";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Log.e("SplashScreenActivity","SplashScreenActivity");

        loadingBar = findViewById(R.id.loadingBar);

        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        discolsurePrefarance = getSharedPreferences("IN_APP_DISCLOSURE", MODE_PRIVATE);

        Log.e("Oncreate", "onCreateCall =>> " + discolsurePrefarance.getBoolean("IS_IN_APP_DISCLOUSER", false));

        // Without the flag the disclosure screen is started on top and no permission request is
        // made here; this activity is not finished, so it stays underneath.
        if (discolsurePrefarance.getBoolean("IS_IN_APP_DISCLOUSER", false)) {
            requestSelfPermission();
        } else {
            startActivity(new Intent(SplashScreenActivity.this,InAppDisclosureActivity.class));

        }


        // Reading these after requestPermissions is still in time: the permission result is
        // delivered later through onRequestPermissionsResult, which is what reaches
        // proceedToValidation.
        authToken = preferences.getString("AUTH_TOKEN", "");
        employeeId = preferences.getString("EMPLOYEE_ID", "");

        TextView versionText = findViewById(R.id.versionText);
        // Fixed text, not read from the package info.
        versionText.setText("Version 3.3.3");


    }

    /**
     * Logs carrier and cell details, registers a cell-location listener and asks MyLocation for a
     * fix, showing the coordinates in a toast; it stops early when neither location permission is
     * granted.
     */
    private void fetchOffLineLocation() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        // Returns only when both fine and coarse are denied; either one granted is enough to
        // continue.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        String networkOperator = telephonyManager.getNetworkOperator();
        int MCC, MNC;
        // The operator string is split after three characters: for "31005" MCC is 310 and MNC is
        // 5, since parseInt drops the leading zero of "05".
        if (!TextUtils.isEmpty(networkOperator)) {
            MCC = Integer.parseInt(networkOperator.substring(0, 3));
            MNC = Integer.parseInt(networkOperator.substring(3));
            Log.e("Splash Screen", "MCC :" + MCC);
            Log.e("Splash Screen", "MNC :" + MNC);
        }

        Log.e("Splash Screen", "TelephonyManager :" + telephonyManager.getNetworkType());
        Log.e("Splash Screen", "Cell Info : " + telephonyManager.getAllCellInfo());
        Log.e("Splash Screen", "Cell Identity: " + ((CellInfoLte)telephonyManager.getAllCellInfo().get(0)).getCellIdentity());

        // The listener only logs each reported cell location change; nothing here acts on it.
        telephonyManager.listen(new PhoneStateListener() {
            @Override
            public void onCellLocationChanged(CellLocation location) {
                super.onCellLocationChanged(location);
                Log.e("Splash Screen", "onCellLocationChanged : " + location.toString());
            }
        }, PhoneStateListener.LISTEN_CELL_LOCATION);

        MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
            @Override
            public void gotLocation(final Location location) {
                // A null location shows nothing; otherwise the toast shows latitude and longitude
                // on two lines.
                if (location != null)
                    Util.showToast(SplashScreenActivity.this, "Latitude: " + location.getLatitude() + "\nLongitude: " + location.getLongitude(), true);
            }
        };
        MyLocation myLocation = new MyLocation();
        myLocation.getLocation(this, locationResult);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code fall through with no action.
        if (requestCode == REQUEST_PERMISSION) {
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
            // Below SDK 29 six permissions are requested but only results 0 to 4 are checked, so
            // the sixth result, ACCESS_BACKGROUND_LOCATION, does not affect the outcome. A denial
            // among the checked ones asks again while the system would still show its dialog;
            // once it answers by itself (don't ask again), the splash goes on without them.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED
                    && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                proceedToValidation();
            } else if (Util.canAskAgain(this, permissions)) {
                // Asking again comes back into this callback, so repeated denials cycle until
                // Util.canAskAgain returns false.
                requestSelfPermission();
            } else {
                proceedToValidation();
            }
            }
            else{
                // From SDK 29 five permissions are requested and results 0 to 3 are checked, so
                // the fifth result, ACCESS_FINE_LOCATION, does not affect the outcome. A denial
                // among the checked ones asks again while the system would still show its dialog,
                // and otherwise the splash goes on without them.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    proceedToValidation();
                } else if (Util.canAskAgain(this, permissions)) {
                    requestSelfPermission();
                } else {
                    proceedToValidation();
                }
            }
        }
    }

    /**
     * Offline, a logged-in user goes straight to the main screen and anyone else stays on the
     * splash with no further step. Online, an empty id leads to login after three seconds; a
     * field-force user always gets face setup; otherwise a logged-in user reaches the main screen
     * after three seconds and a logged-out one gets face setup.
     */
    private void proceedToValidation() {

        if (!Util.haveNetworkConnection(this)) {
            if (preferences.getBoolean("EMPLOYEE_LOGGEDIN_STATUS", false)) {
                loadingBar.setVisibility(View.GONE);
                launchMainActivity();
            }
            // Returning here without launching anything is what leaves an offline, logged-out user
            // on the splash.
            return;
        }

        if (!employeeId.equals("")) {
            if (!preferences.getBoolean("IS_FIELD_FORCE", false)) {
                if (preferences.getBoolean("EMPLOYEE_LOGGEDIN_STATUS", false)) {
                    loadingBar.setVisibility(View.VISIBLE);
                    // Handler() with no argument uses the current thread's looper, the main thread
                    // here, so the runnable may touch views; the 3000 ms delay keeps the splash
                    // visible for three seconds.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.GONE);
                            launchMainActivity();
                        }
                    }, 3000);
                } else {
                    Log.e("initFaceRecLibrary","initFaceRecLibrary initFaceRecLibrary initFaceRecLibrary");
                    initFaceRecLibrary();
                }
            } else {
                Log.e("initFaceRecLibrary","initFaceRecLibrary initFaceRecLibrary initFaceRecLibrary");
                initFaceRecLibrary();
            }
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingBar.setVisibility(View.GONE);
                    // finish removes the splash so Back from login does not return to it.
                    startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class).putExtra("callRegistration", false));
                    finish();
                }
            }, 3000);
        }
    }

    /**
     * Initialize facial recognition library, fetching the profile picture from server if it does not exist
     */
    private void initFaceRecLibrary() {

        // This empties the same directory the picture path below points into, so the picture is
        // normally downloaded again before training.
        deleteExistingTrainData();

        // For employeeId "E123" the path is the dlib image directory followed by "/E123.jpg";
        // saveProfileImageInStorage writes to the same name.
        String imagePath = Constants.getDLibImageDirectoryPath(this) +
                File.separator + employeeId + ".jpg";

        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            new initRecAsync().execute();
        } else {
            ApiClient.resetApiClient();
            // The client is built with the AUTH_TOKEN read in onCreate and the IMEI from Util; the
            // call asks for the picture of this employee id.
            EmployeeApi apiInterface = ApiClient.getClient(AppGlobals.BASE_URL, authToken,Util.getIMEI(this)).create(EmployeeApi.class);
            Call<ResponseBody> profileCall = apiInterface.getUserProfilePicture(employeeId);

            // Retrofit runs the call off the main thread and on Android delivers these callbacks
            // on the main thread, so they can change views and start activities.
            profileCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            // The whole body is read into memory and decoded to a Bitmap, which
                            // saveProfileImageInStorage writes out before starting training.
                            byte[] imageBytes = FaceRecognitionActivity.getBytesFromInputStream(response.body().byteStream());
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                            saveProfileImageInStorage(decodedByte);
                        } catch (IOException e) {
                            e.printStackTrace();

                            SharedPreferences preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
                            if (preferences.getBoolean("IS_FIELD_FORCE", false)) {
                                Util.stopAllScheduler(SplashScreenActivity.this);

                                DatabaseHelper databaseHelper = new DatabaseHelper(SplashScreenActivity.this);
                                databaseHelper.dropAllTables();
                                databaseHelper.close();
                                AppGlobals.mFaceRec = null;
                            }
                            preferences.edit().clear().apply();


                            // The alert is skipped when the activity is already finishing, since a
                            // dialog needs a live window.
                            if (!isFinishing())
                                showAlert("Error!", "Something went wrong. Please restart Empress Lite.", false);
                        }
                    } else {
                        loadingBar.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingBar.setVisibility(View.GONE);
                                startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class).putExtra("callRegistration", false));
                                finish();
                            }
                        }, 3000);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    SharedPreferences preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
                    if (preferences.getBoolean("IS_FIELD_FORCE", false)) {
                        Util.stopAllScheduler(SplashScreenActivity.this);

                        DatabaseHelper databaseHelper = new DatabaseHelper(SplashScreenActivity.this);
                        databaseHelper.dropAllTables();
                        databaseHelper.close();
                        AppGlobals.mFaceRec = null;
                    }
                    preferences.edit().clear().apply();

                    if (!isFinishing())
                        showAlert("Error!", "Something went wrong. Please restart Empress Lite...", false);
                }
            });
        }
    }

    /**
     * Show alert dialog for generic purpose
     */
    private void showAlert(String title, String message, final boolean checkPermission) {
        // The dialog is not cancelable, so only "Try Again" closes it; when checkPermission is
        // true that button restarts the permission flow, which leads back through
        // proceedToValidation.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

        builder.setCancelable(false);
        builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkPermission)
                    requestSelfPermission();
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.setTitle(title);
        dialog.setMessage(message);

        // The title and message views are looked up only after show, because the dialog builds its
        // content when first shown; earlier lookups would find nothing.
        dialog.show();

        // Colours are set on the shown views so the text matches the custom dialog style.
        TextView alertTitleText = dialog.findViewById(R.id.alertTitle);
        TextView alertMessageText = dialog.findViewById(android.R.id.message);
        alertTitleText.setTextColor(getResources().getColor(R.color.white));
        alertMessageText.setTextColor(getResources().getColor(R.color.white));

        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setBackgroundColor(getResources().getColor(R.color.primaryText));
        button.setTextColor(getResources().getColor(R.color.chipColor));
    }

    /**
     * Launch main page with dashboard
     */
    private void launchMainActivity() {
        // finish keeps Back from returning to the splash.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Launch login activity
     */
    private void launchLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class).putExtra("callRegistration", false));
        finish();
    }

    /**
     * Delete previously trained user details
     */
    private void deleteExistingTrainData() {
        // Each entry directly inside the directory is deleted and the delete results are not
        // checked; an absent directory is left alone.
        File dlibDirectory = new File(Constants.getDLibImageDirectoryPath(this));
        if (dlibDirectory.exists()) {
            for (String fileName : dlibDirectory.list()) {
                new File(dlibDirectory, fileName).delete();
            }
        }
    }

    /**
     * Save profile image as JPEG in the dlib image directory and start training
     */
    private void saveProfileImageInStorage(Bitmap bitmap) {
        // The parent directory is created if missing, since the stream below cannot open a file in
        // a directory that does not exist.
        File file = new File(Constants.getDLibImageDirectoryPath(this), employeeId + ".jpg");
        file.getParentFile().mkdirs();

        // JPEG at quality 100; try-with-resources closes the stream, and a write failure is only
        // printed.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Training starts whether or not the write above succeeded.
        new initRecAsync().execute();
    }

    /**
     * Request for self permissions
     */
    private void requestSelfPermission() {
        // onRequestPermissionsResult checks results by position, so its indexes refer to this
        // order; reordering either array changes which permission the check ignores.
        ActivityCompat.requestPermissions(this,
                Build.VERSION.SDK_INT<Build.VERSION_CODES.Q?new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION}:
                        new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}
                , REQUEST_PERMISSION);
    }

    /**
     * Class to copy required model file and train the facial recognition library
     */
    private class initRecAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Shows progress on the main thread before the copying and training run in
            // doInBackground.
            loadingBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Three cases follow: the directory is missing and gets created, so the image
            // directory and both raw model files are set up; it is missing and cannot be created,
            // so an alert is shown; or it exists, so only missing pieces are created or copied.
            File dlibDirectory = new File(Constants.getDLibDirectoryPath(SplashScreenActivity.this));

            if (!dlibDirectory.exists()) {
                boolean result = dlibDirectory.mkdirs();
                if (result) {
                    File mFileImageDlib = new File(Constants.getDLibImageDirectoryPath(
                            SplashScreenActivity.this));
                    mFileImageDlib.mkdirs();
                    File faceShapeModel = new File(
                            Constants.getFaceShapeModelPath(SplashScreenActivity.this));

                    if (!faceShapeModel.exists()) {
                        FileUtils.copyFileFromRawToOthers(SplashScreenActivity.this,
                                R.raw.shape_predictor_5_face_landmarks,
                                Constants.getFaceShapeModelPath(SplashScreenActivity.this));
                    }

                    File faceDescriptorModel = new File(Constants.getFaceDescriptorModelPath(SplashScreenActivity.this));
                    if (!faceDescriptorModel.exists()) {
                        FileUtils.copyFileFromRawToOthers(SplashScreenActivity.this, R.raw
                                        .dlib_face_recognition_resnet_model_v1,
                                Constants.getFaceDescriptorModelPath(SplashScreenActivity.this));
                    }

                } else {
                    // The alert is shown on the UI thread, and the task is cancelled so the screen
                    // stays on it until "Try Again".
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlert("Warning", "You mobile needs more space to run Empress Lite. " +
                                    "Please clear space and try again", true);
                        }
                    });
                    // cancel(false) lets doInBackground continue but makes AsyncTask call
                    // onCancelled instead of onPostExecute, so no navigation follows.
                    cancel(false);
                }
            } else {
                File mFileImageDlib = new File(Constants.getDLibImageDirectoryPath(SplashScreenActivity.this));
                if (!mFileImageDlib.exists()) {
                    mFileImageDlib.mkdirs();
                }
                File faceShapeModel = new File(
                        Constants.getFaceShapeModelPath(SplashScreenActivity.this));

                if (!faceShapeModel.exists()) {
                    FileUtils.copyFileFromRawToOthers(SplashScreenActivity.this,
                            R.raw.shape_predictor_5_face_landmarks,
                            Constants.getFaceShapeModelPath(SplashScreenActivity.this));
                }

                File faceDescriptorModel = new File(
                        Constants.getFaceDescriptorModelPath(SplashScreenActivity.this));
                if (!faceDescriptorModel.exists()) {
                    FileUtils.copyFileFromRawToOthers(SplashScreenActivity.this, R.raw
                                    .dlib_face_recognition_resnet_model_v1,
                            Constants.getFaceDescriptorModelPath(SplashScreenActivity.this));
                }
            }
            // The recognizer is built over the dlib directory and trained here on the background
            // thread; it is kept in the static AppGlobals field that the error paths above reset
            // to null.
            AppGlobals.mFaceRec = new FaceRec(Constants.getDLibDirectoryPath(SplashScreenActivity.this));
            AppGlobals.mFaceRec.train();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadingBar.setVisibility(View.GONE);

            // A field-force user who is not logged in also reaches login after training.
            if (preferences.getBoolean("EMPLOYEE_LOGGEDIN_STATUS", false)) {
                launchMainActivity();
            } else {

                launchLoginActivity();
            }
        }
    }

    /**
     * Computes free bytes in the app's files directory and logs them in gigabytes. For 1,000,000
     * free blocks of 4096 bytes: 4,096,000,000 bytes, /1024 gives 4,000,000 KB, /1024 gives
     * 3906.25 MB, /1024 about 3.81 GB.
     */
    public void getAvailableInternalMemorySize() {
        File path = getFilesDir();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;

        // The long getters exist from API 18; older devices use the int versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        // The division by 1024 is in long arithmetic, so any remainder below one kilobyte is
        // dropped before the value becomes a double.
        double sizeInMB = Double.parseDouble(String.valueOf(availableBlocks * blockSize / 1024)) / 1024;
        double sizeInGB = sizeInMB / 1024;

        Log.e(TAG, "Storage in GB: " + sizeInGB);
    }
}
