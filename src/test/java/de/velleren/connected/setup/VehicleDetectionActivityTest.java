package de.velleren.connected.setup;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.connected.TestConnectedApplication;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.garage.CarsInGarage;
import de.velleren.connected.useraccount.SignedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import stubs.dongle.StandInCar;
import stubs.dongle.StandInVciFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vehicle detection: the dongle reads the VIN of a car that is in the garage, and the app goes on from there. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDetectionActivityTest {

    BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = SignedInUser.startBackend();
        SignedInUser.signIn(backend, "vera@example.com", "Vera");
    }

    @After
    public void unplug() {
        TestConnectedApplication.vciFactoryInPlace = null;
        DongleMgr.getInstance().stopDiaX();
        backend.stop();
    }

    @Test
    public void carInTheGarageIsRecognisedByItsVin() {
        org.robolectric.shadows.ShadowLog.stream = System.out; timber.log.Timber.plant(new timber.log.Timber.DebugTree()); // DEBUG
        GarageVehicle car = CarsInGarage.add("car-detect-1", "Golf", "B-VD 1");
        StandInCar standIn = new StandInCar();
        standIn.setVin(car.getConnectedVehicle().getVin());
        standIn.setEngineOn(true);
        standIn.setEngineSpeed(800);
        standIn.addStoredCode("P0301");
        StandInVciFactory.setCar(standIn);
        TestConnectedApplication.vciFactoryInPlace = StandInVciFactory.class.getName();
        DongleMgr.getInstance().restartDiax();

        final VehicleDetectionActivity activity = Robolectric.buildActivity(VehicleDetectionActivity.class).setup().get();
        final List<String> started = new ArrayList<>();
        SignedInUser.Condition dashboardStarted = () -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                started.add(next.getComponent().getClassName());
            }
            return started.contains(DashboardActivity.class.getName());
        };
        long end = System.currentTimeMillis() + 40000;
        boolean detected = false;
        while (!detected && System.currentTimeMillis() < end) {
            detected = SignedInUser.eventually(dashboardStarted);
        }
        assertTrue(detected);
        System.out.println("DEBUG started " + started + " notes " + shadowOf((android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications());
        assertEquals(car.getConnectedVehicle().getVin(), activity.vin);
    }
}
