package de.velleren.connected.triplog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.managers.MileageComponent;
import de.velleren.common.library.model.DistanceValue;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.KeyType;
import de.velleren.common.library.model.cars.VehicleKey;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.common.library.model.trip.Gps;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.trip.TripSample;
import de.velleren.common.library.model.triplog.TripType;
import de.velleren.connected.ConnectedApplication;
import de.velleren.connected.garage.CarsInGarage;
import de.velleren.connected.useraccount.SignedInUser;

import java.net.BindException;

import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/**
 * Test support for the trip log, fuel book and reminder screens: the backend stand-in on
 * 127.0.0.1:8089, a signed-in user and one car in the garage, which the app takes as the current
 * vehicle.
 */
public final class SignedInDriver {

    public static final String VEHICLE_ID = "v-1";

    private SignedInDriver() {
    }

    public static BackendServer start() throws Exception {
        BackendServer backend = new BackendServer(BackendServer.DEFAULT_PORT);
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                backend.start();
                break;
            } catch (BindException busy) {
                // Another test run on this machine holds the port for a moment.
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
        SignedInUser.signIn(backend, "driver@example.com", "Driver");
        CarsInGarage.add(VEHICLE_ID, "Family car", "M-AB 123");
        return backend;
    }

    /**
     * The garage car, identified as the setup does it (the generic OBD2 content's key, a first
     * mileage), the setup finished; without the key the engine restarts after each identification.
     */
    public static GarageVehicle identifiedCar() {
        GarageVehicle vehicle = GarageVehicleProvider.getInstance().getGarageVehicleSimple(VEHICLE_ID);
        vehicle.getVehicleClassification().setVehicleKeys(new VehicleKey[]{new VehicleKey(KeyType.FAS_IDENT, DongleMgr.DEFAULT_RB_KEY)});
        SignedInUser.await(ConnectedVehicleProvider.getInstance().saveOrUpdateConnectedVehicle(vehicle.getConnectedVehicle()));
        MileageComponent.Producer.produce(LibraryModule.getInstance()).mileageSystemProvider()
                .addMileageEntryLocal(VEHICLE_ID, 48000 * 1000);
        LoginRequest credentials = SignedInUser.accounts().getPersistedCredentials();
        credentials.setLoggedSuccessfuly(true);
        SignedInUser.accounts().persistCredentials(credentials);
        return vehicle;
    }

    /** Types text into a field the way a user does: focus in, type, focus out. */
    public static void type(EditText field, String text) {
        View.OnFocusChangeListener focus = field.getOnFocusChangeListener();
        if (focus != null) {
            focus.onFocusChange(field, true);
        }
        field.setText(text);
        if (focus != null) {
            focus.onFocusChange(field, false);
        }
    }

    /** The dialog fragment of the given type that the screen shows, or null. */
    public static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        SignedInUser.idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** A recorded private trip of 25 km that ended an hour ago, with the car's last GPS fix as its sample. */
    public static Trip recordTrip() {
        TripDataProvider trips = ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent()
                .providersContainer().getTripDataProvider();
        long end = System.currentTimeMillis() - 3600000L;
        Trip trip = drive(12000, 12025, end);
        SignedInUser.await(trips.saveTrip(trip));
        TripSample parked = new TripSample(end, trip.getUserTripUUID(), null, VEHICLE_ID, new Gps(39.9, 116.4, 0), null, null);
        SignedInUser.await(trips.saveTripSample(parked, trip.getUserTripUUID()));
        return trip;
    }

    /** A private half-hour trip from fromKm to toKm that ended at end, its distance measured, as the trip recorder ends it. */
    public static Trip drive(int fromKm, int toKm, long end) {
        Trip trip = new Trip(VEHICLE_ID);
        trip.getStartAddress().setTimestamp(new Timestamp(end - 1800000L));
        trip.getStartAddress().setMileage(fromKm * 1000, Odometer.Unit.METER);
        trip.getEndAddress().setTimestamp(new Timestamp(end));
        trip.getEndAddress().setMileage(toKm * 1000, Odometer.Unit.METER);
        trip.setDistance(new DistanceValue((toKm - fromKm) * 1000, DistanceValue.Unit.METER));
        trip.setOccasion(TripType.PRIVATE.ordinal());
        trip.setCalculated(true);
        return trip;
    }
}
