/*
 * Checks GarageOverviewActivity with cars added through CarsInGarage. It checks the row count and
 * that a row opens VehicleDetailsActivity with a vehicle id. It also checks that
 * CheckCarLimitInGarage.isLimitReached answers false for two cars and true for five. garage()
 * builds a fresh screen each time and lays out its list by hand so its rows can be clicked.
 */
package de.velleren.connected.garage;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import de.velleren.connected.R;
import de.velleren.connected.useraccount.BackendWithUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The garage lists the user's vehicles, a row opens its details, and the add button knows the limit of five. */
@RunWith(RobolectricTestRunner.class)
public class GarageOverviewActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("gus@example.com", "Gus");

    /**
     * Builds the screen, lets pending work run, then measures and lays out the recycler at 1000 by
     * 2000 so its rows become children that getChildAt can reach.
     */
    GarageOverviewActivity garage() {
        GarageOverviewActivity activity = Robolectric.buildActivity(GarageOverviewActivity.class).setup().get();
        idle();
        activity.garageCarsRecycler.measure(0, 0);
        activity.garageCarsRecycler.layout(0, 0, 1000, 2000);
        return activity;
    }

    @Test
    public void rowsOpenDetailsAndTheSixthCarIsRefused() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        CarsInGarage.add("v-2", "Van", "M-CD 456");
        GarageOverviewActivity activity = garage();
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.garageCarsRecycler.getVisibility());

        // Row 0 exists as a child only because garage() laid the list out.
        activity.garageCarsRecycler.getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(VehicleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertNotNull(details.getStringExtra("key_vehicle_id"));

        activity.findViewById(R.id.add_car_click).performClick();
        idle();
        int dialogs = activity.getSupportFragmentManager().getFragments().size();
        // With two cars the limit check reports false.
        assertEquals(false, CheckCarLimitInGarage.isLimitReached(2, activity, null, activity.getSupportFragmentManager()));

        // Adds v-3 to v-5, so the garage holds five cars.
        for (int i = 3; i <= 5; i++) {
            CarsInGarage.add("v-" + i, "Car " + i, "M-X " + i);
        }
        // A new screen is built, so the garage is read again with all five cars.
        activity = garage();
        assertEquals(5, activity.adapter.getItemCount());
        // Five cars count as reaching the limit, so a sixth would be refused.
        assertEquals(true, CheckCarLimitInGarage.isLimitReached(5, activity, new rx.subscriptions.CompositeSubscription(), activity.getSupportFragmentManager()));
    }
}
