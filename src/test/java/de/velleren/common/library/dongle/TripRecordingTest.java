package de.velleren.common.library.dongle;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.VehicleStatusProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.DistanceValue;
import de.velleren.common.library.model.SpeedValue;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.carstatus.BatteryStatus;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.connected.TestConnectedApplication;
import de.velleren.connected.livedashboard.StartOrContinueTripActivity;
import de.velleren.connected.settings.HelpActivity;
import de.velleren.connected.triplog.SignedInDriver;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import rx.functions.Action1;

import stubs.backend.BackendServer;
import stubs.dongle.StandInCar;
import stubs.dongle.StandInVciFactory;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip jobs as the app wires them: the app's start binds DongleService, and DrivingMgr chains
 * the connection, the vehicle's identification and the trip states over the library's request
 * loop, which asks the engine for live values; the stand-in car behind the dongle is the signed-in
 * driver's garage car. Starting its engine starts a trip, switching the ignition off ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class TripRecordingTest {

    private BackendServer backend;
    private StandInCar car;
    private GarageVehicle vehicle;
    private TripDataProvider trips;
    private volatile Trip live;

    @Before
    public void carBehindTheDongle() throws Exception {
        backend = SignedInDriver.start();
        vehicle = SignedInDriver.identifiedCar();
        trips = new TripDataProvider(VellerenLibrary.getInstance());

        // listening before the engine starts: its first identification may end before the wait below does
        final IdentStatus[] ident = new IdentStatus[1];
        DongleLiveDataProvider.getInstance().getIndentEventBus().subscribe(new Action1<IdentStatus>() {
            @Override
            public void call(IdentStatus status) {
                ident[0] = status;
            }
        });
        car = new StandInCar();
        car.setVin(vehicle.getVin());
        car.setEngineOn(false);
        StandInVciFactory.setCar(car);
        TestConnectedApplication.vciFactoryInPlace = StandInVciFactory.class.getName();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DongleMgr.getInstance().getDiaxController() != null && DrivingMgr.getInstance().getTrackMgr() != null;
            }
        });
        DrivingMgr.getInstance().getLiveTripStream().subscribe(new Action1<Trip>() {
            @Override
            public void call(Trip trip) {
                live = trip;
            }
        });
        DongleMgr.getInstance().resumeFromHoldDiaX();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ident[0] == IdentStatus.OK;
            }
        });
    }

    @After
    public void stop() {
        TestConnectedApplication.vciFactoryInPlace = null;
        DongleMgr.getInstance().stopDiaX();
        backend.stop();
    }

    @Test
    public void recordsATripFromEngineOnToIgnitionOff() throws Exception {
        car.setEngineOn(true);
        car.setEngineSpeed(2100);
        car.setSpeed(60);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return live != null && live.getDistance().getValue(DistanceValue.Unit.METER) > 80;
            }
        });
        // the live values of the trip, as the live dashboard gets them
        assertEquals(60.0, live.getLatestSpeed(), 0.5);
        assertEquals(2100, live.getLatestEngineSpeed());
        final String uuid = live.getUserTripUUID();

        car.setIgnitionOn(false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Trip stored = trips.getTripByUUIDSimple(uuid);
                return stored != null && stored.isCalculated();
            }
        });
        Trip stored = trips.getTripByUUIDSimple(uuid);
        assertEquals(SignedInDriver.VEHICLE_ID, stored.getVehicleId());
        assertTrue(stored.getDistance().getValue(DistanceValue.Unit.METER) > 80);
        assertEquals(60.0, stored.getAverageSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR), 1.0);
        // the car's odometer, read from the dongle during the trip
        assertEquals(48211.0 * 1000, stored.getEndAddress().getMileage(Odometer.Unit.METER), 1.0);
        BatteryStatus battery = await(new VehicleStatusProvider(VellerenLibrary.getInstance()).getBatteryStatus(SignedInDriver.VEHICLE_ID));
        assertEquals(14.1, battery.getVoltage(), 0.01);
    }

    @Test
    public void asksToContinueWhenTheEngineStartsShortlyAfterATrip() throws Exception {
        Trip earlier = new Trip(SignedInDriver.VEHICLE_ID);
        earlier.getEndAddress().setTimestamp(new Timestamp(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(20)));
        await(trips.saveTrip(earlier));
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();

        car.setEngineOn(true);
        final Intent[] prompt = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null && StartOrContinueTripActivity.class.getName().equals(started.getComponent().getClassName())) {
                    prompt[0] = started;
                }
                return prompt[0] != null;
            }
        });
        assertTrue(prompt[0].getBooleanExtra("show", false));
        screen.finish();
    }

    @Test
    public void notifiesStoredFaultCodesWhenTheEngineStarts() throws Exception {
        car.addStoredCode("P0301");
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));

        car.setEngineOn(true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.getNotification(66) != null;
            }
        });
        assertEquals("P0301", shadowOf(notifications.getNotification(66)).getContentText());
        screen.finish();
    }

    /** Runs the main looper, with its clock, until the condition holds, 40 s at most. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
