/*
 * Robolectric tests of the profile screen, reached by logging in and tapping the dashboard's
 * Profile tile. One test checks the details loaded from the test server and a photo change: the
 * change-photo icon opens the image picker, the picker's gallery result comes back to the profile,
 * and the Base64 image saved in shared preferences must match, byte for byte, the photo the server
 * then serves for the same employee. A second test does the same with a photo that stays large
 * even at the lowest JPEG quality. The last test covers an employee ID the server refuses and the
 * offline case.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;
import com.oblero.empresslite.utils.AppGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ProfileActivityTest extends AppTestBase {

    /**
     * Reads a view's text as a String; the cast fails if the id is not a TextView in the
     * activity's layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsDetailsAndUploadsANewPhotoFromThePicker() throws Exception {
        loginAs("1001", "pass1001");
        ProfileActivity profile = follow(tapDashboardTile("Profile"), ProfileActivity.class);
        // The details arrive from the server after the screen opens, so the test polls until the
        // collapsed header shows the name followed by the ID in parentheses.
        waitFor(() -> text(profile, R.id.userNameCollapse).equals("Rahim Uddin (1001)"));
        assertEquals("Area Sales Manager", text(profile, R.id.userDesignationCollapse));
        assertEquals("rahim.uddin@oblero.example", text(profile, R.id.profile_activity_OfficialEmail));

        // A blank 64 x 64 ARGB bitmap is enough here; pickPhoto compresses it to JPEG at quality
        // 90 before handing it over.
        pickPhoto(profile, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));

        // Waits for the upload to finish, since the Base64 string is written to the preferences
        // only after that.
        String stored = waitForStoredImage();
        // All three image views must now hold a decoded bitmap.
        for (int id : new int[]{R.id.userImageCollapse, R.id.userImageToolbar, R.id.expandedImage}) {
            assertTrue(((ImageView) profile.findViewById(id)).getDrawable() instanceof BitmapDrawable);
        }
        // The expanded image must show the photo with no color filter left on it.
        assertNull(((ImageView) profile.findViewById(R.id.expandedImage)).getColorFilter());
        // Fetches over loopback what the test server now holds for 1001; decoding the stored
        // Base64 must give exactly those bytes, so the local copy and the upload are the same
        // image.
        try (InputStream held = new URL("http://127.0.0.1:" + server.port() + "/api/Employee/ProfilePhoto?empId=1001").openStream()) {
            assertArrayEquals(Base64.decode(stored, Base64.DEFAULT), held.readAllBytes());
        }

        ((Toolbar) profile.findViewById(R.id.toolbarTopProfile)).getMenu().performIdentifierAction(R.id.menu_list_sub, 0);
        // The toolbar's subordinate-list item must start SubordinateListActivity, read from the
        // shadow's record of the next started activity.
        assertEquals(SubordinateListActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    /** Change photo: the picker hands back a gallery photo of the given picture. */
    private void pickPhoto(ProfileActivity profile, Bitmap picture) {
        // The change icon opens ImagePickerActivity, which in turn asks for content with
        // ACTION_GET_CONTENT for a result.
        profile.findViewById(R.id.changeImageIcon).performClick();
        ImagePickerActivity picker = follow(profile, ImagePickerActivity.class);
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();   // a photo in the gallery
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Any content URI works, as long as the same one is registered with the shadow resolver
        // and returned as the result data.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivers RESULT_OK to the picker as a gallery app would, then returnResult passes the
        // picker's own result back to the profile.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        returnResult(profile, picker);
    }

    @Test
    public void aPhotoStillAbove200KbAtQualityZeroIsUploadedAtQualityZero() throws Exception {
        loginAs("1001", "pass1001");
        ProfileActivity profile = follow(tapDashboardTile("Profile"), ProfileActivity.class);
        // Every pixel gets an independent random colour, which JPEG cannot compress well at any
        // quality setting.
        Bitmap detailed = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);   // fine grain, large at any quality
        int[] pixels = new int[2000 * 2000];
        // The fixed seed 1 gives the same pixels on every run.
        java.util.Random random = new java.util.Random(1);
        // 0xff000000 makes each pixel fully opaque; the random part fills the 24 RGB bits.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        detailed.setPixels(pixels, 0, 2000, 0, 0, 2000, 2000);

        pickPhoto(profile, detailed);
        String stored = waitForStoredImage();
        // 200 * 1024 = 204800 characters of Base64; the stored string must still be longer than
        // that.
        assertTrue(stored.length() > 200 * 1024);
        try (InputStream held = new URL("http://127.0.0.1:" + server.port() + "/api/Employee/ProfilePhoto?empId=1001").openStream()) {
            assertArrayEquals(Base64.decode(stored, Base64.DEFAULT), held.readAllBytes());
        }
    }

    /**
     * An empty string, the default when the key is absent, means nothing has been stored yet, so
     * the test polls until it is non-empty and then reads it again.
     */
    private String waitForStoredImage() {
        waitFor(() -> !app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE)
                .getString(AppGlobals.EMPLOYEE_PROFILE_IMAGE, "").isEmpty());
        return app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE)
                .getString(AppGlobals.EMPLOYEE_PROFILE_IMAGE, "");
    }

    @Test
    public void profileErrors() {
        // commit writes synchronously, so the activity built next already sees employee ID 9999,
        // with no login.
        app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE).edit()
                .putString(AppGlobals.EMPLOYEE_ID, "9999").commit();   // the server refuses it
        Robolectric.buildActivity(ProfileActivity.class).setup();
        waitFor(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProfileActivity offline = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The offline toast is asserted right after setup with no polling, so it must be shown
        // while create, start and resume run.
        assertEquals("Please enable internet to continue.", ShadowToast.getTextOfLatestToast());
        offline.findViewById(R.id.changeImageIcon).performClick();
        // With no network, the change icon must start no activity at all.
        assertNull(shadowOf(offline).getNextStartedActivity());
    }
}
