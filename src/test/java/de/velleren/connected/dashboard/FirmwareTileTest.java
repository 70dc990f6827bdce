/*
 * Checks, under Robolectric with a signed-in backend user, that a car connected on the backend and
 * paired through PairedDongle makes the dashboard show a firmware tile. The test then checks that
 * the tile's update button starts FirmwareSettingsActivity and that its close button removes the
 * tile from the dashboard.
 */
package de.velleren.connected.dashboard;

import android.view.View;

import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.connected.R;
import de.velleren.connected.firmwaresettings.FirmwareSettingsActivity;
import de.velleren.connected.garage.CarsInGarage;
import de.velleren.connected.setup.VehicleDetectionActivityTest;
import de.velleren.connected.systemcheck.PairedDongle;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The dashboard's firmware tile: with the engine on the dongle stand-in, the dongle's version goes
 * to the backend, whose newer firmware the tile offers; the tile opens the update screen or closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTileTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("fiona@example.com", "Fiona");

    @After
    public void stopBackend() {
        // Runs after each test so the pairing set up in one test does not reach the next test's
        // dashboard.
        PairedDongle.stopStandIn();
    }

    @Test
    public void tileOffersTheNewerFirmwareOpensTheUpdateAndCloses() {
        // addOnBackend rather than add, so the car is also connected to the signed-in account on
        // the backend; its VIN is then handed to the pairing.
        GarageVehicle car = CarsInGarage.addOnBackend("car-tile-1", "Golf", "B-FT 1");
        PairedDongle.onStandIn(car.getConnectedVehicle().getVin());
        final DashboardActivity activity = DashboardActivityTest.dashboard();
        // The tile appears only after asynchronous work, so the lookup is polled until it finds
        // the tile instead of being done once.
        assertTrue(SignedInUser.eventually(() -> DashboardActivityTest.tile(activity, 10) != null, 20));
        // Looked up again because the polled lambda only answers whether the tile exists.
        View tile = DashboardActivityTest.tile(activity, 10);
        String text = SignedInUser.texts(tile);
        // The tile's whole text is the failure message, so a failing run shows what the tile did
        // display.
        assertTrue(text, text.contains("4.9.2"));
        tile.findViewById(R.id.on_redirect_to_firmware_update_click).performClick();
        assertNotNull(VehicleDetectionActivityTest.started(activity, FirmwareSettingsActivity.class));
        // closed, the tile leaves the dashboard
        SignedInUser.idle();
        tile.findViewById(R.id.on_firmware_available_close_click).performClick();
        // The same tile view is used for the close click; afterwards the lookup must come back
        // null.
        assertTrue(SignedInUser.eventually(() -> DashboardActivityTest.tile(activity, 10) == null));
    }
}
