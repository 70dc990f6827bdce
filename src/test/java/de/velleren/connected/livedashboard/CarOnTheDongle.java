package de.velleren.connected.livedashboard;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.DrivingMgr;
import de.velleren.common.library.dongle.EngineManager;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.connected.TestConnectedApplication;
import de.velleren.connected.triplog.SignedInDriver;
import de.velleren.connected.useraccount.SignedInUser;
import de.velleren.connected.systemcheck.PairedDongle;

import org.junit.rules.ExternalResource;

import rx.functions.Action1;
import stubs.backend.BackendServer;
import stubs.dongle.StandInCar;
import stubs.dongle.StandInVciFactory;

/**
 * Test support for the live screens (a rule): the signed-in driver's garage car, identified,
 * behind the dongle stand-in, which the app's engine connects to as it does to the Bluetooth
 * dongle (see DiaxEngineJobsTest); the engine off until a test starts it.
 */
public final class CarOnTheDongle extends ExternalResource {

    /**
     * The main looper's clock at each turn of a wait: the app's request loop ticks each second of
     * it, about twice as often as the wall clock's, which the engine keeps up with (a loop that
     * ticks faster drops its requests while the engine still answers the last ones).
     */
    public static final long DRIVING = 25;

    BackendServer backend;
    public StandInCar car;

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
        car.setEngineOn(false);
        StandInVciFactory.setCar(car);
        TestConnectedApplication.vciFactoryInPlace = StandInVciFactory.class.getName();
        SignedInUser.eventually(() -> DongleMgr.getInstance().getDiaxController() != null && DrivingMgr.getInstance().getTrackMgr() != null);
        DongleMgr.getInstance().resumeFromHoldDiaX();
        if (!SignedInUser.eventually(() -> ident[0] == IdentStatus.OK, 40, DRIVING)) {
            throw new AssertionError("not identified: " + ident[0]);
        }
    }

    @Override
    protected void after() {
        PairedDongle.stopStandIn();
        backend.stop();
    }

    /** Starts the engine and waits until the app's request loop has seen it running. */
    static boolean startEngine(StandInCar car, int rpm, int speed) {
        car.setEngineOn(true);
        car.setEngineSpeed(rpm);
        car.setSpeed(speed);
        return SignedInUser.eventually(() -> EngineManager.getInstance().getCachedEngineState().toBlocking().first().isEngineOn(), 30, DRIVING);
    }

    /** Waits until the app's request loop has seen the engine stop. */
    static boolean engineStops() {
        return SignedInUser.eventually(() -> !EngineManager.getInstance().getCachedEngineState().toBlocking().first().isEngineOn(), 30, DRIVING);
    }

}
