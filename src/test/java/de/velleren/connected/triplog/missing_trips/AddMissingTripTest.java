/*
 * Robolectric test of the two-step missing-trip flow, run without a backend rule. Step one takes
 * the odometer reading, asks for confirmation in a ConfirmDialog and starts step two with that
 * reading as endMileage. Step two sets the trip type and the slider and saves. The stored trip is
 * then read back through step two's tripDataProvider.
 */
package de.velleren.connected.triplog.missing_trips;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.triplog.TripType;
import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.ConfirmDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Step 1 takes the odometer now, step 2 the date, the share of the gap and the type, and stores a manual trip. */
@RunWith(RobolectricTestRunner.class)
public class AddMissingTripTest {

    @Test
    public void bothStepsStoreAManualBusinessTrip() {
        Intent start = new Intent().putExtra("key_vehicle_id", "v-1");
        TriplogAddMissingTripNoCarDataActivity step1 =
                Robolectric.buildActivity(TriplogAddMissingTripNoCarDataActivity.class, start).setup().get();
        idle();
        // The focus listener is fired by hand around setText, in the same order
        // SignedInDriver.type uses, so the field's focus-out handling sees 125.
        step1.changeMileage.getOnFocusChangeListener().onFocusChange(step1.changeMileage, true);
        step1.changeMileage.setText("125");
        step1.changeMileage.getOnFocusChangeListener().onFocusChange(step1.changeMileage, false);
        assertTrue(step1.toolbarRightIcon.isEnabled());
        step1.findViewById(R.id.toolbar_right_icon).performClick();
        idle();
        // The last ConfirmDialog found is kept; if none is shown, confirm stays null and the click
        // below throws.
        ConfirmDialog confirm = null;
        for (Fragment fragment : step1.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmDialog) {
                confirm = (ConfirmDialog) fragment;
            }
        }
        confirm.buttonPositive.performClick();
        idle();

        Intent next = shadowOf(step1).getNextStartedActivity();
        assertEquals(TriplogAddMissingTripActivity.class.getName(), next.getComponent().getClassName());
        // The 125 typed in comes out as 125000, so the extra carries meters.
        assertEquals(125000d, next.getDoubleExtra("endMileage", 0), 0.5);

        TriplogAddMissingTripActivity step2 = Robolectric.buildActivity(TriplogAddMissingTripActivity.class, next).setup().get();
        step2.businessRadioButton.performClick();
        idle();
        // The assertions below tie a slider progress of 400 to a stored distance of 40000 m,
        // within 1 m.
        step2.seekBar.setProgress(400);
        assertEquals(1251, step2.seekBar.getMax());
        step2.findViewById(R.id.toolbar_right_icon).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());

        List<Trip> trips = await(step2.tripDataProvider.getTripsByVehicleId("v-1"));
        // Exactly one trip is stored for the car, and it is marked manual with the business
        // occasion chosen above.
        assertEquals(1, trips.size());
        assertTrue(trips.get(0).isManual());
        assertEquals(TripType.BUSINESS.ordinal(), trips.get(0).getOccasion());
        assertEquals(40000d, trips.get(0).getDistance().getValue(de.velleren.common.library.model.DistanceValue.Unit.METER), 1);
    }
}
