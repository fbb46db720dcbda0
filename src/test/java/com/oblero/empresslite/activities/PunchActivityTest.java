/*
 * Robolectric tests of the attendance punch flow for field-force employee 1002: dashboard, then
 * the attendance menu, then the Punch dialog, then the face check against the server photo, then
 * the punch screen. The tests then check the server's movement log for the day, the offline track
 * points in the local database, the SendLocation unique work in WorkManager and the
 * IS_SCHEDULER_RUNNING flag. Helpers build this chain step by step, and each step must finish
 * before the next, because later screens read state the earlier ones leave: the route plan, the
 * GPS fix, the loaded face model and the login. Other tests cover offline punching with a later
 * sync, the location worker on a new day, a refused check-out, location listener lifecycle, a
 * refused permission and the one-shot MyLocation request. ShadowPlaceGeocoder gives every lookup
 * the same address, so offline messages are predictable.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;
import com.oblero.empresslite.backgroundservice.MyLocation;
import com.oblero.empresslite.backgroundservice.SendLocationWorker;
import com.oblero.empresslite.database.DatabaseHelper;
import com.oblero.empresslite.model.AttendanceHistory;
import com.oblero.empresslite.model.EmployeeLocationTrack;
import com.oblero.empresslite.model.LocationList;
import com.oblero.empresslite.model.MovementLog;
import com.oblero.empresslite.model.RoutePlanSave;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Native graphics mode keeps real pixel data in the bitmaps drawn onto the camera view; the shadow
 * replaces every Geocoder lookup in these tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PunchActivityTest.ShadowPlaceGeocoder.class)
public class PunchActivityTest extends AppTestBase {

    /**
     * Running after each test as well keeps the next test from picking up an instance bound to an
     * application that no longer exists.
     */
    @Before
    @After
    public void freshWorkManager() throws Exception {
        // WorkManager keeps its instance in static fields, while each test has a new application
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        // The field is private and static, so it must be made accessible and is set with a null
        // receiver; clearing the delegate as well makes getInstance build a new instance for the
        // current application.
        instance.setAccessible(true);
        instance.set(null, null);
        WorkManagerImpl.setDelegate(null);
    }

    /**
     * The preferences file where these tests read IS_FIELD_FORCE, IS_SCHEDULER_RUNNING and
     * SCHEDULER_DATE.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
    }

    /** Logs 1002 (field force) in with today's route plan and a GPS fix near the market; the attendance menu from the dashboard. */
    private AttendanceMenuActivity fieldForceMenu(boolean routePlan) throws Exception {
        loginAs("1002", "pass1002");
        Date today = new Date();
        // The plan's start and end are both today; its point "23.78,90.41" and the name "Gulshan
        // Market" are what the punch map later shows. Without a plan, the punch screen closes
        // itself.
        if (routePlan) api().saveRoutePlan(new RoutePlanSave("1002", today, "23.78,90.41", "Gulshan 1", "Gulshan Market", today, today)).execute();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.7801);
        here.setLongitude(90.4102);
        // The fix is stamped with the current time and set as the last known GPS location, and the
        // network provider is also enabled.
        here.setTime(System.currentTimeMillis());
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dashboard loads the employee's details in the background, and IS_FIELD_FORCE
        // appearing in the preferences shows they have arrived before Attendance is tapped.
        waitFor(() -> prefs().contains("IS_FIELD_FORCE"));
        tapTile(main.findViewById(R.id.mainRecyclerView), "Attendance");
        return follow(main, AttendanceMenuActivity.class);
    }

    /** Taps Punch and one of its two answers: "Others" (positive) or "My Attendance" (negative). */
    private static void punchTile(AttendanceMenuActivity menu, int button) {
        tapTile(menu.findViewById(R.id.attendanceRecyclerView), "Punch");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs the work posted by the click, so the next activity has been
        // started when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the face of the employee the face screen was opened for; the punch screen it opens. */
    private PunchActivity faceCheck(FaceRecognitionActivity face, String employeeId) throws Exception {
        // Waits for the face model to load and for the latest dialog, the loading one, to close
        // before showing the face.
        waitFor(() -> AppGlobals.mFaceRec != null && !ShadowDialog.getLatestDialog().isShowing());
        showFaceToCamera(face, employeeId);
        face.findViewById(R.id.verifyFaceButton).performClick();
        // peek does not consume the started intent, so follow can still take it.
        waitFor(() -> shadowOf(face).peekNextStartedActivity() != null);
        return follow(face, PunchActivity.class);
    }

    /** Waits until the punch screen has the dealer and the employee on its map, then punches. */
    private static String punch(PunchActivity punch) {
        // In this test setup, the map fragment's first child is a TextView describing what is on
        // the map; it is polled until the dealer's name appears.
        TextView mapText = (TextView) ((ViewGroup) punch.getSupportFragmentManager().findFragmentById(R.id.map_punch).getView()).getChildAt(0);
        waitFor(() -> mapText.getText().toString().contains("Gulshan Market"));
        punch.findViewById(R.id.button_punch).performClick();
        // The punch answer is the first AlertDialog shown with a non-empty message; that message
        // is returned.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().length() > 0);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Holds the employee's face (the profile photo on the server) in front of the camera. */
    private void showFaceToCamera(FaceRecognitionActivity face, String employeeId) throws Exception {
        // The employee's face is the photo the server holds, decoded and stretched with FIT_XY
        // over the whole camera view.
        byte[] photo = api().getUserProfilePicture(employeeId).execute().body().bytes();
        ImageView picture = new ImageView(face);
        picture.setScaleType(ImageView.ScaleType.FIT_XY);
        picture.setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
        ((ViewGroup) face.findViewById(R.id.faceRecCameraView)).addView(picture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Idling lets the added view be laid out and drawn before Verify is clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<MovementLog> todaysLog(String employeeId) throws Exception {
        // The log is keyed by the employee and by today's date in Util.getCurrentDate's format.
        return api().getMovementLogList(employeeId, Util.getCurrentDate()).execute().body();
    }

    /** Waits until the server's log of today holds the given number of punches and track points. */
    private void waitForLog(String employeeId, int entries) {
        // The lambda cannot throw checked exceptions, so network failures are rethrown unchecked
        // and fail the wait.
        waitFor(() -> {
            try {
                return todaysLog(employeeId).size() == entries;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private List<EmployeeLocationTrack> offlinePoints() {
        // A new helper for each read, closed afterwards, so every call sees the rows as they are
        // now.
        DatabaseHelper db = new DatabaseHelper(app);
        List<EmployeeLocationTrack> points = db.getAllOfflineLocations("1002");
        db.close();
        return points;
    }

    private WorkInfo.State locationWork() throws Exception {
        // get() blocks on the future; the last entry's state is returned, or null if SendLocation
        // was never enqueued.
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("SendLocation").get();
        return infos.isEmpty() ? null : infos.get(infos.size() - 1).getState();
    }

    @Test
    public void ownPunchChecksInAfterTheFaceCheckAndChecksOutWithTheStoredTrackPoints() throws Exception {
        AttendanceMenuActivity menu = fieldForceMenu(true);
        punchTile(menu, DialogInterface.BUTTON_NEGATIVE);
        String captured = punch(faceCheck(follow(menu, FaceRecognitionActivity.class), "1002"));

        // The message itself is passed as the assertion text, so a failure shows what the dialog
        // actually said.
        assertTrue(captured, captured.startsWith("Your attendance is captured at " + Util.getCurrentDate()));
        assertTrue(prefs().getBoolean("IS_SCHEDULER_RUNNING", false));
        assertTrue(!locationWork().isFinished());
        // the location worker has sent its point and stored it offline too
        waitFor(() -> !offlinePoints().isEmpty());
        // These counts are recorded before check-out, because check-out must send every stored
        // point along with the punch.
        int logged = todaysLog("1002").size(), stored = offlinePoints().size();

        // The second punch goes straight to PunchActivity, with no face check, and its button now
        // reads Check Out.
        punchTile(menu, DialogInterface.BUTTON_NEGATIVE);
        PunchActivity checkOut = follow(menu, PunchActivity.class);
        assertEquals("Check Out", ((TextView) checkOut.findViewById(R.id.button_punch)).getText().toString());
        punch(checkOut);

        // For example, 1 check-in entry plus 1 stored point gives 3 entries after check-out.
        assertEquals(logged + stored + 1, todaysLog("1002").size());
        assertTrue(offlinePoints().isEmpty());
        assertTrue(!prefs().getBoolean("IS_SCHEDULER_RUNNING", true));
        // Check-out clears the stored points and the flag, and cancels the unique location work.
        assertEquals(WorkInfo.State.CANCELLED, locationWork());
    }

    @Test
    public void othersPunchChecksTheirFaceFromTheirServerPhotoAndPunchesForThem() throws Exception {
        AttendanceMenuActivity menu = fieldForceMenu(true);
        punchTile(menu, DialogInterface.BUTTON_POSITIVE);
        // The ID prompt is a DialogFragment tagged "AttendanceMenuActivity"; its first EditText is
        // found by walking the dialog's decor view.
        AlertDialog idDialog = (AlertDialog) ((DialogFragment) menu.getSupportFragmentManager()
                .findFragmentByTag("AttendanceMenuActivity")).getDialog();
        find(idDialog.getWindow().getDecorView(), EditText.class).setText("1001");
        idDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        FaceRecognitionActivity face = follow(menu, FaceRecognitionActivity.class);
        // The face screen's name field shows the ID typed for the other employee.
        assertEquals("1001", ((TextView) face.findViewById(R.id.faceRecEmployeeName)).getText().toString());
        punch(faceCheck(face, "1001"));
        // Only 1001's log is checked; the punch was made for them, not for the logged-in 1002.
        assertEquals(1, todaysLog("1001").size());
    }

    @Test
    public void offlinePunchIsStoredAndTheSyncLinkSendsIt() throws Exception {
        AttendanceMenuActivity menu = fieldForceMenu(true);
        punchTile(menu, DialogInterface.BUTTON_NEGATIVE);
        FaceRecognitionActivity face = follow(menu, FaceRecognitionActivity.class);
        // The face model is loaded before the network is cut; the original NetworkInfo is kept so
        // it can be restored for the sync.
        waitFor(() -> AppGlobals.mFaceRec != null);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PunchActivity punch = faceCheck(face, "1002");
        punch.findViewById(R.id.button_punch).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        String captured = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // An offline punch ends with the shadow geocoder's address line, so the address came from
        // the device and not from the server.
        assertTrue(captured, captured.startsWith("Your attendance is captured at " + Util.getCurrentDate()) && captured.endsWith(" at Road 11, Gulshan"));
        assertTrue(prefs().getBoolean("IS_SCHEDULER_RUNNING", false));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        menu.findViewById(R.id.syncAttendanceLink).performClick();
        SycAttendanceDataActivity sync = follow(menu, SycAttendanceDataActivity.class);
        RecyclerView rows = sync.findViewById(R.id.attendanceSycRecyclerView);
        // One offline row is expected; it shows N/A as its end time because no check-out was made.
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("N/A", ((TextView) rows.getChildAt(0).findViewById(R.id.endTime)).getText().toString());
        // The date saved with the offline row is kept, so the server copy can be compared with it
        // after the sync.
        String punchedAt = new DatabaseHelper(app).getOfflineAttendance().get(0).getDate();
        sync.findViewById(R.id.syncAttendanceButton).performClick();
        waitFor(() -> "Successfully Sync".equals(ShadowToast.getTextOfLatestToast())); // once the server has the punch
        assertTrue(new DatabaseHelper(app).getOfflineAttendance().isEmpty());
        // The last day in the history must have this stored date as its in-time, so the sync sends
        // the original punch time.
        waitFor(() -> {
            try {
                List<AttendanceHistory> days = api().getAttendanceHistory("1002", Util.getCurrentDateForMyTask()).execute().body();
                return punchedAt.equals(days.get(days.size() - 1).getInTime());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void workedActivitiesMapCentresOnTheDealerPointWhenNothingIsStored() throws Exception {
        AttendanceMenuActivity menu = fieldForceMenu(true);
        // With the flag set as after a check-in, the My Attendance answer opens the punch screen
        // directly, skipping the face check.
        prefs().edit().putBoolean("IS_SCHEDULER_RUNNING", true).commit();
        punchTile(menu, DialogInterface.BUTTON_NEGATIVE);
        PunchActivity punch = follow(menu, PunchActivity.class);
        TextView mapText = (TextView) ((ViewGroup) punch.getSupportFragmentManager().findFragmentById(R.id.map_punch).getView()).getChildAt(0);
        waitFor(() -> mapText.getText().toString().contains("Gulshan Market"));
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(23.7805);
        moved.setLongitude(90.4105);
        // The employee moves slightly away from the first fix; idling delivers the update.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        shadowOf(Looper.getMainLooper()).idle();

        punch.findViewById(R.id.workedActivityIcon).performClick();
        MultipleMapLocationActivity map = follow(punch, MultipleMapLocationActivity.class);
        TextView workedMap = (TextView) ((ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.mapView).getView()).getChildAt(0);
        // With no worked-activity points stored, the map centres on the route plan's point 23.78,
        // 90.41 rather than on the employee.
        waitFor(() -> workedMap.getText().toString().startsWith("Map 23.78, 90.41"));
    }

    @Test
    public void punchScreenClosesWithoutARoutePlanForToday() throws Exception {
        AttendanceMenuActivity menu = fieldForceMenu(false);
        prefs().edit().putBoolean("IS_SCHEDULER_RUNNING", true).commit();
        punchTile(menu, DialogInterface.BUTTON_NEGATIVE);
        PunchActivity punch = follow(menu, PunchActivity.class);
        // Without a plan for today, the screen finishes itself and toasts.
        waitFor(punch::isFinishing);
        assertEquals("No Outlet/Route Plan Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationWorkerSendsItsPointAndStopsOnANewDay() throws Exception {
        loginAs("1002", "pass1002");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.7801);
        here.setLongitude(90.4102);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // SCHEDULER_DATE holds a past day, so the worker sees that the day has changed: it sends
        // its point and then clears the flag.
        prefs().edit().putBoolean("IS_SCHEDULER_RUNNING", true).putString("SCHEDULER_DATE", "01-01-2020").commit();
        DatabaseHelper db = new DatabaseHelper(app);
        db.addOfflineLatLonForEmployeeActivities(new LocationList(23.7, 90.4, "", "1002"));
        db.close();

        // The worker is built by hand and doWork runs synchronously; Runnable::run runs any task
        // it submits on the calling thread.
        new SendLocationWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork();
        assertTrue(!prefs().getBoolean("IS_SCHEDULER_RUNNING", true));
        waitForLog("1002", 1);
        // The logged latitude is that of the last known fix, 23.7801, not the stored 23.7 point.
        assertEquals("23.7801", todaysLog("1002").get(0).getLatitude());
        // only the point of this run is left for the worked-activities map
        assertEquals(1, new DatabaseHelper(app).getAllOffEmployeeActivities("1002").size());
    }

    @Test
    public void checkOutKeepsTheStoredTrackPointsWhenTheServerRefusesThem() throws Exception {
        AttendanceMenuActivity menu = fieldForceMenu(true);
        prefs().edit().putBoolean("IS_SCHEDULER_RUNNING", true).commit();
        DatabaseHelper db = new DatabaseHelper(app);
        // A stored track point stamped in the server's date format, waiting to be sent with the
        // check-out.
        db.addOfflineLocationData(new EmployeeLocationTrack("1002", "23.7801", "90.4102", Util.getCurrentDateForServer(), "Successful"));
        db.close();
        punchTile(menu, DialogInterface.BUTTON_NEGATIVE);
        PunchActivity checkOut = follow(menu, PunchActivity.class);
        // the login expires on the server while the screen is open
        ApiClient.resetApiClient();
        // Rebuilding the client with the token "expired" makes the server refuse the check-out
        // request.
        ApiClient.getClient(AppGlobals.BASE_URL, "expired", Util.getIMEI(app));

        assertEquals("Something went wrong, Please try again to Check Out", punch(checkOut));
        // After the refusal, the stored point and the running flag both remain, so a later
        // check-out can retry.
        assertEquals(1, offlinePoints().size());
        assertTrue(prefs().getBoolean("IS_SCHEDULER_RUNNING", false));
    }

    @Test
    public void leavingThePunchScreenEndsItsLocationUpdatesAndComingBackRenewsThem() throws Exception {
        AttendanceMenuActivity menu = fieldForceMenu(true);
        prefs().edit().putBoolean("IS_SCHEDULER_RUNNING", true).commit();
        punchTile(menu, DialogInterface.BUTTON_NEGATIVE);
        // Built through a controller so the test can drive pause, resume and destroy itself.
        ActivityController<PunchActivity> punch = Robolectric.buildActivity(PunchActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // its own GPS listener and the fused updates of its connected client
        waitFor(() -> location.getLocationUpdateListeners().size() == 2);
        punch.pause();
        // Pausing drops one of the two listeners; only destroy removes the last one.
        assertEquals(1, location.getLocationUpdateListeners().size());
        punch.resume();
        waitFor(() -> location.getLocationUpdateListeners().size() == 2);
        punch.pause().stop().destroy();
        assertTrue(location.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aLocationPermissionRefusedForGoodIsNotAskedForAgainAtOnce() throws Exception {
        AttendanceMenuActivity menu = fieldForceMenu(true);
        prefs().edit().putBoolean("IS_SCHEDULER_RUNNING", true).commit();
        // All three location permissions are denied before the punch screen asks for them.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        punchTile(menu, DialogInterface.BUTTON_NEGATIVE);
        PunchActivity punch = follow(menu, PunchActivity.class);
        Object asked = shadowOf(punch).getLastRequestedPermission();
        answerPermissions(punch);
        // After the answers, the last requested permission is still the same object, so no new
        // request was made at once.
        assertSame(asked, shadowOf(punch).getLastRequestedPermission());
    }

    @Test
    public void aLocationRequestReportsItsFirstFixOnlyAndThenStops() {
        // A one-element array, because the anonymous class can only change captured state through
        // a reference.
        int[] reports = {0};
        // getLocation returns true when it has started listening.
        assertTrue(new MyLocation().getLocation(app, new MyLocation.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                reports[0]++;
            }
        }));
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        for (int i = 0; i < 2; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // Two fixes, at 23.78 and 23.781; only the first may reach the callback, and the
            // listener must be gone afterwards.
            fix.setLatitude(23.78 + i / 1000.0);
            fix.setLongitude(90.41);
            location.simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, reports[0]);
        assertTrue(location.getLocationUpdateListeners().isEmpty());
    }

    /**
     * Depth-first search that also tests the root; it returns the first view of the type, or null
     * if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The place service's answer for any point. */
    @Implements(Geocoder.class)
    public static class ShadowPlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The same single address for any point, and maxResults is ignored.
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Road 11, Gulshan");
            return Collections.singletonList(address);
        }
    }
}
