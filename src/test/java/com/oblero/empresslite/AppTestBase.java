/*
 * Gives every activity test its own HR server, started before the test and stopped after it.
 * startServer points both the stored preference and AppGlobals.BASE_URL at that server. It also
 * clears AppGlobals.mFaceRec and the cached ApiClient so nothing from an earlier test carries
 * over, then grants the permissions. The helpers play the user and the system: loginAs and api
 * talk to the server directly, and follow and returnResult pass intents and results between
 * activities. The tap and click helpers drive the views, and waitFor runs the main looper until
 * the app's asynchronous answers have arrived.
 */
package com.oblero.empresslite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.activities.MainActivity;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.TokenResponse;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import hrserver.HrServer;

/**
 * Test host: a fresh HR stand-in on a free loopback port per test, the app's server setting
 * pointed at it, the permissions a user grants, and waits for the app's asynchronous calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected HrServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // port() gives the port the server actually bound, which is used to build the URL below.
        server = HrServer.start(0);
        app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.port() + "/";
        app.getSharedPreferences(AppGlobals.BASE_URL_PREF, Context.MODE_PRIVATE).edit()
                .putString(AppGlobals.BASE_URL_PREF, url).commit();
        AppGlobals.BASE_URL = url; // what the app applies from this setting at start
        AppGlobals.mFaceRec = null;
        // Reset so the next client the app asks for is built for this test's address rather than
        // reused from an earlier test.
        ApiClient.resetApiClient();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's calls answer on it). */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 s of real time, not looper time. Each pass idles the looper, checks
        // the condition, then sleeps 20 ms so answers on other threads can post back.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Once the deadline passes without the condition holding, the test fails with "timed
            // out waiting".
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next toast and returns its text. */
    protected static String waitForToast() {
        // Reset first so a toast shown earlier is not taken as the answer; the wait needs a new
        // one.
        ShadowToast.reset();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the app's token call and stores the login as LoginActivity does. */
    protected void loginAs(String employeeId, String password) throws Exception {
        // Reset before the call so it goes out with an empty token. Reset after it so the app's
        // next client is built afresh with the token stored below.
        ApiClient.resetApiClient();
        // execute() runs synchronously on the test thread. If the login fails, the body is null
        // and token.getEmployeeId() below throws.
        TokenResponse token = ApiClient.getClient(AppGlobals.BASE_URL, "", Util.getIMEI(app))
                .create(EmployeeApi.class).requestForUserLoggedIn("password", employeeId, password)
                .execute().body();
        ApiClient.resetApiClient();
        // Committed synchronously so activities built right after this already see the logged-in
        // state.
        app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE).edit()
                .putBoolean(AppGlobals.EMPLOYEE_LOGGEDIN_STATUS, true)
                .putString(AppGlobals.EMPLOYEE_ID, token.getEmployeeId())
                .putString(AppGlobals.EMPLOYEE_NAME, token.getName())
                .putString(AppGlobals.AUTH_TOKEN, token.getToken()).commit();
    }

    /** The app's server client, with the token of the stored login. */
    protected EmployeeApi api() {
        // Reset so the client carries the token from the latest loginAs; with no stored login the
        // token is empty.
        ApiClient.resetApiClient();
        return ApiClient.getClient(AppGlobals.BASE_URL, app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF,
                Context.MODE_PRIVATE).getString(AppGlobals.AUTH_TOKEN, ""), Util.getIMEI(app)).create(EmployeeApi.class);
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so a second follow on the same activity
        // needs another start in between.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        // The started class must match by exact name; any other screen fails with its component in
        // the message.
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
        // Built with the started intent so its extras reach the new activity, and setup takes it
        // through create, start and resume.
        return (T) Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Starts the dashboard and taps its tile with the given title. */
    protected static MainActivity tapDashboardTile(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapTile(main.findViewById(R.id.mainRecyclerView), title);
        return main;
    }

    /** Taps the menu grid tile (MenuAdapter's item_menu) whose title is the given text. */
    protected static void tapTile(RecyclerView grid, String title) {
        // Only tiles currently laid out are searched, so a tile outside the grid's visible area is
        // reported as missing.
        waitFor(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            // contentEquals compares against the tile's CharSequence directly, without converting
            // it to a String.
            if (title.contentEquals(((TextView) tile.findViewById(R.id.menuTitle)).getText())) {
                tile.performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Taps a list row with a finger (down and up on it), as RecyclerItemClickListener reads it. */
    protected static void tapRow(RecyclerView list, int position) {
        // The row must be laid out before it can be tapped; callers scroll to it first when it may
        // be off screen.
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        // The tap lands on the row's centre in list coordinates. For example, a row with left 0,
        // width 400, top 100 and height 80 gives (200, 140).
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a short tap rather than a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Clicks the visible view showing the given text (buttons wired by android:onClick). */
    protected static void clickText(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case. The
        // loop below therefore keeps only a shown view whose text equals it exactly.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // isShown also requires every ancestor to be visible, so a match inside a hidden
            // layout is skipped.
            if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no view " + text);
    }

    /** Hands a finished activity's result back to the activity that started it for result. */
    protected static void returnResult(Activity caller, Activity finished) {
        // The finished activity's own starting intent tells the caller which of its for-result
        // starts is being answered.
        assertTrue("not finished", finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Answers the activity's last permission request as the system does (granted as set above). */
    protected static void answerPermissions(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue("no permission request", request != null);
        // Each result is the current grant state, so permissions granted in startServer come back
        // as PERMISSION_GRANTED.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        // These extras carry the permission names and results that the activity reads when the
        // request is answered.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // dispatchRequestPermissionsResult is not public, so it is reached by reflection. It hands
        // the answer on to the activity's onRequestPermissionsResult.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        // The request itself recorded a start of the system permission screen. Those intents are
        // dropped so a later follow sees the app's own next activity.
        while (shadowOf(activity).peekNextStartedActivity() != null   // the system's permission screen
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(shadowOf(activity).peekNextStartedActivity().getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
    }
}
