package de.velleren.connected.setup;

import android.app.Activity;
import android.content.Intent;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DiaxIdentProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.common.library.model.cars.VehicleKey;
import de.velleren.connected.R;
import de.velleren.connected.garage.CarsInGarage;
import de.velleren.connected.systemcheck.PairedDongle;
import de.velleren.connected.triplog.SignedInDriver;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;
import de.velleren.connected.utils.dialog.CustomDialogFragment;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static de.velleren.connected.setup.ManualVehicleIdentTest.row;
import static de.velleren.connected.setup.VehicleDetectionActivityTest.started;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Semi-automatic identification: the backend's candidates for a VIN, narrowed row by row with the
 * option screen, on to the overview, and saved there: a new car, and a car already in the garage.
 */
@RunWith(RobolectricTestRunner.class)
public class SemiAutomaticIdentTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("sam@example.com", "Sam");

    @After
    public void unplug() {
        PairedDongle.stopStandIn();
    }

    @Test
    public void candidatesNarrowedToTheOverviewAndSavedAsNewCar() {
        // the new car is the one on the dongle: the library connects it by its VIN and the chosen keys
        VehicleDetectionActivityTest.plugIn("WVWZZZAUZFW555555", new ArrayList<>());
        assertTrue(eventually(() -> "WVWZZZAUZFW555555".equals(DongleMgr.getInstance().getVehicleVin()), 40));
        SemiAutomaticVehicleIdentificationOverviewActivity overview = overviewFor("WVWZZZAUZFW555555");
        assertEquals("WVWZZZAUZFW555555", overview.chosenVehicle.getVin());
        VehicleKey chosenKey = overview.chosenVehicle.getVehicleClassification().getAllVehicleKeys()[0];
        GarageVehicle saved = save(overview);
        assertEquals("Volkswagen", saved.getConnectedVehicle().getVehicleClassification().getBrandCriteria().getValue());
        assertEquals(chosenKey.getKeyValue(), saved.getConnectedVehicle().getVehicleClassification().getKey(chosenKey.getKeyType()));
        assertTrue(CarsInGarage.onBackend().getVehicles().stream().anyMatch(v -> v.getVehicleId().equals(saved.getVehicleId())));
        assertEquals(chosenKey.getKeyValue(), CarsInGarage.vehicleOnBackend(saved.getVehicleId()).getVehicleClassification().getKey(chosenKey.getKeyType()));
    }

    /** The car on the dongle connected as a new car when no keys were chosen: the first candidate for its VIN. */
    @Test
    public void carOnTheDongleConnectedWithoutChosenKeys() {
        VehicleDetectionActivityTest.plugIn("WVWZZZAUZFW555555", new ArrayList<>());
        assertTrue(eventually(() -> "WVWZZZAUZFW555555".equals(DongleMgr.getInstance().getVehicleVin()), 40));
        long accountId = SignedInUser.accounts().getAccountManager().getCurrentUser().getAccountId();
        GarageVehicle saved = SignedInUser.await(ConnectedVehicleProvider.getInstance().connectVehicle(accountId, null, null));
        assertNotNull(saved);
        assertEquals("WVWZZZAUZFW555555", saved.getConnectedVehicle().getVin());
    }

    /** The overview opened without a chosen car: its save connects the car on the dongle as a new car. */
    @Test
    public void overviewWithoutAChosenCarSavesTheCarOnTheDongle() {
        VehicleDetectionActivityTest.plugIn("WVWZZZAUZFW555555", new ArrayList<>());
        assertTrue(eventually(() -> "WVWZZZAUZFW555555".equals(DongleMgr.getInstance().getVehicleVin()), 40));
        SemiAutomaticVehicleIdentificationOverviewActivity overview = Robolectric.buildActivity(SemiAutomaticVehicleIdentificationOverviewActivity.class,
                new Intent().putParcelableArrayListExtra("vehicle_data", new ArrayList<VehicleData>())).setup().get();
        overview.toolbarOk.performClick();
        assertTrue(eventually(overview::isFinishing));
        assertTrue(shadowOf(overview).getResultIntent().getBooleanExtra("VEHICLE_CREATED", false));
        assertNotNull(SignedInUser.await(GarageVehicleProvider.getInstance().getGarageVehicleByVin("WVWZZZAUZFW555555")));
    }

    @Test
    public void carInTheGarageSavedInItsPlace() {
        GarageVehicle car = CarsInGarage.addOnBackend("car-semi-1", "Golf", "B-SA 1");
        GarageVehicle saved = save(overviewFor(car.getConnectedVehicle().getVin()));
        assertEquals(car.getVehicleId(), saved.getVehicleId());
        // the identified build year now stands on the garage's car, no second car beside it
        assertEquals("2015", CarsInGarage.vehicleOnBackend(car.getVehicleId()).getVehicleClassification().getYearOfManufacturingCriteria().getValue());
        assertEquals(1, CarsInGarage.onBackend().getVehicles().size());
    }

    /** Saved while a DiaX ident stands, then the car plugged in: its ident, the content dialog, and OK closes with that status. */
    @Test
    public void savedAfterADiaxIdentShowsTheContentDialog() {
        GarageVehicle car = CarsInGarage.addOnBackend("car-semi-2", "Polo", "B-SA 2");
        SignedInUser.await(DiaxIdentProvider.getInstance().forceIdentAndGetVehicleIdent(car.getVehicleId(), IdentStatus.FORCED));
        SemiAutomaticVehicleIdentificationOverviewActivity overview = overviewFor(car.getConnectedVehicle().getVin());
        TransparentProgressDialog saving = overview.progressDialog;
        overview.toolbarOk.performClick();
        // saved: the screen waits for the car's ident
        assertTrue(eventually(() -> overview.progressDialog != saving));
        List<IdentStatus> identified = new CopyOnWriteArrayList<>();
        VehicleDetectionActivityTest.plugIn(car.getConnectedVehicle().getVin(), identified);
        assertTrue(identified.toString(), VehicleDetectionActivityTest.slowly(() -> SignedInDriver.dialog(overview, CustomDialogFragment.class) != null));
        // the wait is over: no spinner left behind the dialog
        assertFalse(overview.progressDialog.isAdded());
        SignedInDriver.dialog(overview, CustomDialogFragment.class).getView().findViewById(R.id.dialog_message_button_positive_btn).performClick();
        assertTrue(overview.isFinishing());
        assertTrue(identified.contains(shadowOf(overview).getResultIntent().getSerializableExtra("DIAX_IDENT_STATUS")));
    }

    /** Left while its save runs: once the save is through, the closed screen neither crashes nor reports an error. */
    @Test
    public void screenLeftWhileSavingDoesNothingOnceTheSaveIsThrough() {
        GarageVehicle car = CarsInGarage.addOnBackend("car-semi-3", "Polo", "B-SA 3");
        SignedInUser.await(DiaxIdentProvider.getInstance().forceIdentAndGetVehicleIdent(car.getVehicleId(), IdentStatus.FORCED));
        ActivityController<SemiAutomaticVehicleIdentificationOverviewActivity> overview = Robolectric.buildActivity(
                SemiAutomaticVehicleIdentificationOverviewActivity.class, toOverview(candidatesFor(car.getConnectedVehicle().getVin()))).setup();
        overview.get().toolbarOk.performClick();
        overview.pause().stop().destroy();
        assertTrue(eventually(() -> "2015".equals(CarsInGarage.vehicleOnBackend(car.getVehicleId()).getVehicleClassification().getYearOfManufacturingCriteria().getValue())));
        assertFalse(eventually(() -> ShadowToast.getLatestToast() != null, 5));
    }

    /** The first candidate lacks its engine code and fuel: the car takes both from the candidate that has them, as its rows show. */
    @Test
    public void valuesTheFirstCandidateLacksComeFromTheCandidateThatHasThem() {
        Vehicle full = candidatesFor("WVWZZZAUZFW555555")[0];
        Vehicle lacking = new Gson().fromJson(new Gson().toJson(full), Vehicle.class);
        lacking.getVehicleClassification().getEngineCriteria().setValue(null);
        lacking.getVehicleClassification().getFuelTypeCriteria().setValue(null);
        SemiAutomaticVehicleIdentificationOverviewActivity overview =
                Robolectric.buildActivity(SemiAutomaticVehicleIdentificationOverviewActivity.class, toOverview(lacking, full)).setup().get();
        VehicleClassification chosen = overview.chosenVehicle.getVehicleClassification();
        assertEquals(full.getVehicleClassification().getEngineCriteria().getValue(), chosen.getEngineCriteria().getValue());
        assertEquals(overview.vehicleData.get(2).getValue(), chosen.getFuelTypeCriteria().getValue());
    }

    /** Saves the overview's car: the screen closes with VEHICLE_CREATED; the car as the garage holds it by its VIN. */
    static GarageVehicle save(SemiAutomaticVehicleIdentificationOverviewActivity overview) {
        overview.toolbarOk.performClick();
        assertTrue(eventually(overview::isFinishing));
        assertTrue(shadowOf(overview).getResultIntent().getBooleanExtra("VEHICLE_CREATED", false));
        GarageVehicle saved = SignedInUser.await(GarageVehicleProvider.getInstance().getGarageVehicleByVin(overview.chosenVehicle.getVin()));
        assertNotNull(saved);
        return saved;
    }

    /** The candidates for vin, each open row given its first option, on to the overview. */
    static SemiAutomaticVehicleIdentificationOverviewActivity overviewFor(String vin) {
        return Robolectric.buildActivity(SemiAutomaticVehicleIdentificationOverviewActivity.class, toOverview(candidatesFor(vin))).setup().get();
    }

    static Vehicle[] candidatesFor(String vin) {
        Vehicle[] candidates = SignedInUser.await(ConnectedVehicleProvider.getInstance().getVehicleIdentByVin(vin));
        assertTrue(candidates.length > 1);
        return candidates;
    }

    /** The identification screen on the given candidates, each open row given its first option: its intent to the overview. */
    static Intent toOverview(Vehicle... candidates) {
        SemiAutomaticVehicleIdentificationActivity semi = Robolectric.buildActivity(SemiAutomaticVehicleIdentificationActivity.class,
                new Intent().putParcelableArrayListExtra("identified_vehicle_list", new ArrayList<>(Arrays.asList(candidates)))).setup().get();
        assertEquals("Volkswagen", semi.vehicleData.get(0).getValue());
        // each row still open: the first option taken
        for (int row = 0; row < semi.vehicleData.size(); row++) {
            if (semi.vehicleData.get(row).isValid()) {
                continue;
            }
            ManualVehicleIdentTest.pick(semi.recyclerView, semi.vehicleData.get(row).getValue());
            Intent toOptions = started(semi, SelectMissingVehicleIdentOptionActivity.class);
            assertNotNull("row " + row, toOptions);
            SelectMissingVehicleIdentOptionActivity options = Robolectric.buildActivity(SelectMissingVehicleIdentOptionActivity.class, toOptions).setup().get();
            assertTrue("row " + row, eventually(() -> row(options.recyclerView, 0) != null));
            row(options.recyclerView, 0).performClick();
            shadowOf(semi).receiveResult(toOptions, Activity.RESULT_OK, shadowOf(options).getResultIntent());
        }
        semi.toolbarOk.performClick();
        Intent toOverview = started(semi, SemiAutomaticVehicleIdentificationOverviewActivity.class);
        assertNotNull(toOverview);
        return toOverview;
    }
}
