/*
 * Runs the whole synchronization between the local providers and the backend that the
 * BackendWithUser rule supplies, reaching the app through the component fetched in graph(). Each
 * test seeds data locally through the providers or directly on the backend through web-service
 * clients acting as a second phone, then calls synchronizeVehiclesContents and compares both
 * sides. carInTheGarage comes first in every test, because it registers a connected vehicle and
 * its garage entry on the backend, so records saved locally carry a vehicle id the backend already
 * knows. nextSecond keeps the order of edits visible to the backend's whole-second modification
 * stamps.
 */
package de.velleren.common.library.managers;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.SyncResult;
import android.os.Bundle;

import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.mileage.MileageWebService;
import de.velleren.common.library.managers.services.webservice.ErrorWebService;
import de.velleren.common.library.managers.services.webservice.GarageVehicleWebService;
import de.velleren.common.library.managers.services.webservice.TriplogWebService;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.common.library.model.dongle.DtcDiax;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.trip.Refueling;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.sync.SyncAdapter;
import de.velleren.common.library.sync.SyncStatus;
import de.velleren.common.library.sync.SyncType;
import de.velleren.common.library.tools.ProvidersContainer;
import de.velleren.connected.ConnectedApplication;
import de.velleren.connected.AppComponent;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The full sync (SyncManager, and SyncService's adapter) against the backend stand-in: what is recorded here goes up and comes back after a wipe, and changes made elsewhere meet those made here. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    /**
     * JUnit creates a new test object, and so a new rule, for each test method; the tests read its
     * user's ids and one of them stops its server.
     */
    @Rule
    public final BackendWithUser backend = new BackendWithUser("sync@example.com", "Sync");

    /**
     * Set before each test by graph(); every provider and the sync manager used below come from
     * this component.
     */
    AppComponent app;

    @Before
    public void graph() throws Exception {
        // Read from the Robolectric application of the current test, so the providers match that
        // test's application.
        app = ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent();
    }

    @Test
    public void recordsGoUpAndComeBackAfterTheLocalDatabaseIsWiped() {
        ProvidersContainer providers = app.providersContainer();
        String id = carInTheGarage("WVWZZZAUZFW012345");
        TripDataProvider trips = providers.getTripDataProvider();
        RefuelDataProvider refuels = providers.getRefuelDataProvider();
        ErrorProvider errors = providers.getErrorProvider();
        // One instant is shared by the error, the health check and the mileage entry.
        long now = System.currentTimeMillis();

        Trip trip = new Trip(id);
        trip.setCalculated(true);
        // Each save is awaited so the sync below finds the row already stored.
        await(trips.saveTrip(trip));
        Refueling refuel = new Refueling();
        refuel.setVehicleId(id);
        refuel.setLiters(40);
        refuel.setCost(60);
        await(refuels.saveRefueling(refuel));
        // P0301 is the code later checked both as the stored DTC and as the code of its parsed DTC
        // model.
        Error error = new Error("", "OBD", "active", "/ecu/OBDII/dtcs", "", "", "P0301", "", false, now);
        error.setVehicleId(id);
        error.setMileage(12000);
        await(errors.saveError(error));
        // After the wipe exactly one health check must come back for this vehicle and user.
        errors.saveOkHealthCheck(now, id, 12000);
        MileageProvider mileages = MileageComponent.Producer.produce(LibraryModule.getInstance()).mileageSystemProvider();
        // The value is checked back on the server in Odometer.Unit.METER, within 0.5.
        mileages.addMileageEntry(new Mileage(new Timestamp(now), 12000000, id));

        // The pass has to report Boolean.TRUE, not just finish.
        assertEquals(Boolean.TRUE, await(app.syncManager().synchronizeVehiclesContents(true)));
        Mileage sent = await(mileages.getLatestMileage(id));
        // A non-zero synced stamp on the latest local entry shows the entry was marked as sent.
        assertNotEquals(0L, sent.getSynced().getMiliseconds());
        // Read straight from the backend by the id the local entry holds, bypassing local storage.
        Mileage onServer = await(new MileageWebService(VellerenLibrary.getInstance().getWebService()).getMileage(id, sent.getMileageId()));
        assertEquals(12000000, onServer.getMileage(Odometer.Unit.METER), 0.5);

        SignedInUser.accounts().wipeDatabase();
        // Confirms the wipe removed the trip, so anything found after the next pass came from the
        // backend.
        assertNull(trips.getTripByUUIDSimple(trip.getUserTripUUID()));
        await(app.syncManager().synchronizeVehiclesContents(true));

        // Trip, refuel, error with its DTC, and health check each have to return after the pass.
        assertEquals(id, trips.getTripByUUIDSimple(trip.getUserTripUUID()).getVehicleId());
        assertEquals(1, refuels.getRefuelings().size());
        Error errorBack = await(errors.getAllErrorsByVehicle(id)).get(0);
        assertEquals("P0301", errorBack.getDtc());
        assertEquals("P0301", errorBack.getDtcModel().getCode());
        assertEquals(1, await(errors.getHealthChecks(id, backend.user.getUserId())).size());
    }

    /** A refuel deleted here is deleted on the backend too, and stays away here. */
    @Test
    public void aRefuelDeletedHereIsDeletedOnTheBackend() {
        RefuelDataProvider refuels = app.providersContainer().getRefuelDataProvider();
        Refueling refuel = new Refueling();
        refuel.setVehicleId(carInTheGarage("WVWZZZAUZFW012345"));
        refuel.setLiters(40);
        refuel.setCost(60);
        await(refuels.saveRefueling(refuel));
        // The first pass uploads the refuel, so the later deletion has a backend copy to remove.
        await(app.syncManager().synchronizeVehiclesContents(false));
        refuels.deleteRefueling(refuels.getRefuelings().get(0));
        await(app.syncManager().synchronizeVehiclesContents(false));

        TriplogWebService backendRefuels = new TriplogWebService(VellerenLibrary.getInstance().getWebService());
        assertEquals(0, await(backendRefuels.getRefuelings(backend.user.getUserId())).length);
        // With no rows left the provider answers null, not an empty list.
        assertNull(refuels.getRefuelings());
    }

    /** Trips: the later copy wins, an edit here goes up, a deletion here reaches the backend and removes the row. */
    @Test
    public void tripConflictsAreSettledByTheModifiedTimeAndTheDeletedFlag() throws Exception {
        TripDataProvider trips = app.providersContainer().getTripDataProvider();
        // A second client on the same backend plays the other phone editing the same trip.
        TriplogWebService otherPhone = new TriplogWebService(VellerenLibrary.getInstance().getWebService());
        Trip trip = new Trip(carInTheGarage("WVWZZZAUZFW012345"));
        trip.setCalculated(true);
        await(trips.saveTrip(trip));
        String uuid = trip.getUserTripUUID();
        // The save and the upload fall in different seconds, so their stamps differ.
        nextSecond();
        await(app.syncManager().synchronizeVehiclesContents(false));
        // The trip id is assigned by the backend during the upload and is what the other phone
        // looks the trip up by.
        String tripId = trips.getTripByUUIDSimple(uuid).getTripId();

        Trip changedElsewhere = await(otherPhone.getTrip(tripId));
        changedElsewhere.setNote("from the other phone");
        // The remote edit must land in a later second than the upload, or it would not count as
        // newer.
        nextSecond();
        await(otherPhone.updateTrip(changedElsewhere));
        await(app.syncManager().synchronizeVehiclesContents(false));
        assertEquals("from the other phone", trips.getTripByUUIDSimple(uuid).getNote());

        Trip changedHere = trips.getTripByUUIDSimple(uuid);
        changedHere.setNote("from this phone");
        // The local edit goes up on the next pass, and the other phone and this one then show the
        // same note.
        await(trips.updateTrip(changedHere));
        await(app.syncManager().synchronizeVehiclesContents(false));
        assertEquals("from this phone", await(otherPhone.getTrip(tripId)).getNote());
        assertEquals("from this phone", trips.getTripByUUIDSimple(uuid).getNote());

        await(trips.deleteTrip(trips.getTripByUUIDSimple(uuid)));
        await(app.syncManager().synchronizeVehiclesContents(false));
        // The backend keeps the trip flagged as deleted, while locally the row is gone.
        assertTrue(await(otherPhone.getTrip(tripId)).isDeleted());
        assertNull(trips.getTripByUUIDSimple(uuid));
    }

    /** A fault fixed here (the next scan no longer reports it) goes up fixed and stays fixed here. */
    @Test
    public void aFaultFixedHereStaysFixedOnBothSides() {
        ErrorProvider errors = app.providersContainer().getErrorProvider();
        String car = carInTheGarage("WVWZZZAUZFW012345");
        // A first pass before any error exists.
        await(app.syncManager().synchronizeVehiclesContents(true));
        Error error = new Error("", "OBD", "active", "/ecu/OBDII/dtcs", "", "", "P0301", "", false, System.currentTimeMillis());
        error.setVehicleId(car);
        error.setMileage(12000);
        await(errors.saveError(error));
        await(app.syncManager().synchronizeVehiclesContents(true));
        ErrorWebService backendErrors = new ErrorWebService(VellerenLibrary.getInstance().getWebService());
        // A newly uploaded fault arrives on the backend unfixed.
        assertFalse(await(backendErrors.getAllErrors()).getErrors().get(0).isFixed());

        // An empty DTC list stands for a scan that reports nothing, which marks the stored fault
        // fixed.
        await(errors.updateErrors(new ArrayList<DtcDiax>(), car));
        await(app.syncManager().synchronizeVehiclesContents(true));
        // A second pass checks that what is pulled back from the backend does not reopen the
        // fault.
        await(app.syncManager().synchronizeVehiclesContents(true));
        List<Error> here = await(errors.getAllErrorsByVehicle(car));
        assertEquals(1, here.size());
        assertTrue(here.get(0).isFixed());
        // No active error remains, and the provider answers null.
        assertNull(await(errors.getErrorsActualForVehicle(car)));
        // The backend still holds one error, updated in place rather than added again.
        assertEquals(1, await(backendErrors.getAllErrors()).getErrors().size());
        assertTrue(await(backendErrors.getAllErrors()).getErrors().get(0).isFixed());
    }

    /** The fuel price of the car in the garage, fetched by the sync, is reported as a fuel status, not as an error. */
    @Test
    public void theFuelPriceOfACarIsReportedAsFuel() {
        carInTheGarage("WVWZZZAUZFW012345");
        await(app.syncManager().synchronizeVehiclesContents(true));
        ProvidersContainer providers = app.providersContainer();
        // Prices are synced for all garage vehicles; with the single car exactly one status comes
        // out, and it has to be of type FUEL.
        List<SyncStatus> statuses = await(providers.getCostProvider()
                .syncPrices(providers.getGarageVehicleProvider().getAllGarageVehicles()).toList());
        assertEquals(1, statuses.size());
        assertEquals(SyncType.FUEL, statuses.get(0).getSyncType());
    }

    /** The garage: the backend's list is the one kept; cars added or removed there (another phone) come and go here. */
    @Test
    public void theGarageFollowsTheBackendsList() {
        GarageVehicleProvider garage = app.providersContainer().getGarageVehicleProvider();
        GarageVehicleWebService otherPhone = new GarageVehicleWebService(VellerenLibrary.getInstance().getWebService());
        // Account id under which the other phone removes cars from the backend garage.
        long account = backend.user.getAccountId();
        String golf = carInTheGarage("WVWZZZAUZFW012345");
        String polo = carInTheGarage("WVWZZZ6RZEY012345");
        await(app.syncManager().synchronizeVehiclesContents(true));
        // Compared as sets, so the order the provider returns does not matter.
        assertEquals(new HashSet<>(Arrays.asList(golf, polo)), localGarage(garage));

        await(otherPhone.deleteGarageVehicle(account, golf));
        // A removal on the backend and a new car are taken in by the same pass.
        String up = carInTheGarage("WVWZZZAAZGD012345");
        await(app.syncManager().synchronizeVehiclesContents(true));
        assertEquals(new HashSet<>(Arrays.asList(polo, up)), localGarage(garage));

        await(otherPhone.deleteGarageVehicle(account, polo));
        await(otherPhone.deleteGarageVehicle(account, up));
        await(app.syncManager().synchronizeVehiclesContents(true));
        // An empty backend garage empties the local one too.
        assertEquals(Collections.emptySet(), localGarage(garage));
    }

    /** A car the backend holds with no classification (not identified yet) comes into the garage here too. */
    @Test
    public void aCarWithoutClassificationIsKeptHere() {
        // The classification is passed as null instead of the petrol default.
        String car = carInTheGarage("WVWZZZAUZFW012345", null);
        await(app.syncManager().synchronizeVehiclesContents(true));
        assertEquals("WVWZZZAUZFW012345", await(app.providersContainer().getConnectedVehicleProvider().getConnectedVehicle(car)).getVin());
    }

    /** The Android sync pass (the adapter SyncService hands out) takes in the garage and sends a trip recorded here. */
    @Test
    public void syncServicesAdapterTakesInTheGarageAndSendsATrip() {
        TripDataProvider trips = app.providersContainer().getTripDataProvider();
        String car = carInTheGarage("WVWZZZAUZFW012345");
        Trip trip = new Trip(car);
        trip.setCalculated(true);
        await(trips.saveTrip(trip));

        // The adapter is called the way the Android sync framework would call it, with the app's
        // account type and authority.
        new SyncAdapter(RuntimeEnvironment.getApplication(), true).onPerformSync(
                new Account("sync@example.com", "de.velleren.connected"), new Bundle(), "de.velleren.connected", null, new SyncResult());
        // Polled, since the pass's work may finish after onPerformSync returns; the trip id is
        // only set once the backend has taken the trip.
        assertTrue(SignedInUser.eventually(() -> trips.getTripByUUIDSimple(trip.getUserTripUUID()).getTripId() != null));
        assertTrue(SignedInUser.eventually(() -> localGarage(app.providersContainer().getGarageVehicleProvider()).contains(car)));
    }

    /** A sync pass that cannot reach the backend tells the framework so, to be tried again. */
    @Test
    public void syncServicesAdapterReportsAFailedPass() {
        TripDataProvider trips = app.providersContainer().getTripDataProvider();
        Trip trip = new Trip(carInTheGarage("WVWZZZAUZFW012345"));
        trip.setCalculated(true);
        await(trips.saveTrip(trip));
        // The server stops after the trip is saved, so the pass has pending data and no backend to
        // send it to.
        backend.server.stop();

        SyncResult result = new SyncResult();
        new SyncAdapter(RuntimeEnvironment.getApplication(), true).onPerformSync(
                new Account("sync@example.com", "de.velleren.connected"), new Bundle(), "de.velleren.connected", null, result);
        // The error flag on SyncResult is what tells the framework to schedule a retry.
        assertTrue(result.hasError());
    }

    /**
     * Collects the ids of every locally stored garage vehicle into a set.
     */
    private static Set<String> localGarage(GarageVehicleProvider garage) {
        Set<String> ids = new HashSet<>();
        for (GarageVehicle vehicle : await(garage.getAllGarageVehicles().toList())) {
            ids.add(vehicle.getVehicleId());
        }
        return ids;
    }

    /** The backend stamps "modified" in whole seconds: two changes in one second would look alike. */
    private static void nextSecond() throws InterruptedException {
        // Sleeps to 50 ms past the next whole second: at 300 ms into a second it sleeps 1050 - 300
        // = 750 ms and wakes 50 ms into the next.
        Thread.sleep(1050 - System.currentTimeMillis() % 1000);
    }

    /** A car in the backend's garage (sendGarageVehicle goes to the backend only). */
    private String carInTheGarage(String vin) {
        VehicleClassification classification = new VehicleClassification();
        // Every car gets a petrol fuel type unless the overload is called with its own
        // classification.
        classification.setFuelTypeCriteria(new Criteria("PETROL", "PETROL"));
        return carInTheGarage(vin, classification);
    }

    private String carInTheGarage(String vin, VehicleClassification classification) {
        ConnectedVehicle car = new ConnectedVehicle();
        car.setName("Golf");
        car.setVin(vin);
        car.setVehicleClassification(classification);
        ProvidersContainer providers = app.providersContainer();
        // The returned car carries the backend-assigned vehicle id that the garage entry and the
        // caller use.
        car = await(providers.getConnectedVehicleProvider().sendConnectedVehicle(car));
        GarageVehicle vehicle = new GarageVehicle();
        vehicle.setVehicleId(car.getVehicleId());
        vehicle.setConnectedVehicle(car);
        // Only after this does the backend garage list the car for the next sync.
        await(providers.getGarageVehicleProvider().sendGarageVehicle(vehicle));
        return car.getVehicleId();
    }
}
