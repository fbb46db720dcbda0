/*
 * Shows the signed-in employee's profile and lets them replace the profile photo. onCreate binds
 * the views through initializeXMLField and reads the auth token, employee id and cached Base64
 * photo from the EMPLOYEE_LOGGEDIN_PREF preferences. It then fetches profile details over Retrofit
 * and fills the text views in the callback. A collapsing app bar listener fades a compact toolbar
 * in once the bar is at least 70% collapsed, and out again below that. Choosing a photo runs
 * ImagePickerActivity, then onActivityResult, then uploadImage; a successful upload caches the new
 * image in the same preferences and sets imageUpdated, which makes back navigation return
 * RESULT_OK to the caller.
 */
package com.oblero.empresslite.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.ApiResponseMessage;
import com.oblero.empresslite.model.EmployeeProfileInformation;
import com.oblero.empresslite.model.FileModel;
import com.oblero.empresslite.model.UploadImage;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;
import com.google.android.material.appbar.AppBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProfileActivity extends AppCompatActivity {
    /**
     * Tracks whether the compact toolbar is currently faded in, so handleToolbarTitleVisibility
     * animates only when the 70% threshold is crossed and not on every scroll offset callback.
     */
    private boolean isTitleVisible = false;
    /**
     * Non-cancelable "Uploading..." dialog, shown by uploadImage and dismissed in each branch of
     * the upload callback.
     */
    private SpotsDialog progressDialog;
    /**
     * Request code passed to startActivityForResult in openImageOption and checked in
     * onActivityResult to recognise the picker's reply.
     */
    private static final int SELECT_PICTURE = 1;
    /**
     * Stays 0 until an upload succeeds, then becomes 1; onBackPressed reads it to decide whether
     * to report RESULT_OK. These are the only two values this class assigns.
     */
    private int imageUpdated = 0;
    private SharedPreferences userInfoPref;
    private String authToken;
    /**
     * profileImageString holds the cached photo as a Base64 string; an empty string means no photo
     * has been cached.
     */
    private String employeeId, profileImageString;
    private CircleImageView userImageCollapse;
    private CircleImageView userImageToolbar;
    private TextView userNameToolbar;
    private TextView userDesignationToolbar, companyName, employeeContactText, branchName, departmentName, divisionName,
            RSMRegionName, RSMManager, salesManager, PSOLocationName, employmentDate, dateOfBirth, dateOfConfirmation,emgContact,bloodGrp,officeEmail;
    private ImageView expandedImage;
    private CardView changeImageIcon;
    private Toolbar toolbar, toolbarTop;
    private AppBarLayout appBarLayout;
    private ImageView backButtonImage, backButtonImageTop;
    private TextView userNameCollapse;
    private TextView userDesignationCollapse;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Built once here and reused for every upload; setCancelable(false) stops the user from
        // dismissing it while a request is in flight.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(ProfileActivity.this).setTheme(R.style.CustomAlert).setMessage("Uploading...").setCancelable(false).build();

        // Must run before the photo branch and the profile request below, because both write into
        // the views this method looks up.
        initializeXMLField();

        //user information
        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        // Missing keys fall back to empty strings, so later code compares with "" rather than
        // checking for null.
        authToken = userInfoPref.getString("AUTH_TOKEN", "");
        employeeId = userInfoPref.getString("EMPLOYEE_ID", "");
        profileImageString = userInfoPref.getString("EMPLOYEE_PROFILE_IMAGE", "");

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int maxScroll = appBarLayout.getTotalScrollRange();
                // The offset is zero when the bar is fully expanded and negative while it
                // collapses; dividing its absolute value by the total range gives 0.0 to 1.0.
                // Example: range 400 and offset -280 give 0.7, which shows the compact toolbar.
                float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

                handleToolbarTitleVisibility(percentage);
            }
        });


        // With no cached photo, both circle images get the placeholder on white and the large
        // header image is tinted with the primary colour; a successful upload later clears that
        // tint.
        if (profileImageString.equalsIgnoreCase("")) {

            userImageCollapse.setImageResource(R.drawable.error_image);
            userImageToolbar.setImageResource(R.drawable.error_image);
            userImageCollapse.setCircleBackgroundColor(getResources().getColor(R.color.white));
            userImageToolbar.setCircleBackgroundColor(getResources().getColor(R.color.white));
            expandedImage.setColorFilter(getResources().getColor(R.color.colorPrimary));
        } else {
            // The same string is decoded separately for each of the three image views.
            userImageCollapse.setImageBitmap(Util.decodeBase64ToBitmap(profileImageString));
            userImageToolbar.setImageBitmap(Util.decodeBase64ToBitmap(profileImageString));
            expandedImage.setImageBitmap(Util.decodeBase64ToBitmap(profileImageString));
        }


        //api to get employee information
        getEmployeeProfileInformation();

        // A zero-length fade to INVISIBLE with fill-after leaves the compact toolbar views at zero
        // alpha from the start, so they appear only when the scroll listener fades them in.
        startAlphaAnimation(toolbar, backButtonImage, userImageToolbar, userNameToolbar, userDesignationToolbar, 0, View.INVISIBLE);
    }


    //get profile information of an employee
    private void getEmployeeProfileInformation() {
        // Without a connection no request is made and the text views keep their layout contents.
        if (!Util.haveNetworkConnection(ProfileActivity.this)) {
            Util.showToast(ProfileActivity.this, "Please enable internet to continue.", false);
            return;
        }

        // Reset before building the client so the request uses the token and device identifier
        // read in onCreate; uploadImage follows the same order.
        ApiClient.resetApiClient();

        Retrofit retrofit = ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(ProfileActivity.this));

        EmployeeApi apiService = retrofit.create(EmployeeApi.class);

        Call<EmployeeProfileInformation> call = apiService.getEmployeeProfileInformation(employeeId);
        // Retrofit on Android runs enqueue callbacks on the main thread, which is why they can
        // write to the views directly.
        call.enqueue(new Callback<EmployeeProfileInformation>() {
            @Override
            public void onResponse(Call<EmployeeProfileInformation> call, Response<EmployeeProfileInformation> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Shown as the name followed by the id in parentheses; for example, name
                        // "A" and id "42" read "A (42)".
                        userNameCollapse.setText(response.body().getEmployeeName() + " (" + response.body().getEmployeeId() + ")");
                        userNameToolbar.setText(response.body().getEmployeeName() + " (" + response.body().getEmployeeId() + ")");
                        userDesignationCollapse.setText(response.body().getDesignation());
                        userDesignationToolbar.setText(response.body().getDesignation());
                        companyName.setText(response.body().getCompanyName());
                        employeeContactText.setText(response.body().getContactNo());
                        branchName.setText(response.body().getBranchName());
                        departmentName.setText(response.body().getDepartmentName());
                        divisionName.setText(response.body().getDevisionName());
                        RSMRegionName.setText(response.body().getRSMRegionName());
                        RSMManager.setText(response.body().getRSMManager());
                        salesManager.setText(response.body().getSalesManager());
                        PSOLocationName.setText(response.body().getPSOLocationName());
                        employmentDate.setText(response.body().getEmploymentDate());
                        dateOfBirth.setText(response.body().getDateOfBirth());
                        dateOfConfirmation.setText(response.body().getDateOfConfirmation());
                        // Puts the emergency contact name and number on two lines of one view.
                        emgContact.setText(response.body().getEmergencyContactName() + '\n' + response.body().getEmergencyContactNo());
                        officeEmail.setText(response.body().getOfficialEmail());
                        bloodGrp.setText(response.body().getBloodGroup());
                    } else {
                        // A successful status with no body gets its own message; a non-2xx status
                        // is handled in the else below.
                        Util.showToast(ProfileActivity.this, "Failed to fetch data from server.", true);
                    }
                } else {
                    Util.showToast(ProfileActivity.this, "Something went wrong. Please try again.", true);
                }
            }

            @Override
            public void onFailure(Call<EmployeeProfileInformation> call, Throwable t) {
                // Network or conversion failures show the throwable's own message.
                Util.showToast(ProfileActivity.this, t.getMessage(), true);
            }
        });

    }


    //initialize ui fields from xml
    private void initializeXMLField() {
        userImageCollapse = (CircleImageView) findViewById(R.id.userImageCollapse);
        userImageToolbar = (CircleImageView) findViewById(R.id.userImageToolbar);
        userNameToolbar = (TextView) findViewById(R.id.userNameToolbar);
        userNameCollapse = (TextView) findViewById(R.id.userNameCollapse);
        userDesignationToolbar = (TextView) findViewById(R.id.userDesignationToolbar);
        userDesignationCollapse = (TextView) findViewById(R.id.userDesignationCollapse);
        expandedImage = (ImageView) findViewById(R.id.expandedImage);
        backButtonImage = (ImageView) findViewById(R.id.backButtonImage);
        backButtonImageTop = (ImageView) findViewById(R.id.backButtonImageTop);

        toolbar = (Toolbar) findViewById(R.id.toolbarProfile);
        // The compact toolbar starts GONE and is only made visible by handleToolbarTitleVisibility
        // when the header collapses.
        toolbar.setVisibility(View.GONE);
        toolbarTop = (Toolbar) findViewById(R.id.toolbarTopProfile);

        employeeContactText = (TextView) findViewById(R.id.profile_activity_employeeContact);
        companyName = (TextView) findViewById(R.id.profile_activity_companyName);
        branchName = (TextView) findViewById(R.id.profile_activity_branchName);
        departmentName = (TextView) findViewById(R.id.profile_activity_departmentName);
        divisionName = (TextView) findViewById(R.id.profile_activity_divisionName);
        RSMRegionName = (TextView) findViewById(R.id.profile_activity_PSMRegionName);
        RSMManager = (TextView) findViewById(R.id.profile_activity_RSMManager);
        salesManager = (TextView) findViewById(R.id.profile_activity_salesManager);
        employmentDate = (TextView) findViewById(R.id.profile_activity_dateOfJoining);
        dateOfBirth = (TextView) findViewById(R.id.profile_activity_dob);
        PSOLocationName = (TextView) findViewById(R.id.profile_activity_PSOlocationName);
        PSOLocationName = (TextView) findViewById(R.id.profile_activity_PSOlocationName);
        dateOfConfirmation = (TextView) findViewById(R.id.profile_activity_dateOfConfirmation);
        emgContact = (TextView) findViewById(R.id.profile_activity_Emergency_Contact);
        officeEmail = (TextView) findViewById(R.id.profile_activity_OfficialEmail);
        bloodGrp = (TextView) findViewById(R.id.profile_activity_blood_group);
        changeImageIcon = (CardView) findViewById(R.id.changeImageIcon);

        // Both toolbars inflate the same menu and get identical listeners, so the subordinate list
        // opens from whichever toolbar is showing.
        toolbar.inflateMenu(R.menu.mainmenu);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                // Opening the subordinate list needs a connection; without one, only a toast is
                // shown.
                if (id == R.id.menu_list_sub) {
                    if (!Util.haveNetworkConnection(ProfileActivity.this)) {
                        Util.showToast(ProfileActivity.this, "Please enable internet to continue.", false);
                        return true;
                    } else {
                        Intent subordinateList = new Intent(ProfileActivity.this, SubordinateListActivity.class);
                        startActivity(subordinateList);
                    }
                }

                // Returning true marks every menu item click as handled, including ids other than
                // menu_list_sub.
                return true;
            }
        });

        toolbarTop.inflateMenu(R.menu.mainmenu);

        toolbarTop.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                if (id == R.id.menu_list_sub) {
                    if (!Util.haveNetworkConnection(ProfileActivity.this)) {
                        Util.showToast(ProfileActivity.this, "Please enable internet to continue.", false);
                        return true;
                    } else {
                        Intent subordinateList = new Intent(ProfileActivity.this, SubordinateListActivity.class);
                        startActivity(subordinateList);
                    }
                }

                return true;
            }
        });


        // The change-photo card starts the pick-and-upload flow.
        changeImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageOption();
            }
        });

        // Both back buttons go through onBackPressed, so the imageUpdated result logic applies to
        // them as well as to the system back key.
        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        backButtonImageTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    //handle behaviour when toolbar scrolling
    private void handleToolbarTitleVisibility(float percentage) {

        // At or above 0.7 the compact toolbar is made visible and faded in over 150 ms; below it,
        // the toolbar is hidden and faded out. The flag flips after each change, so repeated
        // offsets on the same side do nothing.
        if (percentage >= 0.7F) {

            if (!isTitleVisible) {
                toolbar.setVisibility(View.VISIBLE);
                startAlphaAnimation(toolbar, backButtonImage, userImageToolbar, userNameToolbar, userDesignationToolbar, 150, View.VISIBLE);

                isTitleVisible = true;
            }

        } else {

            if (isTitleVisible) {
                toolbar.setVisibility(View.GONE);
                startAlphaAnimation(toolbar, backButtonImage, userImageToolbar, userNameToolbar, userDesignationToolbar, 150, View.INVISIBLE);

                isTitleVisible = false;
            }
        }
    }


    //for animation
    public static void startAlphaAnimation(View v, View backButtonImage, View userImage, View userName, View userDesignation, long duration, int visibility) {
        // One AlphaAnimation object is shared by all five views, so they fade together with the
        // same duration; visibility only picks the direction, 0 to 1 for VISIBLE and 1 to 0
        // otherwise.
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        // Fill-after keeps the final alpha once the animation ends; without it the views would
        // jump back to full opacity.
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
        backButtonImage.startAnimation(alphaAnimation);
        userImage.startAnimation(alphaAnimation);
        userName.startAnimation(alphaAnimation);
        userDesignation.startAnimation(alphaAnimation);
    }


    //for option to open and choose image
    private void openImageOption() {

        // The connection is checked before picking because the chosen image is uploaded straight
        // away.
        if (!Util.haveNetworkConnection(ProfileActivity.this)) {
            Util.showToast(ProfileActivity.this, "Please enable internet to continue.", false);
            return;
        } else {

            Intent intent = new Intent(ProfileActivity.this, ImagePickerActivity.class);
            startActivityForResult(intent, SELECT_PICTURE);
        }

    }

    /**
     * Acts only on SELECT_PICTURE with RESULT_OK and a non-null intent; a cancelled pick falls
     * through with nothing done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //image chosen in the image picker
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && null != data) {

            // The picker returns a FileModel as a Serializable extra; if it is missing, the method
            // returns silently.
            FileModel fileModel = (FileModel) data.getSerializableExtra("selectedImage");

            if (fileModel == null) {
                return;
            }

            // The stored path is parsed as a Uri and opened through the ContentResolver, which
            // handles content and file schemes.
            Uri uri = Uri.parse(fileModel.getFilePath());

            if (uri == null) {
                Util.showToast(ProfileActivity.this, "Invalid File Location", true);
                return;
            }


            ContentResolver contentResolver = getApplicationContext().getContentResolver();
            InputStream inputStream = null;

            // A FileNotFoundException is only logged; inputStream stays null and the check below
            // reports the location as invalid.
            try {
                inputStream = contentResolver.openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // An unreadable location is reported like an invalid one. The dialog is only dismissed
            // if it is already up.
            if (inputStream == null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Util.showToast(ProfileActivity.this, "Invalid File Location", true);
                return;
            }

            BufferedInputStream bis = new BufferedInputStream(inputStream);

            // decodeStream returns null for data that is not a decodable image; in that case
            // nothing is uploaded and no message is shown.
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            try {
                // The stream is closed right after decoding because the bitmap no longer needs it;
                // a failure to close is ignored.
                bis.close();
            } catch (IOException ignored) {
            }

            if (bitmap != null) {
                uploadImage(bitmap);
            }
        }
    }


    //api to upload image
    private void uploadImage(Bitmap profileImageBitmap) {
        // The network check is repeated here because time may pass between picking and uploading.
        if (!Util.haveNetworkConnection(ProfileActivity.this)) {
            Util.showToast(ProfileActivity.this, "Please enable internet to continue.", false);
            return;
        }

        // The first encoding uses the helper's default quality; the loop below re-encodes only if
        // that result is over the limit.
        String imageString = Util.convertBase64Image(profileImageBitmap);

        int quality = 90;

        // The dialog is shown before the request and must be dismissed in every callback branch,
        // since the user cannot cancel it.
        progressDialog.show();

        ApiClient.resetApiClient();

        final UploadImage uploadImage = new UploadImage();
        uploadImage.EmployeeId = employeeId;

        if (imageString != null) {
            // this while loop lowers the quality until the image is at most 200 kb, or quality 0 is reached.
            while (Util.getFileSizeInMBOrKB(imageString, true) > 200 && quality >= 0) {
                // Each pass re-encodes the original bitmap, not the previous string, at quality
                // 90, 80 and so on down to 0, so there are at most ten passes. Example: if quality
                // 90 measures 260 and quality 80 measures 190, the loop stops and the quality-80
                // string is sent.
                imageString = Util.convertBase64ImageByQualtity(profileImageBitmap, quality);
                quality = quality - 10;
            }
        }


        uploadImage.ImageString = imageString;

        Retrofit retrofit = ApiClient.getClient(AppGlobals.BASE_URL, authToken, Util.getIMEI(ProfileActivity.this));

        EmployeeApi apiService = retrofit.create(EmployeeApi.class);

        // The request body carries the employee id and the final Base64 string.
        Call<ApiResponseMessage> call = apiService.photoUpload(uploadImage);
        call.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                if (response.isSuccessful()) {
                    // Only the exact message "Success" counts as success; any other server message
                    // is shown to the user as a toast.
                    if (response.body().getMessage().equals("Success")) {
                        //saving to shared pref
                        SharedPreferences.Editor editor = userInfoPref.edit();
                        // The compressed string, not the original bitmap, is cached, so the next
                        // onCreate shows the uploaded version.
                        editor.putString("EMPLOYEE_PROFILE_IMAGE", uploadImage.ImageString);
                        editor.apply();

                        userImageCollapse.setImageBitmap(Util.decodeBase64ToBitmap(uploadImage.ImageString));
                        userImageToolbar.setImageBitmap(Util.decodeBase64ToBitmap(uploadImage.ImageString));

                        // Marks the change so that leaving the screen reports RESULT_OK to the
                        // caller.
                        imageUpdated = 1;
                        // Removes the primary-colour tint applied in onCreate when no photo was
                        // cached.
                        expandedImage.clearColorFilter();
                        expandedImage.setImageBitmap(Util.decodeBase64ToBitmap(uploadImage.ImageString));



                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Util.showToast(ProfileActivity.this, response.body().getMessage(), false);
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A non-2xx status shows a generic message whatever the body contains.
                    Util.showToast(ProfileActivity.this, "Server Error", false);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Util.showToast(ProfileActivity.this, t.getMessage(), false);
            }
        });
    }

    //handling back to activity where user came.
    @Override
    public void onBackPressed() {
        // With no successful upload the default back behaviour runs; after one, an empty RESULT_OK
        // intent is set and the activity finishes, so the caller can tell that the photo changed.
        if (imageUpdated == 0) {
            super.onBackPressed();
        } else if (imageUpdated == 1) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Opens a fixed web address with ACTION_VIEW and leaves the choice of app to the system; the
     * View parameter is unused.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.company-site.example/"));
        startActivity(intent);
    }

}
