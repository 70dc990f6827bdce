package de.velleren.connected.servicebooking.activity;

import de.velleren.connected.R;
import de.velleren.connected.useraccount.BackendWithUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The device's address and the dealerships near it. */
@RunWith(RobolectricTestRunner.class)
public class ServicesDetailActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("ute@example.com", "Ute");

    @Test
    public void noFixTakesTheProgressDialogDown() {
        // no last known fix: the location stand-in answers with an error code
        ServicesDetailActivity activity = Robolectric.buildActivity(ServicesDetailActivity.class).setup().get();
        idle();
        assertEquals(activity.getString(R.string.services_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isAdded());
    }
}
