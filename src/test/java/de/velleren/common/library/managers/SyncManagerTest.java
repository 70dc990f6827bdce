package de.velleren.common.library.managers;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.common.library.model.trip.Refueling;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.tools.ProvidersContainer;
import de.velleren.connected.ConnectedApplication;
import de.velleren.connected.AppComponent;
import de.velleren.connected.garage.CarsInGarage;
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

    @Before
    public void signIn() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        backend = SignedInUser.startBackend();
        app = ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent();
        SignedInUser.signIn(backend, "sync@example.com", "Sync");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void recordsGoUpAndComeBackAfterTheLocalDatabaseIsWiped() {
        CarsInGarage.add("car-1", "Golf", "B-SY 1");
        ProvidersContainer providers = app.providersContainer();
        TripDataProvider trips = providers.getTripDataProvider();
        RefuelDataProvider refuels = providers.getRefuelDataProvider();
        ErrorProvider errors = providers.getErrorProvider();
        long now = System.currentTimeMillis();

        Trip trip = new Trip("car-1");
        await(trips.saveTrip(trip));
        Refueling refuel = new Refueling();
        refuel.setVehicleId("car-1");
        refuel.setLiters(40);
        refuel.setCost(60);
        await(refuels.saveRefueling(refuel));
        Error error = new Error("", "OBD", "active", "/ecu/OBDII/dtcs", "", "", "P0301", "", false, now);
        error.setVehicleId("car-1");
        await(errors.saveError(error));
        errors.saveOkHealthCheck(now, "car-1", 12000);

        assertEquals(Boolean.TRUE, await(app.syncManager().synchronizeVehiclesContents(true)));

        SignedInUser.accounts().wipeDatabase();
        assertNull(trips.getTripByUUIDSimple(trip.getUserTripUUID()));
        await(app.syncManager().synchronizeVehiclesContents(true));

        assertEquals("car-1", trips.getTripByUUIDSimple(trip.getUserTripUUID()).getVehicleId());
        assertEquals(1, refuels.getRefuelings().size());
        assertEquals("P0301", await(errors.getAllErrorsByVehicle("car-1")).get(0).getDtc());
        assertEquals(1, await(errors.getHealthChecks("car-1", null)).size());
    }
}
