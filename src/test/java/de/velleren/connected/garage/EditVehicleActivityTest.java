package de.velleren.connected.garage;

import android.content.Intent;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.connected.R;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Editing a garage car: the form shows its name and plate, OK stores the trimmed new ones. */
@RunWith(RobolectricTestRunner.class)
public class EditVehicleActivityTest {

    BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = SignedInUser.startBackend();
        SignedInUser.signIn(backend, "eve@example.com", "Eve");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void okStoresNewNameAndPlate() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        final EditVehicleActivity edit = Robolectric.buildActivity(EditVehicleActivity.class,
                new Intent().putExtra("key_vehicle_id", "v-1")).setup().get();
        assertTrue(eventually(() -> "Family car".equals(edit.changeName.getText().toString())));
        assertEquals("M-AB 123", edit.changePlateNumbers.getText().toString());

        edit.changeName.setText(" Holiday car ");
        edit.changePlateNumbers.setText("M-EF 789");
        edit.findViewById(R.id.toolbar_ok).performClick();
        assertTrue(edit.isFinishing());

        assertTrue(eventually(() -> "Holiday car".equals(stored().getName())));
        assertEquals("M-EF 789", stored().getRegistration());
    }

    static ConnectedVehicle stored() {
        return await(ConnectedVehicleProvider.getInstance().getConnectedVehicle("v-1"));
    }
}
