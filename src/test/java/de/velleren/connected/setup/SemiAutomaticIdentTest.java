package de.velleren.connected.setup;

import android.app.Activity;
import android.content.Intent;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.connected.useraccount.SignedInUser;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

import static de.velleren.connected.setup.ManualVehicleIdentTest.row;
import static de.velleren.connected.setup.VehicleDetectionActivityTest.started;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Semi-automatic identification: the backend's candidates for a VIN, narrowed row by row with the
 * option screen, on to the overview.
 */
@RunWith(RobolectricTestRunner.class)
public class SemiAutomaticIdentTest {

    BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = SignedInUser.startBackend();
        SignedInUser.signIn(backend, "sam@example.com", "Sam");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void candidatesNarrowedToTheOverview() {
        Vehicle[] candidates = SignedInUser.await(ConnectedVehicleProvider.getInstance().getVehicleIdentByVin("WVWZZZAUZFW555555"));
        assertTrue(candidates.length > 1);
        SemiAutomaticVehicleIdentificationActivity semi = Robolectric.buildActivity(SemiAutomaticVehicleIdentificationActivity.class,
                new Intent().putParcelableArrayListExtra("identified_vehicle_list", new ArrayList<>(Arrays.asList(candidates)))).setup().get();
        assertEquals("Volkswagen", semi.vehicleData.get(0).getValue());
        // each row still open: the first option taken
        for (int row = 0; row < semi.vehicleData.size(); row++) {
            if (semi.vehicleData.get(row).isValid()) {
                continue;
            }
            ManualVehicleIdentTest.pick(semi.recyclerView, semi.vehicleData.get(row).getValue());
            Intent toOptions = started(semi, SelectMissingVehicleIdentOptionActivity.class);
            assertNotNull("row " + row, toOptions);
            SelectMissingVehicleIdentOptionActivity options = Robolectric.buildActivity(SelectMissingVehicleIdentOptionActivity.class, toOptions).setup().get();
            assertTrue("row " + row, eventually(() -> row(options.recyclerView, 0) != null));
            row(options.recyclerView, 0).performClick();
            shadowOf(semi).receiveResult(toOptions, Activity.RESULT_OK, shadowOf(options).getResultIntent());
        }
        semi.toolbarOk.performClick();
        Intent toOverview = started(semi, SemiAutomaticVehicleIdentificationOverviewActivity.class);
        assertNotNull(toOverview);
        SemiAutomaticVehicleIdentificationOverviewActivity overview = Robolectric.buildActivity(SemiAutomaticVehicleIdentificationOverviewActivity.class, toOverview).setup().get();
        assertEquals("WVWZZZAUZFW555555", overview.chosenVehicle.getVin());
        assertEquals("Volkswagen", overview.chosenVehicle.getVehicleClassification().getBrandCriteria().getValue());
    }
}
