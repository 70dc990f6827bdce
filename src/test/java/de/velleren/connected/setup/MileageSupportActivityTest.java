/*
 * Two Robolectric tests of MileageSupportActivity. The first reaches it through
 * NewVinVehicleActivityTest.savedAsNewCar with the odometer not reported. It then sends keys one
 * at a time so the field's filtering is exercised, and checks the outcome through SignedInUser and
 * the activity's mMileageProvider. The second builds the activity straight from an intent carrying
 * only key_vehicle_id. It checks that continuing with an emptied field leaves no "mileageProgress"
 * fragment behind.
 */
package de.velleren.connected.setup;

import android.content.Intent;
import android.view.KeyEvent;

import de.velleren.common.library.dongle.availablerequest.AvailableResponses;
import de.velleren.common.library.dongle.availablerequest.AvailableStatus;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;
import de.velleren.connected.systemcheck.PairedDongle;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.velleren.connected.setup.VehicleDetectionActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Manual odometer entry, where the car doesn't report its odometer: a new car saved on the
 * identification route leads to the entry screen (back is blocked), the value typed in km becomes
 * the car's manual mileage, the sign-in is complete and the car, identified now, leads to the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class MileageSupportActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("mia@example.com", "Mia");

    @After
    public void unplug() {
        PairedDongle.stopStandIn();
    }

    @Test
    public void carWithoutOdometerGetsItTypedInOnTheNewCarRoute() {
        GarageVehicle car = VehicleDetectionActivityTest.carInGarage("car-mileage-1");
        // Passing false makes the plugged-in car stop reporting its odometer, which is what routes
        // the review screen to the entry screen.
        StoreCDLVehicleActivity review = NewVinVehicleActivityTest.savedAsNewCar(car, false);

        // the library learned the car has no odometer to read: the entry screen follows
        Intent toEntry = started(review, MileageSupportActivity.class);
        assertNotNull(toEntry);
        // AvailableResponses is a singleton, so this reads the MILEAGE status left by the session
        // that savedAsNewCar plugged in.
        assertEquals(AvailableStatus.NOT_AVAILABLE, AvailableResponses.getInstance().getRequestsResponseStatus().get(DiaxURI.MILEAGE));
        MileageSupportActivity activity = Robolectric.buildActivity(MileageSupportActivity.class, toEntry).setup().get();
        // Back must be ignored: the activity is not finishing afterwards.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Sign-in stays incomplete until a mileage is entered; the same check turns true after
        // continue.
        assertFalse(SignedInUser.accounts().getPersistedCredentials().isLoggedSuccessfuly());
        // nothing typed yet: nothing to continue with; letters typed don't come through
        assertFalse(activity.buttonContinue.isEnabled());
        // Only ACTION_DOWN events are sent. Of the keys 5, 2, K, 3, 0, 0, the letter is dropped,
        // so the text becomes 52300.
        for (int key : new int[]{KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0}) {
            activity.tachoValue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        assertEquals("52300", activity.tachoValue.getText().toString());
        assertTrue(activity.buttonContinue.isEnabled());
        activity.buttonContinue.performClick();

        assertNotNull(started(activity, DashboardActivity.class));
        assertTrue(SignedInUser.accounts().getPersistedCredentials().isLoggedSuccessfuly());
        // await blocks on the provider's result for the car's id, and the mileage must come back
        // typed MANUAL.
        Mileage mileage = SignedInUser.await(activity.mMileageProvider.getMileageForVehicle(car.getVehicleId()));
        assertEquals(Mileage.Type.MANUAL, mileage.getType());
        // The typed 52300 is read back in kilometres within a tolerance of 1 km.
        assertEquals(52300.0, mileage.getMileage(Odometer.Unit.KILOMETER), 1.0);
    }

    @Test
    public void aValueTypedAndClearedAgainLeavesTheScreenUsable() {
        // The car id is never added to the garage in this test; only the screen's behaviour with
        // empty input is checked.
        MileageSupportActivity activity = Robolectric.buildActivity(MileageSupportActivity.class,
                new Intent().putExtra("key_vehicle_id", "car-mileage-2")).setup().get();
        // Typing "5" and then clearing it brings the field back to empty after it has held a
        // value.
        activity.tachoValue.setText("5");
        activity.tachoValue.setText("");
        activity.buttonContinue.performClick();
        // Lets pending work run before checking that no progress fragment was added by the click.
        SignedInUser.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("mileageProgress"));
    }
}
