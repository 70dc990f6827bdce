package de.velleren.connected.setup;

import android.content.Intent;
import android.support.v4.app.Fragment;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;
import de.velleren.connected.systemcheck.PairedDongle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.dongle.StandInVciFactory;

import static de.velleren.connected.setup.VehicleDetectionActivityTest.slowly;
import static de.velleren.connected.setup.VehicleDetectionActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The end of identification by picker, as detection hands the saved car on: the new car is
 * confirmed (identified on the engine), its data reviewed and saved, and the dashboard follows.
 */
@RunWith(RobolectricTestRunner.class)
public class NewVinVehicleActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("nina@example.com", "Nina");

    @After
    public void unplug() {
        PairedDongle.stopStandIn();
    }

    @Test
    public void newCarConfirmedReviewedAndSavedLeadsToTheDashboard() {
        StoreCDLVehicleActivity review = savedAsNewCar(VehicleDetectionActivityTest.carInGarage("car-new-vin-1"), true);
        // the odometer was read from the car on the way: the dashboard follows, the sign-in complete
        assertNotNull(started(review, DashboardActivity.class));
        assertTrue(SignedInUser.accounts().getPersistedCredentials().isLoggedSuccessfuly());
    }

    /**
     * The garage car plugged in (reporting its odometer or not), confirmed as a new car, its data
     * reviewed and saved, the content dialog acknowledged: returns the review screen.
     */
    static StoreCDLVehicleActivity savedAsNewCar(GarageVehicle car, boolean odometerReported) {
        String vin = car.getConnectedVehicle().getVin();
        List<IdentStatus> identified = new CopyOnWriteArrayList<>();
        VehicleDetectionActivityTest.plugIn(vin, identified);
        StandInVciFactory.car().setOdometerReported(odometerReported);
        assertTrue(slowly(() -> DongleLiveDataProvider.getInstance().checkVehicleConnectionStatus().toBlocking().first().isConnected()));

        return confirmedAndSaved(new Intent().putExtra("key_vehicle_id", car.getVehicleId()).putExtra("key_vehicle_vin", vin), identified).get();
    }

    /**
     * The new-car screens for the saved car that toConfirm names, with the car plugged in: confirmed
     * as a new car, its data reviewed and saved, the content dialog acknowledged; returns the review screen's controller.
     */
    static ActivityController<StoreCDLVehicleActivity> confirmedAndSaved(Intent toConfirm, List<IdentStatus> identified) {
        ActivityController<NewVinVehicleActivity> confirm = Robolectric.buildActivity(NewVinVehicleActivity.class, toConfirm).setup();
        confirm.get().button.performClick();
        Intent toReview = VehicleDetectionActivityTest.startedInNewTask(confirm, StoreCDLVehicleActivity.class);
        assertNotNull(identified.toString(), toReview);
        assertEquals(toConfirm.getStringExtra("key_vehicle_id"), toReview.getStringExtra("key_vehicle_id"));

        ActivityController<StoreCDLVehicleActivity> controller = Robolectric.buildActivity(StoreCDLVehicleActivity.class, toReview).setup();
        StoreCDLVehicleActivity review = controller.get();
        review.findViewById(R.id.toolbar_ok).performClick();
        assertTrue(slowly(() -> review.getSupportFragmentManager().findFragmentByTag("DiaxContentStatus") != null));
        Fragment content = review.getSupportFragmentManager().findFragmentByTag("DiaxContentStatus");
        ManualVehicleIdentTest.label(content.getView(), review.getString(R.string.dialog_ok)).performClick();
        return controller;
    }
}
