/*
 * Drives account creation from the login screen under Robolectric. Each test opens login with
 * callRegistration false and answers its permission request, then reaches registration only
 * through login's Register button and answers that screen's permissions too. The helpers must run
 * in that order: registration is started from an open login activity, and a face photo must come
 * back from the camera before the form gets past its image check. The tests check the toasts,
 * field errors, alerts and the stored login preference left by a successful registration and
 * login, by denied permissions, and by rejected forms.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.FaceDetection.FaceDetectCameraActivity;
import com.oblero.empresslite.R;
import com.oblero.empresslite.utils.AppGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class RegistrationActivityTest extends AppTestBase {

    /**
     * Login is built with callRegistration false and its permission request answered before it is
     * returned, so later clicks act on a ready screen.
     */
    private LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("callRegistration", false)).setup().get();
        answerPermissions(login);
        return login;
    }

    /** Login's Register button, then the registration screen with its permissions answered. */
    private RegistrationActivity openRegistration(LoginActivity login) {
        clickText(login, "Register");
        RegistrationActivity registration = follow(login, RegistrationActivity.class);
        // Registration asks for its own permissions on start, and these are answered before the
        // caller touches the form.
        answerPermissions(registration);
        return registration;
    }

    /** Take Face Photo: the face camera takes a picture and hands its path back. */
    private static void takePhoto(RegistrationActivity registration) {
        clickText(registration, "Take Face Photo");
        FaceDetectCameraActivity camera = follow(registration, FaceDetectCameraActivity.class);
        camera.findViewById(R.id.captureButton).performClick();
        // The result is passed back only once the camera is finishing, after capture has set its
        // result; handing it over earlier would give registration no photo path.
        waitFor(camera::isFinishing);
        returnResult(registration, camera);
    }

    /**
     * Both fields are replaced on every call, so one registration screen can be tried again with
     * new values without being reopened.
     */
    private static void fill(RegistrationActivity registration, String id, String password) {
        ((EditText) registration.findViewById(R.id.idTextRegistration)).setText(id);
        ((EditText) registration.findViewById(R.id.passwordTextRegistration)).setText(password);
    }

    @Test
    public void newUserRegistersWithFacePhotoThenLogsInToDashboard() {
        LoginActivity login = openLogin();
        RegistrationActivity registration = openRegistration(login);
        takePhoto(registration);
        fill(registration, "1003", "pass1003");
        registration.findViewById(R.id.registerButton).performClick();
        assertEquals("Registration successfully completed", waitForToast());
        // A successful registration finishes its screen, leaving the login screen below it to take
        // the new credentials.
        assertTrue(registration.isFinishing());

        ((EditText) login.findViewById(R.id.idTextLogin)).setText("1003");
        ((EditText) login.findViewById(R.id.passwordTextLogin)).setText("pass1003");
        clickText(login, "Login");
        assertEquals("Logged in successfully!", waitForToast());
        MainActivity main = follow(login, MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.mainRecyclerView);
        // The grid filling shows the dashboard's load after login is done; only then is the
        // employee name in the logged-in preference file checked.
        waitFor(() -> grid.getChildCount() > 0);
        assertEquals("Nasima Akter", app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE)
                .getString(AppGlobals.EMPLOYEE_NAME, ""));
    }

    @Test
    public void permissionsDeniedForGoodAreNotAskedForAgain() {
        LoginActivity login = openLogin();
        // Denying before registration opens makes its request come back denied at once, yet all
        // three permissions are still in that first request.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        RegistrationActivity registration = openRegistration(login);   // "don't ask again": answered at once
        ShadowActivity.PermissionsRequest asked = shadowOf(registration).getLastRequestedPermission();
        assertEquals(3, asked.requestedPermissions.length);

        // a first denial of both, which the system would still show, is asked again once
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        answerPermissions(registration);
        // A new request object shows that registration asked again once the rationale flags were
        // set.
        assertNotSame(asked, shadowOf(registration).getLastRequestedPermission());
    }

    @Test
    public void formRulesAndServerAnswers() {
        RegistrationActivity registration = openRegistration(openLogin());
        EditText password = registration.findViewById(R.id.passwordTextRegistration);

        // no photo yet
        fill(registration, "1003", "pass1003");
        registration.findViewById(R.id.registerButton).performClick();
        // With no photo, the form stops at an alert before any field is checked; its positive
        // button dismisses the alert before the next attempt.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please add profile image", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        takePhoto(registration);
        // A single space as the id draws the id error, so the id is checked after trimming.
        fill(registration, " ", "pass1003");
        registration.findViewById(R.id.registerButton).performClick();
        assertEquals("Please enter your login id",
                ((EditText) registration.findViewById(R.id.idTextRegistration)).getError().toString());

        // a password of spaces is no password (the trimmed one would be sent)
        fill(registration, "1003", "   ");
        registration.findViewById(R.id.registerButton).performClick();
        assertEquals("Please enter your password", password.getError().toString());
        // No toast at all shows that neither blank form reached a server request.
        assertTrue(ShadowToast.shownToastCount() == 0);

        // the server's own message when it refuses
        fill(registration, "1001", "new");
        registration.findViewById(R.id.registerButton).performClick();
        assertEquals("This employee is already registered.", waitForToast());
        assertFalse(registration.isFinishing());

        // With no active network, the click is stopped before any request and toasts at once, so
        // the latest toast is read without waiting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        registration.findViewById(R.id.registerButton).performClick();
        assertEquals("Please enable internet to continue", ShadowToast.getTextOfLatestToast());
    }
}
