/*
 * A Robolectric test stores one fault through ErrorProvider and opens ErrorDetailActivity with the
 * fault's uuid as the extra. It then lays out the RecyclerView by hand and reads the first row's
 * text through SignedInUser.texts.
 */
package de.velleren.connected.mycar.error;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertTrue;

/** A stored fault code opens with its code, its SAE name from the backend and its detection line. */
@RunWith(RobolectricTestRunner.class)
public class ErrorDetailActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("fay@example.com", "Fay");

    @Test
    public void openErrorShowsCodeNameAndFirstDetection() {
        // Only the source, state, code and a current timestamp are filled in; the timestamp being
        // now is what makes the row say "Today".
        Error error = new Error("", "ECU", "ACTIVE", "", "", "", "P0301", "", false, System.currentTimeMillis());
        error.setVehicleId("v-1");
        // 12345 m is 12.3 km, which the row is expected to show as "12 km".
        error.setMileage(12345); // metres
        // Awaiting the save makes sure the activity can find the fault by uuid when it starts.
        await(ErrorProvider.getInstance().saveError(error));

        ErrorDetailActivity activity = Robolectric.buildActivity(ErrorDetailActivity.class,
                new Intent().putExtra(Error.KEY_UUID, error.getUuid())).setup().get();
        final RecyclerView list = activity.recycleWorkshops;
        assertTrue(eventually(() -> list.getAdapter() != null));
        // Zero specs measure without limits, and the fixed layout bounds make the list create its
        // rows; without this step getChildAt(0) has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);

        // The row text also serves as the assertion message, so a failure shows what the row
        // actually held.
        String row = SignedInUser.texts(list.getChildAt(0));
        assertTrue(row, row.contains("P0301"));
        assertTrue(row, row.contains("Cylinder 1 misfire detected"));
        assertTrue(row, row.contains("First detected\nToday at 12 km"));
    }
}
