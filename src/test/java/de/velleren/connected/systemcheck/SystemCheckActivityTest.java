package de.velleren.connected.systemcheck;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.connected.R;
import de.velleren.connected.garage.CarsInGarage;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The system check lists every check and settles the Bluetooth one; with the dongle paired and the
 * engine on the dongle stand-in, the dongle rows come from the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemCheckActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("karl@example.com", "Karl");

    @After
    public void stopBackend() {
        PairedDongle.stopStandIn();
    }

    static TextView noteOf(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.system_check_item_text);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.system_check_item_note);
            }
        }
        return null;
    }

    @Test
    public void bluetoothCheckSettles() {
        final SystemCheckActivity check = Robolectric.buildActivity(SystemCheckActivity.class).setup().get();
        final RecyclerView list = check.findViewById(R.id.system_check_list);
        final String checking = check.getString(R.string.diagnosis_check_in_progress);
        assertTrue(eventually(() -> {
            TextView note = noteOf(list, check.getString(R.string.bluetooth_on));
            return note != null && note.getText().length() > 0 && !checking.equals(note.getText().toString());
        }));
    }

    @Test
    public void dongleRowsComeFromTheEngineOnTheStandIn() {
        GarageVehicle car = CarsInGarage.addOnBackend("car-check-1", "Golf", "B-SC 1");
        PairedDongle.onStandIn(car.getConnectedVehicle().getVin());

        final SystemCheckActivity check = Robolectric.buildActivity(SystemCheckActivity.class).setup().get();
        final RecyclerView list = check.findViewById(R.id.system_check_list);
        final String firmware = check.getString(R.string.library_remote_title_firmware);
        final String paired = check.getString(R.string.dongle_paired);
        final String checking = check.getString(R.string.diagnosis_check_in_progress);
        assertTrue(SignedInUser.texts(list), SignedInUser.eventually(() -> !checking.equals(noteOf(list, paired).getText().toString())
                && !checking.equals(noteOf(list, firmware).getText().toString()), 20));
        assertEquals(car.getConnectedVehicle().getVin(), noteOf(list, check.getString(R.string.vin_number)).getText().toString());
        assertEquals(car.getVehicleId(), noteOf(list, paired).getText().toString());
        // a car that the backend has no key for
        assertEquals("---", noteOf(list, check.getString(R.string.rb_key)).getText().toString());
        // the dongle's hardware id, software id 04 08 00 and status, as the engine reads them
        assertEquals("01.00.04.08.00.3", noteOf(list, firmware).getText().toString());
    }
}
