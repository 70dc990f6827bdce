/*
 * Checks the two failure paths of ServicesDetailActivity. With no location fix, it shows the
 * services_fail toast and removes its progress dialog. With a fix but the backend server stopped,
 * it shows the connection error toast and sets no adapter on its list.
 */
package de.velleren.connected.servicebooking.activity;

import de.velleren.connected.R;
import de.velleren.connected.useraccount.BackendWithUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The device's address and the dealerships near it. */
@RunWith(RobolectricTestRunner.class)
public class ServicesDetailActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("ute@example.com", "Ute");

    @Test
    public void noFixTakesTheProgressDialogDown() {
        // no last known fix: the location stand-in answers with an error code
        ServicesDetailActivity activity = Robolectric.buildActivity(ServicesDetailActivity.class).setup().get();
        // A single idle is enough here for the toast and the dialog removal; the other test polls
        // instead.
        idle();
        assertEquals(activity.getString(R.string.services_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isAdded());
    }

    @Test
    public void aFailedDealershipRequestShowsItsErrorAndNoList() {
        // A fix is placed first so that the failure comes from the dealership request and not from
        // the location.
        SearchDealershipActivityTest.placeDevice(31.2502, 121.4126);
        // Stopping the rule's server makes the request fail to connect.
        backend.server.stop();
        ServicesDetailActivity activity = Robolectric.buildActivity(ServicesDetailActivity.class).setup().get();
        assertTrue(eventually(() -> !activity.progressDialog.isAdded()));
        assertEquals(activity.getString(R.string.error_cant_connect_to_server), ShadowToast.getTextOfLatestToast());
        // No adapter means no list was shown.
        assertNull(activity.servicesRecyclerView.getAdapter());
    }
}
