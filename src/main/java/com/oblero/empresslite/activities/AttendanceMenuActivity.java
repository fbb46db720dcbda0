/*
 * Shows the attendance menu as a two-column grid and sends each tap to attendance history,
 * outstation or the punch flow. The punch entry appears only when the logged-in employee is
 * flagged as field force in shared preferences. On every resume it reads the latest face match
 * from the local database. When that match belongs to the logged-in employee and carries an image,
 * it replaces the employee's recent-match JPEG in the dlib image directory and retrains the shared
 * face recognizer on a background task. The menu code stored in each MenuItems is what links the
 * adapter's click position to the switch in openMenu.
 */
package com.oblero.empresslite.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.FaceDetection.FileUtils;
import com.oblero.empresslite.R;
import com.oblero.empresslite.adapter.MenuAdapter;
import com.oblero.empresslite.database.DatabaseHelper;
import com.oblero.empresslite.dialog.OthersUserAttendanceIdInputDialogFragment;
import com.oblero.empresslite.interfaces.OnClickListener;
import com.oblero.empresslite.model.FaceRecentMatch;
import com.oblero.empresslite.model.MenuItems;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.GridSpacingItemDecoration;
import com.oblero.empresslite.utils.Util;
import com.tzutalin.dlib.Constants;
import com.tzutalin.dlib.FaceRec;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AttendanceMenuActivity extends AppCompatActivity {

    /**
     * Backs the adapter. The click handler indexes into it by adapter position, so its order must
     * match what the grid shows.
     */
    private List<MenuItems> menuItemsAttendance = new ArrayList<>();
    private RecyclerView attendanceMenuRecyclerView;
    /**
     * Assigned in onCreate and read later by onResume and the punch dialog, which the activity
     * lifecycle always runs after onCreate.
     */
    private SharedPreferences loggedUserPref;
    /**
     * Both default to an empty string when the keys are absent. employeeId also names the
     * recent-match file, so an id of E12 gives E121.jpg.
     */
    private String employeeId,employeeName;
    /**
     * Replaced in onResume by the database result, which can be null when no match is stored.
     */
    private FaceRecentMatch faceRecentMatch;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation for this screen passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_menu);

        Toolbar toolbar = findViewById(R.id.attendance_activity_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Attendance");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF",Context.MODE_PRIVATE);
        employeeId = loggedUserPref.getString("EMPLOYEE_ID", "");
        employeeName = loggedUserPref.getString("EMPLOYEE_NAME", "");

        faceRecentMatch  = new FaceRecentMatch();

        getMenuList();

    }

    private void getMenuList() {

        // Clearing first keeps a repeated call from adding the entries twice.
        menuItemsAttendance.clear();
        // Non-field-force users get only two tiles, My Attendance and Outstation, so list
        // positions shift by one compared with field-force users.
        if (loggedUserPref.getBoolean("IS_FIELD_FORCE", false)) {
            menuItemsAttendance.add(new MenuItems(1, "Punch", "Punch", "0", false, true, ""));
        }
        menuItemsAttendance.add(new MenuItems(2, "MyAttendance", "My Attendance", "0", false, true, ""));
        menuItemsAttendance.add(new MenuItems(3, "Outstation", "Outstation", "0", false, true, ""));

        setMenuInLayout();
    }

    private void setMenuInLayout() {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onItemClickListener(View itemView, int position) {
                // The menu code, not the position or id, decides which screen opens, so reordering
                // entries is safe as long as the codes stay the same.
                String menuCode = menuItemsAttendance.get(position).getMenuCode();
                setMenuOnClickListener(menuCode);
            }
        };
        MenuAdapter menuAdapter = new MenuAdapter(this, menuItemsAttendance, onClickListener);

        attendanceMenuRecyclerView = findViewById(R.id.attendanceRecyclerView);

        // The layout manager and spacing decoration are added only once. Decorations accumulate on
        // a RecyclerView, so adding one on every call would stack the spacing.
        if (attendanceMenuRecyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
            attendanceMenuRecyclerView.setLayoutManager(mLayoutManager);
            // Two columns with 8dp spacing, converted to pixels for the device density.
            attendanceMenuRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, Util.dpToPx(this, 8), true));
        }

        attendanceMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());
        attendanceMenuRecyclerView.setAdapter(menuAdapter);

    }

    private void setMenuOnClickListener(String menuCode) {
        openMenu(menuCode);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("Start Data Base" , "Start Data Base =>> ");
        DatabaseHelper db = new DatabaseHelper(this);
        // Returns the most recent stored match. The null check below covers the case where there
        // is none.
        faceRecentMatch = db.getImage();

        Log.e("LoginUser " , loggedUserPref.getString("EMPLOYEE_ID", "00") );
        if(faceRecentMatch != null ) {
            Log.e("LoginUser " , loggedUserPref.getString("EMPLOYEE_ID", "00") );
            Log.e("user_id " , faceRecentMatch.user_id );
            // Falls back to 00 when no employee id is stored, so without a login this only matches
            // a record whose user_id is 00.
            if(loggedUserPref.getString("EMPLOYEE_ID", "00").equals(faceRecentMatch.user_id)){
                Bitmap bitmap = faceRecentMatch.user_image;
                db.close();

                Log.e("liveBitmap", "liveBitmap =>> " + bitmap);
                if (bitmap != null) {
                    Log.e("liveBitmap != null", "if if if if if if  =>> ");
                    // Replace the stored recent-match image and retrain the recognizer
                    deleteExistingTrainDataPreviousMatch();
                    saveProfileImageInStorageRecentMatch(bitmap);
                    // Training runs asynchronously. The NEED_TRIM flag below is therefore written
                    // right away, before training has finished.
                    new initRecAsync().execute();
                    loggedUserPref.edit().putBoolean("NEED_TRIM", true).apply();
                }
            }
        }

        Log.e("onResume", "onResume End end");

    }

    private void openMenu(String menuCode) {
        // Codes other than these three fall through and do nothing.
        switch (menuCode) {
            case "MyAttendance":
                openAttendanceHistory();
                break;
            case "Outstation":
                openOutStation();
                break;
            case "Punch":
                showEmployeeAttendanceType();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the toolbar up arrow that onCreate enabled, treating it as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Others opens a dialog fragment for entering another user's attendance id. My Attendance
     * needs GPS on, then either goes straight to PunchActivity when the scheduler flag is set, or
     * to face recognition with needTrain false.
     */
    private void showEmployeeAttendanceType() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setMessage("Please select Attendance option")
                .setPositiveButton("Others", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        OthersUserAttendanceIdInputDialogFragment attendanceIdInputDialogFragment = new OthersUserAttendanceIdInputDialogFragment();
                        // The simple class name of this activity serves as the fragment tag.
                        attendanceIdInputDialogFragment.show(getSupportFragmentManager(), AttendanceMenuActivity.class.getSimpleName());
                    }
                })
                .setNegativeButton("My Attendance", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (employeeName != null) {
                            if (Util.isGPSEnabled(AttendanceMenuActivity.this)) {
                                if (!loggedUserPref.getBoolean("IS_SCHEDULER_RUNNING", false)) {
                                    // Passes the name, the id and needTrain false so the face
                                    // screen runs its own path without retraining.
                                    startActivity(new Intent(AttendanceMenuActivity.this, FaceRecognitionActivity.class)
                                            .putExtra("employeeName", employeeName)
                                            .putExtra("employeeId", employeeId)
                                            .putExtra("needTrain", false));
                                } else {
                                    System.out.println("Cool Test");
                                    // Unlike the face screen, only the employee id is passed here.
                                    Intent punchIntent = new Intent(AttendanceMenuActivity.this, PunchActivity.class);
                                    punchIntent.putExtra("employeeId", employeeId);
                                    startActivity(punchIntent);
                                }
                            } else {
                                Util.showToast(getApplicationContext(), "Please enable your gps", false);
                            }
                        }

                    }
                });

        alertDialog.create().show();

    }


    private void openAttendanceHistory() {
        // ownHistory true together with this employee's id and name asks the history screen to
        // show the logged-in user's own records.
        startActivity(new Intent(AttendanceMenuActivity.this, AttendanceHistoryActivity.class)
                .putExtra("ownHistory", true)
                .putExtra("employeeId", employeeId)
                .putExtra("employeeName", employeeName));
    }

    public void openOutStation() {
        Intent outStationIntent = new Intent(AttendanceMenuActivity.this, OutStationActivity.class);
        outStationIntent.putExtra("check", false);
        outStationIntent.putExtra("Id", 4);
        // Started with request code 1, with check false and Id 4 as extras.
        startActivityForResult(outStationIntent, 1);
    }

    /**
     * The View parameter lets the layout bind this as an onClick handler. It opens the portal
     * address in whatever app handles ACTION_VIEW.
     */
    public void loadEmpressPage(View view) {
        Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
        websiteIntent.setData(Uri.parse("http://www.staffportal.example/"));
        startActivity(websiteIntent);
    }

    private void saveProfileImageInStorageRecentMatch(Bitmap bm) {
        // Writes to <dlib image dir>/<employeeId>1.jpg. FileOutputStream truncates any existing
        // file at that path.
        File file = new File(Constants.getDLibImageDirectoryPath(this), employeeId + "1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality is 100. On a write error the stream is closed and the partial file
            // removed, so training runs on the other images present.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * Deletes the employee's recent-match image only when the image directory holds more than one
     * entry. With a single file present, for example only E121.jpg, nothing is deleted, and the
     * save that follows overwrites it instead. It then logs the names that remain.
     */
    private void deleteExistingTrainDataPreviousMatch()
    {
        File croppedImageDirectory = new File(Constants.getDLibImageDirectoryPath(this));
        File profileImageFile = new File(Constants.getDLibImageDirectoryPath(this) + File.separator + employeeId + "1.jpg");

        if(croppedImageDirectory.exists()){
            if(croppedImageDirectory.list().length > 1) {
                profileImageFile.delete();
            }

            Log.e("Delete End " , "**************************");

            // The directory is listed again after the delete, so the count logged reflects the
            // state after deletion.
            String[] fileNames = new File(Constants.getDLibImageDirectoryPath(this)).list();
            Log.e("files3" , "Delete Completed  => "+fileNames.length);

            for(int j = 0; j <fileNames.length; j++)
            {
                Log.e("Delete" , "Delete Completed "+ j +  " => "+ fileNames[j]);
            }
        }

    }

    public void sycAttendanceData(View view) {
        startActivity(new Intent (this , SycAttendanceDataActivity.class));
    }




    /**
     * Makes sure the dlib directory and both model files exist, then builds a new FaceRec over
     * that directory. It trains it and stores it in AppGlobals.mFaceRec so other screens use the
     * retrained instance.
     */
    private class initRecAsync extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... myData)
        {
            File dlibDirectory = new File(Constants.getDLibDirectoryPath(AttendanceMenuActivity.this));
            try {
                // There are three cases. If the directory is missing and gets created, the image
                // directory is made and the models are copied. If creation fails, an alert is
                // shown. If the directory exists but is empty, the same setup runs. When it
                // already has files, nothing is copied.
                if (!dlibDirectory.exists()) {
                    if (dlibDirectory.mkdirs())  {
                        new File(Constants.getDLibImageDirectoryPath(AttendanceMenuActivity.this)).mkdirs();
                        // Each model is copied from raw resources only when its file is absent, so
                        // existing model files are never overwritten.
                        if(!(new File(Constants.getFaceShapeModelPath(AttendanceMenuActivity.this))).exists())
                            FileUtils.copyFileFromRawToOthers(AttendanceMenuActivity.this, R.raw.shape_predictor_5_face_landmarks, Constants.getFaceShapeModelPath(AttendanceMenuActivity.this));
                        if(!(new File(Constants.getFaceDescriptorModelPath(AttendanceMenuActivity.this))).exists())
                            FileUtils.copyFileFromRawToOthers(AttendanceMenuActivity.this, R.raw.dlib_face_recognition_resnet_model_v1, Constants.getFaceDescriptorModelPath(AttendanceMenuActivity.this));
                    }
                    else {
                        // the alert is built on the main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AttendanceMenuActivity.this);
                        builder.setMessage("You mobile needs more space to run Empress Lite. Please clear space and try again");
                        builder.setCancelable(true);
                        builder.setPositiveButton(
                                "Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // Closing the alert with Ok finishes this activity.
                                        finish();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                            }
                        });
                    }
                }
                else if(dlibDirectory.listFiles().length < 1){
                    new File(Constants.getDLibImageDirectoryPath(AttendanceMenuActivity.this)).mkdirs();
                    if(!(new File(Constants.getFaceShapeModelPath(AttendanceMenuActivity.this))).exists())
                        FileUtils.copyFileFromRawToOthers(AttendanceMenuActivity.this, R.raw.shape_predictor_5_face_landmarks, Constants.getFaceShapeModelPath(AttendanceMenuActivity.this));
                    if(!(new File(Constants.getFaceDescriptorModelPath(AttendanceMenuActivity.this))).exists())
                        FileUtils.copyFileFromRawToOthers(AttendanceMenuActivity.this, R.raw.dlib_face_recognition_resnet_model_v1, Constants.getFaceDescriptorModelPath(AttendanceMenuActivity.this));
                }
            }
            catch (Exception ex) {
                // Copy errors are printed and swallowed, so control still reaches the recognizer
                // construction and training below.
                System.out.println("ex.getMessage" + ex.getMessage());
            }
            // This runs after every branch above, including the one that showed the storage alert.
            AppGlobals.mFaceRec = new FaceRec(Constants.getDLibDirectoryPath(AttendanceMenuActivity.this));
            AppGlobals.mFaceRec.train();

            return null;
        }


        /**
         * Nothing is posted back to the UI when training completes.
         */
        @Override
        protected void onPostExecute(final Void param)
        {

        }
    }
}
