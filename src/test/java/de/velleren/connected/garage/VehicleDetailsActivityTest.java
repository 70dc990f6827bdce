/*
 * Opens VehicleDetailsActivity for a car added through CarsInGarage and checks the name, the
 * plate, and the brand and model shown across its two columns. It then checks that the edit button
 * starts EditVehicleActivity with the same vehicle id.
 */
package de.velleren.connected.garage;

import android.content.Intent;

import de.velleren.connected.useraccount.BackendWithUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A garage car's details show its name, plate and classification; "edit" opens the editor for it. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDetailsActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("vic@example.com", "Vic");

    @Test
    public void detailsShowTheCarAndEditOpensTheEditor() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        final VehicleDetailsActivity details = Robolectric.buildActivity(VehicleDetailsActivity.class,
                new Intent().putExtra("key_vehicle_id", "v-1")).setup().get();
        // The fields fill once the car has loaded asynchronously, so the name is polled first.
        assertTrue(eventually(() -> "Family car".equals(details.carDetailsName.getText().toString())));
        assertEquals("M-AB 123", details.carDetailsNumberplate.getText().toString());
        // Both columns are joined, so the check does not depend on which column shows brand or
        // model.
        String columns = details.carDetailsLeftColumn.getText() + "\n" + details.carDetailsRightColumn.getText();
        // Volkswagen and Golf are the brand and model that CarsInGarage.add sets.
        assertTrue(columns, columns.contains("Volkswagen") && columns.contains("Golf"));

        details.toolbarEdit.performClick();
        Intent edit = shadowOf(details).getNextStartedActivity();
        assertEquals(EditVehicleActivity.class.getName(), edit.getComponent().getClassName());
        // The editor must receive the same id that the details screen was opened with.
        assertEquals("v-1", edit.getStringExtra("key_vehicle_id"));
    }
}
