/*
 * Exercises the login screen as the splash opens it, with its permission requests answered. Tests
 * cover a successful login that stores the session in shared preferences and clears an earlier
 * user's face data. They also check that the HTTP log shows neither the password nor the token,
 * and that a permission denied for good is not requested again. Field checks must stop before any
 * request, and server failures appear as a toast, an alert leading to registration, or a
 * connection error.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;
import com.oblero.empresslite.utils.AppGlobals;
import com.tzutalin.dlib.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class LoginActivityTest extends AppTestBase {

    /** Opens login as the splash does, the permissions answered. */
    private LoginActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("callRegistration", false)).setup().get();
        answerPermissions(login);
        return login;
    }

    private static void type(LoginActivity login, String id, String password) {
        ((EditText) login.findViewById(R.id.idTextLogin)).setText(id);
        ((EditText) login.findViewById(R.id.passwordTextLogin)).setText(password);
    }

    @Test
    public void loginStoresTheSessionAndOpensDashboard() throws Exception {
        File images = new File(Constants.getDLibImageDirectoryPath(app));   // an earlier user's face data
        // A face image and a loaded recogniser are planted first, so the test can see both cleared
        // when login opens.
        assertTrue(images.mkdirs() && new File(images, "1002.jpg").createNewFile());
        AppGlobals.mFaceRec = new com.tzutalin.dlib.FaceRec(Constants.getDLibDirectoryPath(app));

        LoginActivity login = open();
        // Opening the screen alone deletes the image directory and drops the recogniser, before
        // anyone logs in.
        assertFalse(images.exists());
        assertNull(AppGlobals.mFaceRec);

        // Spaces around the id are dropped: the stored id is "1001", not " 1001 ".
        type(login, " 1001 ", "pass1001");
        clickText(login, "Login");
        assertEquals("Logged in successfully!", waitForToast());
        SharedPreferences prefs = app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean(AppGlobals.EMPLOYEE_LOGGEDIN_STATUS, false));
        assertEquals("1001", prefs.getString(AppGlobals.EMPLOYEE_ID, ""));
        assertEquals("Rahim Uddin", prefs.getString(AppGlobals.EMPLOYEE_NAME, ""));
        // Only the token's presence is checked, since its value comes from the server.
        assertFalse(prefs.getString(AppGlobals.AUTH_TOKEN, "").isEmpty());
        follow(login, MainActivity.class);
        // Login finishes itself after starting the dashboard, so it is not left behind it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void httpLogCarriesNoPasswordNorToken() {
        java.util.List<String> logged = new java.util.ArrayList<>();
        java.util.logging.Logger okHttpLog = java.util.logging.Logger.getLogger("okhttp3.OkHttpClient");
        java.util.logging.Handler record = new java.util.logging.Handler() {
            @Override public void publish(java.util.logging.LogRecord line) { logged.add(line.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // The handler collects every message logged under OkHttp's client logger name; removing it
        // in finally stops it collecting in later tests even when an assertion fails.
        okHttpLog.addHandler(record);
        try {
            LoginActivity login = open();
            type(login, "1001", "pass1001");
            clickText(login, "Login");
            assertEquals("Logged in successfully!", waitForToast());
        } finally {
            okHttpLog.removeHandler(record);
        }
        String token = app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE).getString(AppGlobals.AUTH_TOKEN, "");
        // A non-empty log proves HTTP logging ran, so the loop below cannot pass on nothing.
        assertFalse(logged.isEmpty());
        for (String line : logged) {
            // The token is read after login, so any line holding the issued token fails just as
            // one holding the password does.
            assertFalse(line, line.contains("pass1001") || line.contains(token));
        }
    }

    @Test
    public void aPermissionDeniedForGoodIsNotAskedForAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("callRegistration", false)).setup().get();
        // The request made at start-up is kept so that object identity, not content, shows whether
        // another request follows.
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        answerPermissions(login);   // "don't ask again": the system answers at once
        // The same object means answering raised no new request.
        assertSame(asked, shadowOf(login).getLastRequestedPermission());

        // a first denial, which the system would still show, is asked again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        // With a rationale now to show, answering produces a fresh request.
        answerPermissions(login);
        assertNotSame(asked, shadowOf(login).getLastRequestedPermission());
    }

    @Test
    public void validationStopsBeforeTheServer() {
        LoginActivity login = open();
        EditText id = login.findViewById(R.id.idTextLogin);
        EditText password = login.findViewById(R.id.passwordTextLogin);

        // An id made only of spaces counts as empty.
        type(login, "  ", "pass1001");
        clickText(login, "Login");
        assertEquals("Please enter you employee id", id.getError().toString());

        type(login, "1001", "   ");
        clickText(login, "Login");
        assertEquals("Please enter you password", password.getError().toString());

        type(login, "1001", "pass1001");
        ((CheckBox) login.findViewById(R.id.privacyCheckBox)).setChecked(false);
        // Both fields are valid, so only the unchecked privacy box blocks the login.
        clickText(login, "Login");
        assertEquals("You must accept our Privacy Policy", ShadowToast.getTextOfLatestToast());
        // Nothing started means the attempt went no further than the local checks.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serverErrorsAreShown() {
        LoginActivity login = open();

        // wrong password: the server's description as a toast
        type(login, "1001", "wrong");
        clickText(login, "Login");
        assertEquals("The user name or password is incorrect.", waitForToast());

        // not registered (error "6"): an alert whose Ok opens registration
        type(login, "1003", "anything");
        clickText(login, "Login");
        // The alert appears only after the server replies, so the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You are not registered yet. Please register first.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Ok starts RegistrationActivity, whose own permission requests are answered too.
        answerPermissions(follow(login, RegistrationActivity.class));

        // no server at the address: the connection error as a toast, still on login
        AppGlobals.BASE_URL = "http://127.0.0.1:1/";
        clickText(login, "Login");
        // Only the address is checked, as the rest of the message comes from the failed
        // connection.
        assertTrue(waitForToast().contains("127.0.0.1"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
