/*
 * Tests that opening the geofence screen registers a PendingIntent for
 * GeofenceTransitionsIntentService. transition fires that PendingIntent with a fill-in intent, as
 * the platform would on a fence crossing, runs the service it starts, and returns the toast the
 * service shows. Entering, exiting and a missing transition extra each have their own message.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.LocationManager;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.backgroundservice.GeofenceTransitionsIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The geofence screen adds its fence; a transition reaches the service and is shown. */
public class PunchWithGeoFenceActivityTest extends AppTestBase {

    /** Sends the fence's PendingIntent as the platform does on a transition and runs the service it starts. */
    private String transition(PendingIntent fence, Intent fillIn) throws Exception {
        ShadowToast.reset(); // the service may toast before startCommand returns
        // send merges the fill-in extras into the service intent, and the shadow records the
        // service start instead of running it.
        fence.send(app, 0, fillIn);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GeofenceTransitionsIntentService.class.getName(), started.getComponent().getClassName());
        // The service is created and given startCommand with flags 0 and start ID 1.
        Robolectric.buildService(GeofenceTransitionsIntentService.class, started).create().startCommand(0, 1);
        // Because the toasts were reset first, any toast seen here came from this transition.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theFenceIsAddedAndItsTransitionsAreShown() throws Exception {
        Robolectric.buildActivity(PunchWithGeoFenceActivity.class).setup();
        // FLAG_NO_CREATE returns only a PendingIntent that already exists with request code 0 and
        // this intent, and null if the activity registered none. FLAG_MUTABLE lets the fill-in
        // extras be applied.
        PendingIntent fence = PendingIntent.getService(app, 0, new Intent(app, GeofenceTransitionsIntentService.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        assertNotNull("no geofence PendingIntent", fence);

        assertEquals("Entered zone!", transition(fence, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true)));
        assertEquals("Exited zone!", transition(fence, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, false)));
        // An intent without KEY_PROXIMITY_ENTERING gives the null-transition message.
        assertEquals("GeofenceTransition Null!", transition(fence, new Intent()));
    }
}
