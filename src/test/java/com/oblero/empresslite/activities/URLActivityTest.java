/*
 * Follows a server address from the login screen through registration to the URL screen. Before
 * that it starts from cleared address preferences and a different global BASE_URL. It checks that
 * an invalid entry is refused with no change to AppGlobals.BASE_URL. A valid entry closes the
 * screen and is stored with a trailing slash. A login then reaches the test server at that
 * address. Re-running the application's onCreate puts the saved address back over a changed
 * global. The static BASE_URL and the BASE_URL_PREF preferences are the shared state every step
 * reads.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.EmpressLiteApplication;
import com.oblero.empresslite.R;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class URLActivityTest extends AppTestBase {

    @Test
    public void addressSetInUrlScreenIsWhereTheAppsCallsGoAndIsAppliedAtStart() {
        // The address of the test's own server, with no trailing slash, so the save step's added
        // slash can be checked.
        String standIn = "http://127.0.0.1:" + server.port();
        // A second loopback address, distinct from the server's, so each assertion can tell which
        // address is in force.
        String elsewhere = "http://127.0.0.1:1/";
        // commit writes synchronously; clearing means the only address onCreate can restore at the
        // end is the one saved in this test.
        app.getSharedPreferences(AppGlobals.BASE_URL_PREF, Context.MODE_PRIVATE).edit().clear().commit();
        AppGlobals.BASE_URL = elsewhere;
        ApiClient.resetApiClient();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("callRegistration", false)).setup().get();
        answerPermissions(login);
        clickText(login, "Register");
        RegistrationActivity registration = follow(login, RegistrationActivity.class);
        clickText(registration, "Server Address");
        URLActivity urlScreen = follow(registration, URLActivity.class);
        EditText urlText = urlScreen.findViewById(R.id.urlText);
        // The field is filled from the current BASE_URL, which is the value set just above.
        assertEquals(elsewhere, urlText.getText().toString());

        urlText.setText("not an address");
        urlScreen.findViewById(R.id.saveUrlButton).performClick();
        assertEquals("Invalid URL", urlText.getError().toString());
        // A refused entry must leave the global unchanged, not half-applied.
        assertEquals(elsewhere, AppGlobals.BASE_URL);

        urlText.setText(standIn);
        urlScreen.findViewById(R.id.saveUrlButton).performClick();
        assertTrue(urlScreen.isFinishing());
        assertEquals(standIn + "/", AppGlobals.BASE_URL);

        // a login from the app now reaches the stand-in
        registration.finish();
        ((EditText) login.findViewById(R.id.idTextLogin)).setText("1001");
        ((EditText) login.findViewById(R.id.passwordTextLogin)).setText("pass1001");
        clickText(login, "Login");
        // Only the test server answers with this toast, so it shows the request used the newly
        // saved address.
        assertEquals("Logged in successfully!", waitForToast());

        // and a fresh start of the app applies the saved address
        AppGlobals.BASE_URL = elsewhere;
        ((EmpressLiteApplication) app).onCreate();
        // The global was just set back to the other address, so only the saved preference can
        // account for this value.
        assertEquals(standIn + "/", AppGlobals.BASE_URL);
    }
}
