package de.velleren.connected.livedashboard;

import android.os.Handler;
import android.os.Looper;

import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.EngineManager;
import de.velleren.connected.TestConnectedApplication;
import de.velleren.connected.triplog.SignedInDriver;
import de.velleren.connected.useraccount.SignedInUser;

import java.util.concurrent.TimeUnit;

import stubs.dongle.StandInCar;
import stubs.dongle.StandInVciFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the live screens: the signed-in driver's car behind the dongle stand-in, which
 * the app's engine connects to as it does to the Bluetooth dongle (see DiaxEngineJobsTest).
 */
final class CarOnTheDongle {

    private CarOnTheDongle() {
    }

    /** The signed-in driver's car behind the stand-in dongle. */
    static StandInCar connect() {
        return connect(GarageVehicleProvider.getInstance().getGarageVehicleSimple(SignedInDriver.VEHICLE_ID).getVin());
    }

    /** A car with the given VIN behind the stand-in dongle, connected by the app's own start; ignition off. */
    static StandInCar connect(String vin) {
        StandInCar car = new StandInCar();
        car.setVin(vin);
        StandInVciFactory.setCar(car);
        TestConnectedApplication.vciFactoryInPlace = StandInVciFactory.class.getName();
        SignedInUser.eventually(() -> DongleMgr.getInstance().getDiaxController() != null);
        DongleMgr.getInstance().resumeFromHoldDiaX();
        return car;
    }

    /** Starts the engine and waits until the app's request loop has seen it running. */
    static boolean startEngine(StandInCar car, int rpm, int speed) {
        car.setEngineOn(true);
        car.setEngineSpeed(rpm);
        car.setSpeed(speed);
        return whileDriving(() -> EngineManager.getInstance().getCachedEngineState().toBlocking().first().isEngineOn());
    }

    /** Waits until the app's request loop has seen the engine stop. */
    static boolean engineStops() {
        return whileDriving(() -> !EngineManager.getInstance().getCachedEngineState().toBlocking().first().isEngineOn());
    }

    /**
     * Runs the main looper, where the app's request loop ticks each second, 100 ms at a time until
     * the condition holds, for at most 30 s.
     */
    static boolean whileDriving(SignedInUser.Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            // a message wakes the main looper, whose idle handler delivers the started services
            new Handler(Looper.getMainLooper()).post(() -> { });
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return condition.holds();
    }

    static void disconnect() {
        TestConnectedApplication.vciFactoryInPlace = null;
        DongleMgr.getInstance().stopDiaX();
    }
}
