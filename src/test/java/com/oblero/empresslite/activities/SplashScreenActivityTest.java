/*
 * Checks where the splash screen sends the user. On first launch it goes to the in-app disclosure;
 * once the disclosure flag is stored it asks for permissions, then picks login or the dashboard.
 * That choice depends on the logged-in preferences, the network state and, for field-force users,
 * a face photo fetched from the server and trained into AppGlobals.mFaceRec. launch stores the
 * disclosure flag before building the splash, so every other test skips the disclosure. Face-data
 * failures appear as dialogs: an unreachable server clears the login, and a files directory that
 * cannot hold a folder asks the user to free space and try again.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;
import com.oblero.empresslite.utils.AppGlobals;
import com.tzutalin.dlib.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

public class SplashScreenActivityTest extends AppTestBase {

    /**
     * This is the logged-in preference file the splash reads to decide where to go; tests write
     * and clear it directly.
     */
    private SharedPreferences login() {
        return app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE);
    }

    /** Launches the splash after the disclosure was seen, and answers its permission request. */
    private SplashScreenActivity launch() {
        // commit writes synchronously, so the flag is in place before the splash's onCreate reads
        // it.
        app.getSharedPreferences(AppGlobals.IN_APP_DISCLOSURE, Context.MODE_PRIVATE).edit()
                .putBoolean(AppGlobals.IS_IN_APP_DISCLOUSER, true).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        answerPermissions(splash);
        return splash;
    }

    private static void idle3s() {
        // Three seconds of main-looper time let the splash's delayed start of the next screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Lets the app's answers and its 3 s splash delays pass until it starts the next screen. */
    private static void waitForNext(SplashScreenActivity splash) {
        // Each poll moves the clock on by 3 s, so answers that post further delays still get
        // through. The wait ends once any next activity is queued, and peek leaves it queued.
        waitFor(() -> {
            idle3s();
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
    }

    /**
     * Reads the latest dialog's message text; a dialog must already have been shown.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void firstLaunchDisclosureAsksForLocationThenReturnsToSplash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("Version 3.3.3", ((TextView) splash.findViewById(R.id.versionText)).getText().toString());
        InAppDisclosureActivity disclosure = follow(splash, InAppDisclosureActivity.class);

        Button turnOn = disclosure.findViewById(R.id.turnOnBtn);
        turnOn.performClick();
        // The turn-on button asks for fine location; once answered it reads Next and has started
        // nothing.
        assertTrue(Arrays.asList(shadowOf(disclosure).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        answerPermissions(disclosure);
        assertEquals("Next", turnOn.getText().toString());
        assertNull(shadowOf(disclosure).getNextStartedActivity());

        turnOn.performClick();
        // The second click, now on Next, returns to the splash.
        SplashScreenActivity again = follow(disclosure, SplashScreenActivity.class);
        // seen now: the splash asks for its own permissions instead of showing the disclosure
        answerPermissions(again);
        // Nothing is started yet, since the splash still waits out its delay after the
        // permissions.
        assertNull(shadowOf(again).getNextStartedActivity());

        // "No Thanks" also marks the disclosure as seen and returns to the splash
        app.getSharedPreferences(AppGlobals.IN_APP_DISCLOSURE, Context.MODE_PRIVATE).edit().clear().commit();
        // With the disclosure file cleared, this disclosure behaves like a first one again.
        InAppDisclosureActivity declined = Robolectric.buildActivity(InAppDisclosureActivity.class).setup().get();
        declined.findViewById(R.id.nothanksBtn).performClick();
        follow(declined, SplashScreenActivity.class);
        assertTrue(app.getSharedPreferences(AppGlobals.IN_APP_DISCLOSURE, Context.MODE_PRIVATE)
                .getBoolean(AppGlobals.IS_IN_APP_DISCLOUSER, false));
    }

    @Test
    public void aPermissionDeniedForGoodIsNotAskedForAgainAndTheSplashMovesOn() {
        // A permission denied before launch is answered at once, so after its delay the splash
        // moves on to login with callRegistration false.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashScreenActivity splash = launch();   // "don't ask again": the system answers at once
        idle3s();
        // Reading with a default of true makes a missing extra fail the check.
        assertFalse(follow(splash, LoginActivity.class).getIntent().getBooleanExtra("callRegistration", true));
    }

    @Test
    public void fieldForceStartTrainsFaceDataFromServerPhotoThenOpensDashboard() throws Exception {
        loginAs("1002", "pass1002");
        // With the field-force flag set, the splash fetches the face photo and trains recognition
        // before opening the dashboard, so waitForNext is used rather than one 3 s idle.
        login().edit().putBoolean(AppGlobals.IS_FIELD_FORCE, true).commit();

        SplashScreenActivity splash = launch();
        waitForNext(splash);
        follow(splash, MainActivity.class);

        // The photo is stored in the DLib image folder under the employee id, and the trained
        // recogniser labels it with that same id.
        File photo = new File(Constants.getDLibImageDirectoryPath(app), "1002.jpg");
        assertTrue(photo.exists());
        assertEquals("1002", AppGlobals.mFaceRec.recognize(BitmapFactory.decodeFile(photo.getPath())).get(0).getLabel());
    }

    @Test
    public void routesByLoginAndNetwork() throws Exception {
        // nobody logged in: login after 3 s, without opening registration
        SplashScreenActivity splash = launch();
        // Nothing starts before the delay has run.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle3s();
        assertFalse(follow(splash, LoginActivity.class).getIntent().getBooleanExtra("callRegistration", true));

        // logged in, not field force: dashboard after 3 s, no face data needed
        loginAs("1001", "pass1001");
        splash = launch();
        idle3s();
        follow(splash, MainActivity.class);
        // mFaceRec stays null because a login without field force needs no face data.
        assertNull(AppGlobals.mFaceRec);

        // offline: a logged-in user goes straight to the dashboard; anyone else stays
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        follow(launch(), MainActivity.class);
        login().edit().clear().commit();
        splash = launch();
        idle3s();
        // With the login cleared and no network, no screen starts even after the delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void faceDataFailures() throws Exception {
        // known id but no photo on the server (1003 is not registered): login after 3 s, prefs kept
        login().edit().putString(AppGlobals.EMPLOYEE_ID, "1003").commit();
        SplashScreenActivity splash = launch();
        waitForNext(splash);
        follow(splash, LoginActivity.class);
        // The stored id survives here, unlike in the unreachable-server case below.
        assertEquals("1003", login().getString(AppGlobals.EMPLOYEE_ID, ""));

        // server unreachable: the login is cleared and an error is shown
        loginAs("1002", "pass1002");
        login().edit().putBoolean(AppGlobals.IS_FIELD_FORCE, true).commit();
        // Pointing BASE_URL at a port with no server makes the face-data request fail.
        AppGlobals.BASE_URL = "http://127.0.0.1:1/";
        SplashScreenActivity offline = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Something went wrong. Please restart Empress Lite...", dialogMessage());
        // An empty map shows that the whole preference file was cleared, not only the id.
        assertTrue(login().getAll().isEmpty());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void noRoomForFaceDataWarnsAndTryAgainAsksAgain() throws Exception {
        File files = app.getFilesDir();   // a full disk: the face data folder cannot be made
        // File.delete removes only an empty directory, so its entries are deleted first; the
        // directory is then replaced by a plain file, so no folder can be made inside it.
        for (File f : files.listFiles()) f.delete();
        assertTrue(files.delete() && files.createNewFile());
        loginAs("1002", "pass1002");
        login().edit().putBoolean(AppGlobals.IS_FIELD_FORCE, true).commit();

        SplashScreenActivity splash = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("You mobile needs more space to run Empress Lite. Please clear space and try again", dialogMessage());
        // Even after the delay, no next screen starts while the space warning is shown.
        idle3s();
        assertNull(shadowOf(splash).getNextStartedActivity());

        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The positive button starts the permission request over, answered here; since the folder
        // still cannot be made, a second dialog follows.
        answerPermissions(splash);   // "Try Again" asks again and starts over
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
    }
}
