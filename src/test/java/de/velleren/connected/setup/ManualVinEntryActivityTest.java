/*
 * Runs one Robolectric test across two activities. Detection is built first while the plugged-in
 * car reports VIN_NOT_SUPPORTED, and the intent it starts is used to build ManualVinEntryActivity,
 * whose text field and button are then driven. The list handed to plugIn gathers the ident
 * statuses and doubles as the failure message.
 */
package de.velleren.connected.setup;

import android.content.Intent;

import de.velleren.common.library.ManualVinStatusProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.dongle.VinReader;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.systemcheck.PairedDongle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Manual VIN entry, where the car's VIN can't be read: the VIN typed in is stored, the engine
 * restarts with it as the car's VIN, and the car of the garage it names is identified.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualVinEntryActivityTest {

    /**
     * JUnit applies a public rule field around every test in the class, so each test runs with the
     * account this rule sets up.
     */
    @Rule
    public final BackendWithUser backend = new BackendWithUser("mia@example.com", "Mia");

    /**
     * JUnit runs this after every test, also after a failed assertion, so stopStandIn is reached
     * even when a test stops early.
     */
    @After
    public void unplug() {
        PairedDongle.stopStandIn();
    }

    @Test
    public void typedVinIdentifiesTheCar() {
        // CopyOnWriteArrayList lets entries be added from another thread while the test reads or
        // prints the list without a ConcurrentModificationException.
        List<IdentStatus> identified = new CopyOnWriteArrayList<>();
        // the car can't tell its VIN: detection leads to the manual entry
        GarageVehicle car = VehicleDetectionActivityTest.carInGarage("car-manual-vin-1");
        VehicleDetectionActivityTest.plugIn(VinReader.VIN_NOT_SUPPORTED, identified);
        String vin = car.getConnectedVehicle().getVin();
        VehicleDetectionActivity detection = Robolectric.buildActivity(VehicleDetectionActivity.class).setup().get();
        // If detection started no ManualVinEntryActivity, the assertion fails and prints the
        // statuses gathered so far.
        Intent toEntry = VehicleDetectionActivityTest.started(detection, ManualVinEntryActivity.class);
        assertNotNull(identified.toString(), toEntry);

        ManualVinEntryActivity activity = Robolectric.buildActivity(ManualVinEntryActivity.class, toEntry).setup().get();
        // Dropping the first character leaves the text one short of the full VIN, so continue
        // stays disabled; the lowercase form shows that case alone does not block it.
        activity.etVin.setText(vin.substring(1).toLowerCase());
        assertFalse(activity.buttonContinue.isEnabled());
        activity.etVin.setText(vin.toLowerCase());
        assertTrue(activity.buttonContinue.isEnabled());
        activity.buttonContinue.performClick();

        assertNotNull(VehicleDetectionActivityTest.started(activity, DashboardActivity.class));
        // The stored VIN must equal vin as read from the car, not the lowercase text typed in.
        assertEquals(vin, new ManualVinStatusProvider(VellerenLibrary.getInstance().getContext()).readManualVin());
        assertTrue(identified.toString(), identified.contains(IdentStatus.OK));
    }
}
