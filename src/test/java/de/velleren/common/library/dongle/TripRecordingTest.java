package de.velleren.common.library.dongle;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.VehicleStatusProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.DistanceValue;
import de.velleren.common.library.model.SpeedValue;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.carstatus.BatteryStatus;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.connected.livedashboard.CarOnTheDongle;
import de.velleren.connected.livedashboard.StartOrContinueTripActivity;
import de.velleren.connected.settings.HelpActivity;
import de.velleren.connected.triplog.SignedInDriver;
import de.velleren.connected.useraccount.SignedInUser;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import rx.functions.Action1;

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

    @Rule
    public final CarOnTheDongle dongle = new CarOnTheDongle();

    private TripDataProvider trips;
    /**
     * Written by the live trip stream's callback and read in the polling lambdas, so volatile
     * keeps the latest trip visible across threads.
     */
    private volatile Trip live;

    @Before
    public void listenToTheLiveTrip() {
        trips = new TripDataProvider(VellerenLibrary.getInstance());
        DrivingMgr.getInstance().getLiveTripStream().subscribe(new Action1<Trip>() {
            @Override
            public void call(Trip trip) {
                live = trip;
            }
        });
    }

    @Test
    public void recordsATripFromEngineOnToIgnitionOff() {
        dongle.car.setEngineOn(true);
        dongle.car.setEngineSpeed(2100);
        dongle.car.setSpeed(60);
        // driving until the trip has its first 80 m and the request loop has read the car's battery
        VehicleStatusProvider status = new VehicleStatusProvider(VellerenLibrary.getInstance());
        // Waits for both a live trip past 80 m and a battery status, since the battery assertion
        // at the end reads the status saved during this drive.
        assertTrue(SignedInUser.eventually(() -> live != null && live.getDistance().getValue(DistanceValue.Unit.METER) > 80
                && status.getBatteryStatus(SignedInDriver.VEHICLE_ID).toBlocking().firstOrDefault(null) != null, 40, CarOnTheDongle.DRIVING));
        // the live values of the trip, as the live dashboard gets them
        assertEquals(60.0, live.getLatestSpeed(), 0.5);
        assertEquals(2100, live.getLatestEngineSpeed());
        // Kept because after ignition off the trip is looked up in storage by this UUID instead of
        // from the live stream.
        final String uuid = live.getUserTripUUID();

        dongle.car.setIgnitionOn(false);
        // Waits until the stored trip exists and is marked calculated, which the distance and
        // average speed assertions below rely on.
        assertTrue(SignedInUser.eventually(() -> {
            Trip stored = trips.getTripByUUIDSimple(uuid);
            return stored != null && stored.isCalculated();
        }, 40, CarOnTheDongle.DRIVING));
        Trip stored = trips.getTripByUUIDSimple(uuid);
        assertEquals(SignedInDriver.VEHICLE_ID, stored.getVehicleId());
        assertTrue(stored.getDistance().getValue(DistanceValue.Unit.METER) > 80);
        assertEquals(60.0, stored.getAverageSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR), 1.0);
        // the car's odometer, read from the dongle during the trip
        assertEquals(48211.0 * 1000, stored.getEndAddress().getMileage(Odometer.Unit.METER), 1.0);
        BatteryStatus battery = await(status.getBatteryStatus(SignedInDriver.VEHICLE_ID));
        assertEquals(14.1, battery.getVoltage(), 0.01);
    }

    @Test
    public void asksToContinueWhenTheEngineStartsShortlyAfterATrip() {
        Trip earlier = new Trip(SignedInDriver.VEHICLE_ID);
        // Ended 20 minutes ago, well inside the two-hour continue window, so starting the engine
        // should offer to continue it.
        earlier.getEndAddress().setTimestamp(new Timestamp(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(20)));
        await(trips.saveTrip(earlier));
        // An activity is set up here and finished at the end, so a screen is running while the
        // prompt is started.
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();

        dongle.car.setEngineOn(true);
        // An array so the lambda can store the matched intent while the variable itself stays
        // final.
        final Intent[] prompt = new Intent[1];
        assertTrue(SignedInUser.eventually(() -> {
            // getNextStartedActivity hands out each started intent once, so every poll checks the
            // next one and a match is kept in prompt.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && StartOrContinueTripActivity.class.getName().equals(started.getComponent().getClassName())) {
                prompt[0] = started;
            }
            return prompt[0] != null;
        }, 40, CarOnTheDongle.DRIVING));
        assertTrue(prompt[0].getBooleanExtra("show", false));
        screen.finish();
    }

    @Test
    public void notifiesStoredFaultCodesWhenTheEngineStarts() {
        dongle.car.addStoredCode("P0301");
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));

        dongle.car.setEngineOn(true);
        // Polls for the notification with id 66, whose content text is then expected to be the
        // stored code.
        assertTrue(SignedInUser.eventually(() -> notifications.getNotification(66) != null, 40, CarOnTheDongle.DRIVING));
        assertEquals("P0301", shadowOf(notifications.getNotification(66)).getContentText());
        screen.finish();
    }
}
