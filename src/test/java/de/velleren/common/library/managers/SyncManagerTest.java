package de.velleren.common.library.managers;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.mileage.MileageWebService;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.trip.Refueling;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.tools.ProvidersContainer;
import de.velleren.connected.ConnectedApplication;
import de.velleren.connected.AppComponent;
import de.velleren.connected.useraccount.SignedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The full sync (SyncManager) against the backend stand-in: what is recorded here goes up, and comes back after a wipe. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    BackendServer backend;
    AppComponent app;
    AccountBase user;

    @Before
    public void signIn() throws Exception {
        backend = SignedInUser.startBackend();
        app = ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent();
        user = SignedInUser.signIn(backend, "sync@example.com", "Sync");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void recordsGoUpAndComeBackAfterTheLocalDatabaseIsWiped() {
        ConnectedVehicle car = new ConnectedVehicle();
        car.setName("Golf");
        car.setVin("WVWZZZAUZFW012345");
        VehicleClassification classification = new VehicleClassification();
        classification.setFuelTypeCriteria(new Criteria("PETROL", "PETROL"));
        car.setVehicleClassification(classification);
        ProvidersContainer providers = app.providersContainer();
        car = await(providers.getConnectedVehicleProvider().sendConnectedVehicle(car));
        String id = car.getVehicleId();
        GarageVehicle vehicle = new GarageVehicle();
        vehicle.setVehicleId(id);
        vehicle.setConnectedVehicle(car);
        await(providers.getGarageVehicleProvider().sendGarageVehicle(vehicle));
        TripDataProvider trips = providers.getTripDataProvider();
        RefuelDataProvider refuels = providers.getRefuelDataProvider();
        ErrorProvider errors = providers.getErrorProvider();
        long now = System.currentTimeMillis();

        Trip trip = new Trip(id);
        trip.setCalculated(true);
        await(trips.saveTrip(trip));
        Refueling refuel = new Refueling();
        refuel.setVehicleId(id);
        refuel.setLiters(40);
        refuel.setCost(60);
        await(refuels.saveRefueling(refuel));
        Error error = new Error("", "OBD", "active", "/ecu/OBDII/dtcs", "", "", "P0301", "", false, now);
        error.setVehicleId(id);
        error.setMileage(12000);
        await(errors.saveError(error));
        errors.saveOkHealthCheck(now, id, 12000);
        MileageProvider mileages = MileageComponent.Producer.produce(LibraryModule.getInstance()).mileageSystemProvider();
        mileages.addMileageEntry(new Mileage(new Timestamp(now), 12000000, id));

        assertEquals(Boolean.TRUE, await(app.syncManager().synchronizeVehiclesContents(true)));
        Mileage sent = await(mileages.getLatestMileage(id));
        assertNotEquals(0L, sent.getSynced().getMiliseconds());
        Mileage onServer = await(new MileageWebService(VellerenLibrary.getInstance().getWebService()).getMileage(id, sent.getMileageId()));
        assertEquals(12000000, onServer.getMileage(Odometer.Unit.METER), 0.5);

        SignedInUser.accounts().wipeDatabase();
        assertNull(trips.getTripByUUIDSimple(trip.getUserTripUUID()));
        await(app.syncManager().synchronizeVehiclesContents(true));

        assertEquals(id, trips.getTripByUUIDSimple(trip.getUserTripUUID()).getVehicleId());
        assertEquals(1, refuels.getRefuelings().size());
        Error errorBack = await(errors.getAllErrorsByVehicle(id)).get(0);
        assertEquals("P0301", errorBack.getDtc());
        assertEquals("P0301", errorBack.getDtcModel().getCode());
        assertEquals(1, await(errors.getHealthChecks(id, user.getUserId())).size());
    }
}
