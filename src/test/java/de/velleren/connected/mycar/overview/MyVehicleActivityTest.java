package de.velleren.connected.mycar.overview;

import android.support.v7.widget.RecyclerView;

import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.connected.garage.CarsInGarage;
import de.velleren.connected.useraccount.SignedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertTrue;

/** "My car" lists the current car's open fault codes among its health cards. */
@RunWith(RobolectricTestRunner.class)
public class MyVehicleActivityTest {

    BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = SignedInUser.startBackend();
        SignedInUser.signIn(backend, "max@example.com", "Max");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    static String shown(MyVehicleActivity activity) {
        RecyclerView list = activity.myCarRecyclerview;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 8000);
        return SignedInUser.texts(list);
    }

    @Test
    public void openFaultCodeIsListed() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        Error error = new Error("", "ECU", "ACTIVE", "", "", "", "P0420", "", false, System.currentTimeMillis());
        error.setVehicleId("v-1");
        error.setMileage(84500000); // metres
        await(ErrorProvider.getInstance().saveError(error));

        final MyVehicleActivity activity = Robolectric.buildActivity(MyVehicleActivity.class).setup().get();
        assertTrue(eventually(() -> shown(activity).contains("P0420")));
    }
}
