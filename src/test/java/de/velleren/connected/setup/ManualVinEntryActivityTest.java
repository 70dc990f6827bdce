package de.velleren.connected.setup;

import de.velleren.common.library.ManualVinStatusProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.connected.TestConnectedApplication;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.useraccount.SignedInUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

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

    BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = SignedInUser.startBackend();
        SignedInUser.signIn(backend, "mia@example.com", "Mia");
    }

    @After
    public void unplug() {
        TestConnectedApplication.vciFactoryInPlace = null;
        DongleMgr.getInstance().stopDiaX();
        backend.stop();
    }

    @Test
    public void typedVinIdentifiesTheCar() {
        List<IdentStatus> identified = new CopyOnWriteArrayList<>();
        // the car answers with another VIN than the one on its papers
        GarageVehicle car = VehicleDetectionActivityTest.carInGarage("car-manual-vin-1");
        VehicleDetectionActivityTest.plugIn("WVWZZZ00000000000", identified);
        String vin = car.getConnectedVehicle().getVin();

        ManualVinEntryActivity activity = Robolectric.buildActivity(ManualVinEntryActivity.class).setup().get();
        activity.etVin.setText(vin.substring(1).toLowerCase());
        assertFalse(activity.buttonContinue.isEnabled());
        activity.etVin.setText(vin.toLowerCase());
        assertTrue(activity.buttonContinue.isEnabled());
        activity.buttonContinue.performClick();

        assertNotNull(VehicleDetectionActivityTest.started(activity, DashboardActivity.class));
        assertEquals(vin, new ManualVinStatusProvider(VellerenLibrary.getInstance().getContext()).readManualVin());
        assertTrue(identified.toString(), identified.contains(IdentStatus.OK));
    }
}
