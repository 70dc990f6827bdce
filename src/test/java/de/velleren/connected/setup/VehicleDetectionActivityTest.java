package de.velleren.connected.setup;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.DrivingMgr;
import de.velleren.common.library.dongle.connectionstate.DongleConnectionState;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.KeyType;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.DistanceValue;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.connected.TestConnectedApplication;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.garage.CarsInGarage;
import de.velleren.connected.garage.VehicleIdentificationActivity;
import de.velleren.connected.garage.VehicleIdentificationActivityTest;
import de.velleren.connected.livedashboard.CarOnTheDongle;
import de.velleren.connected.livedashboard.StartOrContinueTripActivity;
import de.velleren.connected.mycar.overview.MyVehicleActivity;
import de.velleren.connected.mycar.overview.MyVehicleActivityTest;
import de.velleren.connected.systemcheck.PairedDongle;
import de.velleren.connected.triplog.SignedInDriver;
import de.velleren.connected.useraccount.SignedInUser;
import de.velleren.connected.utils.dialog.BooleanDialog;
import de.velleren.connected.useraccount.BackendWithUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.dongle.StandInCar;
import stubs.dongle.StandInVciFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Vehicle detection after pairing: the engine reads the VIN of the stand-in car over the dongle
 * stand-in (named by the host in place of the Bluetooth dongle's VCI factory), finds the car in
 * the garage, the library identifies it (content configuration from the backend, dongle firmware
 * id from the engine, mileage read from the car) and the screen leads on to the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleDetectionActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("vera@example.com", "Vera");

    @After
    public void unplug() {
        PairedDongle.stopStandIn();
    }

    /** A car of the signed-in user's garage, identified as a generic OBD2 car (its content, obd2db, ships with the app). */
    static GarageVehicle carInGarage(String vehicleId) {
        GarageVehicle car = CarsInGarage.add(vehicleId, "Golf", "B-VD 1");
        car.getConnectedVehicle().getVehicleClassification().setKey(KeyType.FAS_IDENT, "OBDII");
        SignedInUser.await(ConnectedVehicleProvider.getInstance().updateConnectedVehicle(car.getConnectedVehicle()));
        return car;
    }

    /**
     * A car answering with vin plugged in: the stand-in dongle in place of the Bluetooth one, the
     * engine restarted as after pairing. The ident statuses the library publishes go to identified.
     */
    static void plugIn(String vin, List<IdentStatus> identified) {
        DongleLiveDataProvider.getInstance().getIndentEventBus().subscribe(identified::add);
        StandInCar standIn = new StandInCar();
        standIn.setVin(vin);
        standIn.setEngineOn(true);
        StandInVciFactory.setCar(standIn);
        TestConnectedApplication.vciFactoryInPlace = StandInVciFactory.class.getName();
        DongleMgr.getInstance().restartDiax();
    }

    /** Idles until activity has started an activity of the given type, 60 s at most; its intent or null. */
    public static Intent started(Activity activity, Class<?> type) {
        final Intent[] started = new Intent[1];
        SignedInUser.Condition condition = () -> {
            for (Intent next; started[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                started[0] = type.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return started[0] != null;
        };
        return slowly(condition) ? started[0] : null;
    }

    /**
     * Idles until screen has started an activity of the given type in a new task, 60 s at most;
     * its intent or null. The new task clears the old one: screen is closed, as Android does.
     */
    static Intent startedInNewTask(ActivityController<? extends Activity> screen, Class<?> type) {
        Intent next = started(screen.get(), type);
        screen.pause().stop().destroy();
        return next;
    }

    /**
     * Idles until condition holds, 60 s at most: the engine's work takes its time, and a screen
     * that missed the ident status the dongle side published waits 20 s for the next.
     */
    static boolean slowly(SignedInUser.Condition condition) {
        return SignedInUser.eventually(condition, 60);
    }

    @Test
    public void carInTheGarageIsRecognisedByItsVin() {
        List<IdentStatus> identified = new CopyOnWriteArrayList<>();
        GarageVehicle car = carInGarage("car-detect-1");
        plugIn(car.getConnectedVehicle().getVin(), identified);

        VehicleDetectionActivity activity = Robolectric.buildActivity(VehicleDetectionActivity.class).setup().get();
        assertNotNull(started(activity, DashboardActivity.class));
        assertEquals(car.getConnectedVehicle().getVin(), activity.vin);
        // the library's identification on the engine's answers: content set up, mileage read from the car
        assertTrue(identified.toString(), identified.contains(IdentStatus.OK));
    }

    @Test
    public void unknownCarIsPickedSavedAndDriven() {
        List<IdentStatus> identified = new CopyOnWriteArrayList<>();
        plugIn("WVWZZZAUZFW123456", identified);
        StandInCar car = StandInVciFactory.car();
        car.setEngineOn(false);
        car.addStoredCode("P0301");

        ActivityController<VehicleDetectionActivity> detection = Robolectric.buildActivity(VehicleDetectionActivity.class).setup();
        Intent picker = started(detection.get(), VehicleIdentificationActivity.class);
        assertNotNull(picker);
        shadowOf(detection.get()).receiveResult(picker, Activity.RESULT_OK,
                VehicleIdentificationActivityTest.answer(picker, "Volkswagen", "Golf", "Golf VII", "2015", "PETROL", "92"));
        Intent next = startedInNewTask(detection, NewVinVehicleActivity.class);
        assertNotNull(next);
        ConnectedVehicle saved = CarsInGarage.vehicleOnBackend(next.getStringExtra("key_vehicle_id"));
        assertEquals("WVWZZZAUZFW123456", saved.getVin());
        // the catalogue's key names content the app has: the generic OBD2 database
        assertEquals("OBD", saved.getVehicleClassification().getKey(KeyType.FAS_IDENT));
        assertTrue(identified.toString(), identified.contains(IdentStatus.CAR_NOT_FOUND));

        // the new-car screens: confirmed, reviewed and saved, the odometer read from the car, the dashboard
        Intent toDashboard = startedInNewTask(NewVinVehicleActivityTest.confirmedAndSaved(next, identified), DashboardActivity.class);
        assertNotNull(toDashboard);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, toDashboard).setup().get();

        // driving: the prompt, the stored fault code notified, the trip's live values, and the trip stored at ignition off
        Trip[] live = new Trip[1];
        DrivingMgr.getInstance().getLiveTripStream().subscribe(trip -> live[0] = trip);
        car.setEngineOn(true);
        car.setEngineSpeed(2300);
        car.setSpeed(47);
        assertNotNull(started(dashboard, StartOrContinueTripActivity.class));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(SignedInUser.eventually(() -> live[0] != null && live[0].getDistance().getValue(DistanceValue.Unit.METER) > 80
                && notifications.getNotification(66) != null, 60, CarOnTheDongle.DRIVING));
        assertEquals("P0301", shadowOf(notifications.getNotification(66)).getContentText());
        assertEquals(47.0, live[0].getLatestSpeed(), 0.5);
        assertEquals(2300, live[0].getLatestEngineSpeed());
        car.setIgnitionOn(false);
        TripDataProvider trips = new TripDataProvider(VellerenLibrary.getInstance());
        assertTrue(SignedInUser.eventually(() -> trips.getTripByUUIDSimple(live[0].getUserTripUUID()) != null
                && trips.getTripByUUIDSimple(live[0].getUserTripUUID()).isCalculated(), 40, CarOnTheDongle.DRIVING));
        MyVehicleActivity myCar = Robolectric.buildActivity(MyVehicleActivity.class).setup().get();
        assertTrue(SignedInUser.eventually(() -> MyVehicleActivityTest.shown(myCar).contains("P0301")));
    }

    @Test
    public void dongleRefusingThePinLeadsBackToPinEntry() {
        DongleMgr.getInstance().setDongleMAC(PairedDongle.DONGLE);
        final VehicleDetectionActivity activity = Robolectric.buildActivity(VehicleDetectionActivity.class).setup().get();
        // what the secured link reports when the dongle refuses the PIN (the stand-in's link fails
        // earlier, at the certificate check, where no state is reported)
        DongleLiveDataProvider.getInstance().setConnectionState(DongleConnectionState.WRONG_PIN);
        assertTrue(SignedInUser.eventually(() -> SignedInDriver.dialog(activity, BooleanDialog.class) != null));
        SignedInDriver.dialog(activity, BooleanDialog.class).buttonPositive.performClick();

        Intent pinEntry = started(activity, PinEntryActivity.class);
        assertNotNull(pinEntry);
        assertEquals(PairedDongle.DONGLE, pinEntry.getStringExtra("SELECTED_DEVICE_MAC"));
        assertNull(DongleMgr.getInstance().getDongleMAC());
    }
}
