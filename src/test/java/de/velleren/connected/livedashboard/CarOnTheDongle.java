package de.velleren.connected.livedashboard;

import android.os.Handler;
import android.os.Looper;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.DrivingMgr;
import de.velleren.common.library.dongle.EngineManager;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.connected.TestConnectedApplication;
import de.velleren.connected.triplog.SignedInDriver;
import de.velleren.connected.useraccount.SignedInUser;

import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

import rx.functions.Action1;
import stubs.backend.BackendServer;
import stubs.dongle.StandInCar;
import stubs.dongle.StandInVciFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the live screens (a rule): the signed-in driver's garage car, identified,
 * behind the dongle stand-in, which the app's engine connects to as it does to the Bluetooth
 * dongle (see DiaxEngineJobsTest and TripRecordingTest); ignition off until a test starts it.
 */
final class CarOnTheDongle extends ExternalResource {

    BackendServer backend;
    StandInCar car;

    @Override
    protected void before() throws Throwable {
        backend = SignedInDriver.start();
        try {
            identifiedCarBehindTheDongle();
        } catch (Throwable failure) {
            after(); // JUnit runs after() only when before() succeeds: the backend's port is freed here
            throw failure;
        }
    }

    private void identifiedCarBehindTheDongle() throws Exception {
        // listening before the engine starts: its first identification may end before the wait below does
        final IdentStatus[] ident = new IdentStatus[1];
        DongleLiveDataProvider.getInstance().getIndentEventBus().subscribe(new Action1<IdentStatus>() {
            @Override
            public void call(IdentStatus status) {
                ident[0] = status;
            }
        });
        car = new StandInCar();
        car.setVin(SignedInDriver.identifiedCar().getVin());
        StandInVciFactory.setCar(car);
        TestConnectedApplication.vciFactoryInPlace = StandInVciFactory.class.getName();
        SignedInUser.eventually(() -> DongleMgr.getInstance().getDiaxController() != null && DrivingMgr.getInstance().getTrackMgr() != null);
        DongleMgr.getInstance().resumeFromHoldDiaX();
        if (!whileDriving(() -> ident[0] == IdentStatus.OK)) {
            throw new AssertionError("not identified: " + ident[0]);
        }
    }

    @Override
    protected void after() {
        disconnect();
        backend.stop();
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
