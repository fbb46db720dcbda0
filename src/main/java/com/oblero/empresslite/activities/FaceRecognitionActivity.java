package com.oblero.empresslite.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.oblero.empresslite.FaceDetection.FileUtils;
import com.oblero.empresslite.R;
import com.oblero.empresslite.database.DatabaseHelper;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;
import com.google.android.cameraview.CameraView;
import com.tzutalin.dlib.Constants;
import com.tzutalin.dlib.FaceRec;
import com.tzutalin.dlib.VisionDetRet;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks the face of the employee given in the extras against the trained face data and, on a
 * match, opens PunchActivity for that employee. With needTrain (another employee's punch) the
 * employee's profile photo is first fetched from the server, saved as "<employeeId>.jpg" and
 * the recognizer is trained again.
 */
public class FaceRecognitionActivity extends AppCompatActivity {

    private static final int REQUEST_CAMERA_PERMISSION = 100;

    private CameraView mCameraView;
    private SpotsDialog progressDialog;
    private String employeeName, employeeId;
    private boolean needTrain;

    private String TAG = "FaceRecognitionActivity";

    private CameraView.Callback mCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d(TAG, "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d(TAG, "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            new recognizeAsync().execute(data);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_recognition);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        employeeName = getIntent().getExtras().getString("employeeName");
        employeeId = getIntent().getExtras().getString("employeeId");
        needTrain = getIntent().getExtras().getBoolean("needTrain", false);

        TextView employeeNameText = findViewById(R.id.faceRecEmployeeName);
        employeeNameText.setText(employeeName);

        mCameraView = findViewById(R.id.faceRecCameraView);
        mCameraView.addCallback(mCallback);

        Button verifyButton = findViewById(R.id.verifyFaceButton);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppGlobals.mFaceRec == null) {
                    Util.showToast(FaceRecognitionActivity.this, "Face data is not ready. Please try again.", false);
                } else if (mCameraView.isCameraOpened()) {
                    progressDialog.setMessage("Verifying face...");
                    progressDialog.show();
                    mCameraView.takePicture();
                }
            }
        });

        // Another employee's face data must be fetched and trained first. So must the own face
        // data when no recognizer has been trained since the app started (for example right
        // after login, which clears it).
        if (needTrain || AppGlobals.mFaceRec == null) {
            getEmployeeFaceData();
        }
    }

    /**
     * Fetch the employee's profile photo, save it as the employee's face image and train.
     */
    private void getEmployeeFaceData() {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        progressDialog.setMessage("Loading face data...");
        progressDialog.show();

        SharedPreferences loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        String authToken = loggedUserPref.getString("AUTH_TOKEN", "");

        ApiClient.resetApiClient();
        EmployeeApi apiInterface = ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(this)).create(EmployeeApi.class);
        Call<ResponseBody> profileCall = apiInterface.getUserProfilePicture(employeeId);

        profileCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Bitmap profileBitmap = null;
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        byte[] imageBytes = getBytesFromInputStream(response.body().byteStream());
                        profileBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (profileBitmap == null) {
                    progressDialog.dismiss();
                    Util.showToast(FaceRecognitionActivity.this, "Face data of this employee was not found.", true);
                    finish();
                    return;
                }
                new trainAsync().execute(profileBitmap);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Util.showToast(FaceRecognitionActivity.this, t.getMessage(), true);
                finish();
            }
        });
    }

    /**
     * Read the whole stream into a byte array.
     */
    public static byte[] getBytesFromInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
        inputStream.close();
        return outputStream.toByteArray();
    }

    private boolean isEmployeeLabel(String label) {
        // The employee's face images are "<employeeId>.jpg" (profile photo) and
        // "<employeeId>1.jpg" (recent match), so both labels are the employee.
        return label.equals(employeeId) || label.equals(employeeId + "1");
    }

    private void onFaceMatched(Bitmap faceBitmap) {
        // The own recent match is kept for AttendanceMenuActivity, which trains on it.
        if (!needTrain) {
            DatabaseHelper db = new DatabaseHelper(this);
            db.FaceRecognisionDelete(employeeId);
            db.FaceRecognisionInsertImg(faceBitmap, employeeId);
            db.close();
        }

        Intent punchIntent = new Intent(this, PunchActivity.class);
        punchIntent.putExtra("employeeId", employeeId);
        startActivity(punchIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCameraView.setFacing(CameraView.FACING_FRONT);
            mCameraView.start();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraView.stop();
    }

    /**
     * Saves the profile photo as "<employeeId>.jpg", makes sure the models exist and trains a new
     * recognizer into AppGlobals.
     */
    private class trainAsync extends AsyncTask<Bitmap, Void, Void> {

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            Context context = FaceRecognitionActivity.this;
            File imageDirectory = new File(Constants.getDLibImageDirectoryPath(context));
            if (!imageDirectory.exists()) {
                imageDirectory.mkdirs();
            }
            if (!(new File(Constants.getFaceShapeModelPath(context))).exists())
                FileUtils.copyFileFromRawToOthers(context, R.raw.shape_predictor_5_face_landmarks, Constants.getFaceShapeModelPath(context));
            if (!(new File(Constants.getFaceDescriptorModelPath(context))).exists())
                FileUtils.copyFileFromRawToOthers(context, R.raw.dlib_face_recognition_resnet_model_v1, Constants.getFaceDescriptorModelPath(context));

            try {
                FileOutputStream out = new FileOutputStream(new File(imageDirectory, employeeId + ".jpg"));
                bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FaceRec faceRec = new FaceRec(Constants.getDLibDirectoryPath(context));
            faceRec.train();
            AppGlobals.mFaceRec = faceRec;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
        }
    }

    /**
     * Recognizes the face in the picture; a match with this employee opens the punch screen.
     */
    private class recognizeAsync extends AsyncTask<byte[], Void, Boolean> {

        private Bitmap faceBitmap;

        @Override
        protected Boolean doInBackground(byte[]... data) {
            faceBitmap = BitmapFactory.decodeByteArray(data[0], 0, data[0].length);
            if (faceBitmap == null) {
                return false;
            }
            List<VisionDetRet> results = AppGlobals.mFaceRec.recognize(faceBitmap);
            for (VisionDetRet result : results) {
                if (isEmployeeLabel(result.getLabel())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean matched) {
            progressDialog.dismiss();
            if (matched) {
                onFaceMatched(faceBitmap);
            } else {
                Util.showToast(FaceRecognitionActivity.this, "Face not matched", false);
            }
        }
    }
}
