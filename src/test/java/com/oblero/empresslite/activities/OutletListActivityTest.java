/*
 * Tests the dealer (outlet) screens reached from the dashboard's Dealer tile for employee 1002. A
 * list row opens the detail with its image, fields and map marker. An outlet lacking image and
 * geolocation puts its marker at 0.0, 0.0. An empty list's add button opens a form that checks
 * each field in turn and registers the outlet at a simulated device location. serverWithOutlets
 * rewrites the server's outlet data and restarts it, and must run before login.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;
import com.oblero.empresslite.network.ApiClient;
import com.oblero.empresslite.utils.AppGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import hrserver.HrServer;

/** The dealer (outlet) list from the dashboard's Dealer tile, an outlet's detail, a new outlet. */
public class OutletListActivityTest extends AppTestBase {

    /** Opens the dealer list from the dashboard once the profile has given the region. */
    private ActivityController<OutletListActivity> openDealerList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the Dealer tile before the region reaches 7 would open the list too early.
        waitFor(() -> app.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE).getInt("RSM_REGION_ID", 0) == 7);
        tapTile(main.findViewById(R.id.mainRecyclerView), "Dealer");
        // The list is built from the intent the dashboard started, and its controller is returned
        // so a test can drive its lifecycle.
        return Robolectric.buildActivity(OutletListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static View row(ListView list, int count) {
        // Waits until both the adapter and the shown child views hold exactly count rows, then
        // returns the last; with count 1 that is the only row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count);
        return list.getChildAt(count - 1);
    }

    @Test
    public void aRowOpensTheOutletWithItsImageDetailsAndMapMarker() throws Exception {
        loginAs("1002", "pass1002");
        OutletListActivity list = openDealerList().get();
        View row = row(list.findViewById(R.id.list_view_outlet), 1);
        assertEquals("Rahman General Store", ((TextView) row.findViewById(R.id.outlet_row_name)).getText().toString());
        row.performClick();

        OutletDetailActivity detail = follow(list, OutletDetailActivity.class);
        ImageView image = detail.findViewById(R.id.imageView_outlet_detail);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // A width of 48 shows the outlet's image was decoded into a bitmap.
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("OUT-1", ((TextView) detail.findViewById(R.id.lbl_outlet_code)).getText().toString());
        assertEquals("01811000001", ((TextView) detail.findViewById(R.id.lbl_outlet_contact_no)).getText().toString());
        // The map fragment's view is read as a group whose first child is a TextView describing
        // the marker.
        ViewGroup map = (ViewGroup) detail.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        waitFor(() -> ((TextView) map.getChildAt(0)).getText().toString().contains("Rahman General Store at 23.78"));
    }

    @Test
    public void anOutletWithNoImageOrGeolocationOpensWithTheMarkerAtZero() throws Exception {
        serverWithOutlets(outlets -> {
            outlets.get(0).getAsJsonObject().remove("ImageString");
            outlets.get(0).getAsJsonObject().remove("GeoLocation");
        });
        loginAs("1002", "pass1002");
        OutletListActivity list = openDealerList().get();
        row(list.findViewById(R.id.list_view_outlet), 1).performClick();

        OutletDetailActivity detail = follow(list, OutletDetailActivity.class);
        ViewGroup map = (ViewGroup) detail.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The latest dialog must also have closed, so the marker is checked only after loading
        // ends.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) map.getChildAt(0)).getText().toString().contains("Rahman General Store at 0.0, 0.0"));
    }

    @Test
    public void theOutletFormChecksEachFieldThenRegistersAtTheDeviceLocation() throws Exception {
        serverWithOutlets(outlets -> {
            while (outlets.size() > 0) outlets.remove(0);
        });
        loginAs("1002", "pass1002");
        ActivityController<OutletListActivity> listController = openDealerList();
        OutletListActivity list = listController.get();
        ListView listView = list.findViewById(R.id.list_view_outlet);
        // With no outlets there is no row to wait for, so the wait is on the adapter and the add
        // button.
        waitFor(() -> listView.getAdapter() != null && list.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        // Enabling the network provider lets the form take the location that simulateLocation
        // sends later.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        list.findViewById(R.id.fab).performClick();
        // Pausing and stopping the list matches it going behind the form, so restart and resume
        // later act as a return to it.
        listController.pause().stop();
        OutLetRegActivity reg = follow(list, OutLetRegActivity.class);

        Spinner type = reg.findViewById(R.id.outlet_type_spinner);
        // The type spinner has four entries; position 2 later shows as Type: Wholesaler.
        waitFor(() -> type.getAdapter() != null && type.getAdapter().getCount() == 4);
        View save = reg.findViewById(R.id.outlet_save_button);
        // Each save names the first field still missing, in the order type, name, address, contact
        // person, contact no, and finally location.
        save.performClick();
        assertEquals("Please select outlet type", ShadowToast.getTextOfLatestToast());
        type.setSelection(2);
        save.performClick();
        assertEquals("Please enter outlet name", ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.outlet_name_edit_text)).setText("Banani Traders");
        save.performClick();
        assertEquals("Please enter outlet address", ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.outlet_address_edit_text)).setText("Road 11, Banani");
        save.performClick();
        assertEquals("Please enter contact person", ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.outlet_contact_person_edit_text)).setText("Jamal Hossain");
        save.performClick();
        assertEquals("Please enter contact no", ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.outlet_contact_no_edit_text)).setText("01811000009");
        save.performClick();
        // Every field is filled but no location has arrived yet, so saving is still refused.
        assertEquals("Location not found. Please wait", ShadowToast.getTextOfLatestToast());

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.7937);
        here.setLongitude(90.4066);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The form shows the fix as latitude,longitude once it receives it.
        waitFor(() -> ((TextView) reg.findViewById(R.id.outlet_location_text)).getText().toString().equals("Location: 23.7937,90.4066"));
        save.performClick();
        // A successful save finishes the form.
        waitFor(reg::isFinishing);

        // Back on the list, the new outlet is there.
        listController.restart().resume();
        // The list reloads on resume and now holds only the new outlet.
        View row = row(listView, 1);
        assertEquals("Banani Traders", ((TextView) row.findViewById(R.id.outlet_row_name)).getText().toString());
        assertEquals("Type: Wholesaler", ((TextView) row.findViewById(R.id.outlet_row_type)).getText().toString());
    }

    /** Restarts the stand-in with its data, its outlets (1002's one outlet) changed by the given step. */
    private void serverWithOutlets(Consumer<JsonArray> change) throws Exception {
        // The data file is read through a path relative to the working directory.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/hrserver/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // The change edits the Outlets array in place inside data, so writing data below includes
        // it.
        change.accept(data.getAsJsonArray("Outlets"));
        Path file = Files.createTempFile("hrdata", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The running server is replaced by one serving the temp file; port 0 is passed and the
        // port actually used is read back from server.port().
        server.stop();
        server = HrServer.start(0, file.toString());
        // BASE_URL and the API client both move to the new port, so a later loginAs reaches the
        // new server.
        AppGlobals.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
        ApiClient.resetApiClient();
    }
}
