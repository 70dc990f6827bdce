package de.velleren.connected.setup;

import android.content.Intent;

import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.connected.R;
import de.velleren.connected.garage.CarsInGarage;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Manual odometer entry: back is blocked, the value typed in km becomes the car's manual mileage
 * and the sign-in is marked complete (identification then needs the car on the dongle).
 */
@RunWith(RobolectricTestRunner.class)
public class MileageSupportActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("mia@example.com", "Mia");

    @Test
    public void odometerEnteredByHandIsKeptAsManualMileage() {
        GarageVehicle car = CarsInGarage.add("car-mileage-1", "Golf", "B-MS 1");
        final MileageSupportActivity activity = Robolectric.buildActivity(MileageSupportActivity.class,
                new Intent().putExtra("key_vehicle_id", car.getVehicleId())).setup().get();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        assertFalse(SignedInUser.accounts().getPersistedCredentials().isLoggedSuccessfuly());
        activity.tachoValue.setText("52300");
        assertTrue(activity.buttonContinue.isEnabled());
        activity.findViewById(R.id.options_button_continue).performClick();
        SignedInUser.idle();

        // the odometer is kept as a manual entry in km and the sign-in counts as completed
        assertTrue(SignedInUser.accounts().getPersistedCredentials().isLoggedSuccessfuly());
        Mileage mileage = SignedInUser.await(activity.mMileageProvider.getMileageForVehicle(car.getVehicleId()));
        assertEquals(Mileage.Type.MANUAL, mileage.getType());
        assertEquals(52300.0, mileage.getMileage(Odometer.Unit.KILOMETER), 1.0);
    }
}
