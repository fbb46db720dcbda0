/*
 * Covers saving a new market from the map screen, reached through the known-market screen's
 * location-not-found button. A Robolectric shadow replaces Geocoder with PlacesGeocoder, which
 * knows two places: a name search matches by case-insensitive substring of the feature name, and a
 * reverse lookup matches exact coordinates. For that reason the device fix and the picked
 * suggestion must use the same numbers as its table. The first test centres the map on a GPS fix,
 * then searches, picks, names the outlet and saves. It hands the map screen's result to the
 * known-market screen by hand and reads the market back from the server. The second test sets no
 * fix at all.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;
import com.oblero.empresslite.interfaces.EmployeeApi;
import com.oblero.empresslite.model.PlacesFromDataBase;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;
import com.oblero.empresslite.utils.Util;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Route plan for a place found on the map, from the known-market screen's "location not found". */
@Config(shadows = RoutePlanSetupActivityTest.PlacesGeocoder.class)
public class RoutePlanSetupActivityTest extends AppTestBase {

    /** The place search behind the Places stand-in and the map's address lookup: two places in Dhaka. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * One fixed list serves both lookups; the test's GPS fix and the coordinates the server
         * later stores must equal these values exactly.
         */
        static final List<Address> PLACES = Arrays.asList(
                place("Gulshan Avenue", "Gulshan Avenue, Dhaka 1212", 23.7805, 90.4160),
                place("Banani Road 11", "Road 11, Banani, Dhaka 1213", 23.7937, 90.4066));

        static Address place(String name, String line, double lat, double lon) {
            Address a = new Address(Locale.getDefault());
            a.setFeatureName(name);
            a.setAddressLine(0, line);
            a.setLatitude(lat);
            a.setLongitude(lon);
            return a;
        }

        /**
         * Every place whose feature name contains the query, ignoring case, goes to the listener
         * at once on the caller's thread. max is not applied, and an empty list is passed when
         * nothing matches. For example, banani matches only the second place.
         */
        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address a : PLACES) if (a.getFeatureName().toLowerCase().contains(name.toLowerCase())) found.add(a);
            listener.onGeocode(found);
        }

        /**
         * Doubles are compared with ==, so only coordinates exactly equal to a listed place return
         * it; any other point gives an empty list, and max is ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            List<Address> found = new ArrayList<>();
            for (Address a : PLACES) if (a.getLatitude() == lat && a.getLongitude() == lon) found.add(a);
            return found;
        }
    }

    /**
     * A GPS-provider Location with only latitude and longitude set.
     */
    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    @Test
    public void aPlaceFoundOnTheMapIsSavedAsANewMarketAndBothScreensClose() throws Exception {
        loginAs("1002", "pass1002");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix equals the first place's coordinates exactly, so the reverse lookup gives its
        // address line to the search field.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(23.7805, 90.4160));
        RoutePlanSetUpFromDataBaseActivity known = follow(tapDashboardTile("Route Plan"), RoutePlanSetUpFromDataBaseActivity.class);
        known.findViewById(R.id.locationNotFoundButtonFromServer).performClick();
        // The intent started for result is kept, because receiveResult later needs that same
        // request to deliver the map screen's result.
        Intent request = shadowOf(known).peekNextStartedActivityForResult().intent;
        RoutePlanSetupActivity map = follow(known, RoutePlanSetupActivity.class);

        // The map centres on the device and shows its address.
        EditText search = map.findViewById(R.id.placeSearchText);
        waitFor(() -> "Gulshan Avenue, Dhaka 1212".equals(search.getText().toString()));

        search.setText("banani");
        RecyclerView suggestions = map.findViewById(R.id.placesSuggestionRecyclerView);
        waitFor(() -> suggestions.getLayoutManager().findViewByPosition(0) != null);
        suggestions.getLayoutManager().findViewByPosition(0).performClick();
        // The wait ends when the field shows the picked place's address line.
        waitFor(() -> "Road 11, Banani, Dhaka 1213".equals(search.getText().toString()));

        map.findViewById(R.id.confirmButton).performClick();
        // Continue with an empty outlet name is refused with a toast and the dialog stays, so the
        // same latest dialog takes the name next.
        RoutePlanSetUpFromDataBaseActivityTest.latestDialog().findViewById(R.id.continueButton).performClick();
        assertEquals("Invalid outlet name", ShadowToast.getTextOfLatestToast());
        ((EditText) RoutePlanSetUpFromDataBaseActivityTest.latestDialog().findViewById(R.id.outletNameEditText)).setText(" Banani Bazar ");
        // The name was typed with spaces around it, and the server later holds it without them;
        // this continue sends the save.
        RoutePlanSetUpFromDataBaseActivityTest.latestDialog().findViewById(R.id.continueButton).performClick();
        RoutePlanSetUpFromDataBaseActivityTest.acceptAlert("Route plan Save successfully.");
        assertTrue(map.isFinishing());

        // The known-market screen takes the map screen's result and closes with it.
        shadowOf(known).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // Once the map screen's code and intent are delivered by hand with the kept request, the
        // known-market screen finishes with RESULT_OK too.
        assertTrue(known.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(known).getResultCode());

        // The server now knows the market.
        List<PlacesFromDataBase> markets = ApiClient.getClient(AppGlobals.BASE_URL, "", Util.getIMEI(app)).create(EmployeeApi.class)
                .getPlacesFromServer("banani").execute().body();
        // Searching the server for banani returns the saved market with the picked place's
        // coordinates as one lat,lon string.
        assertEquals("Banani Bazar", markets.get(0).getMarketName());
        assertEquals("23.7937,90.4066", markets.get(0).getGeoLocation());
    }

    @Test
    public void withoutALocationFixTheUserIsWarnedAndCannotConfirm() throws Exception {
        loginAs("1002", "pass1002");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled but no last known location is set, so the map screen has no fix and shows
        // its enable-GPS alert.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        RoutePlanSetUpFromDataBaseActivity known = follow(tapDashboardTile("Route Plan"), RoutePlanSetUpFromDataBaseActivity.class);
        known.findViewById(R.id.locationNotFoundButtonFromServer).performClick();
        RoutePlanSetupActivity map = follow(known, RoutePlanSetupActivity.class);
        RoutePlanSetUpFromDataBaseActivityTest.acceptAlert("We could not find your location. Click Enable to go settings page and enable your GPS to continue.");
        // Accepting the alert opens the location source settings screen.
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
        // Confirm still refuses with a toast while no location has been set.
        map.findViewById(R.id.confirmButton).performClick();
        assertEquals("Location not initialised.", ShadowToast.getTextOfLatestToast());
    }
}
