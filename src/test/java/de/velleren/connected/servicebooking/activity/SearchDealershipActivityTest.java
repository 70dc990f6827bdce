/*
 * Checks dealership search against the rule's backend, first near the device's location and then
 * near a typed address. Before each test, placeDevice grants both location permissions, enables
 * the network provider on the shadow LocationManager and feeds it a fix; the method is public
 * static and is also called by ServicesDetailActivityTest. nearest keeps tapping enter until the
 * list fills, then lays the list out and reads the first row's workshop name.
 */
package de.velleren.connected.servicebooking.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.velleren.connected.R;
import de.velleren.connected.useraccount.BackendWithUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dealership search near the device's location, then near a typed address. */
@RunWith(RobolectricTestRunner.class)
public class SearchDealershipActivityTest {

    /**
     * Each test gets the backend and a signed-in user from this rule.
     */
    @Rule
    public final BackendWithUser backend = new BackendWithUser("hans@example.com", "Hans");

    @Before
    public void locateInShanghai() throws Exception {
        // Runs before each test, so the activity finds a fix as soon as it starts.
        placeDevice(31.2502, 121.4126);
    }

    /** The device's network fix, which the AMap location stand-in answers with. */
    public static void placeDevice(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both fine and coarse permissions are granted so that location access is not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix carries the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Taps "enter" (when no search is running) until the sheet is imported and the list shows; returns the nearest name. */
    static String nearest(final SearchDealershipActivity activity) {
        final RecyclerView list = activity.servicesRecyclerView;
        final View enter = activity.findViewById(R.id.enter);
        // Each poll either finds rows and stops, or taps enter again when no progress dialog is
        // added. A tap is therefore never sent while a search is showing its dialog, and repeated
        // polls retry until the data is imported.
        assertTrue(eventually(() -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
                if (!activity.progressDialog.isAdded()) { // the modal progress dialog takes no taps
                    enter.performClick();
                }
                return false;
            }
            return true;
        }));
        // An exact 480 by 1600 pass binds the first rows, so getChildAt(0) is the top entry of the
        // list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return ((TextView) list.getChildAt(0).findViewById(R.id.workshop_name)).getText().toString();
    }

    @Test
    public void findsDealershipsNearTheDeviceAndNearATypedAddress() {
        SearchDealershipActivity activity = Robolectric.buildActivity(SearchDealershipActivity.class).setup().get();
        // The address field fills asynchronously after the location arrives, so the test waits for
        // it before searching.
        assertTrue(eventually(() -> activity.adrsEditText.getText().length() > 0));
        String near = nearest(activity);
        assertTrue(near, near.startsWith("Shanghai"));
        // Exactly 30 results are expected near the device.
        assertTrue(activity.servicesRecyclerView.getAdapter().getItemCount() == 30);

        activity.adrsEditText.setText("Zhongguancun Street");
        // Clearing the adapter makes nearest's poll see an empty list and tap enter again for the
        // typed address.
        activity.servicesRecyclerView.setAdapter(null);
        String typed = nearest(activity);
        assertTrue(typed, typed.startsWith("Beijing"));
    }
}
