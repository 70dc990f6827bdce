package de.velleren.connected.triplog;

import android.app.Activity;
import android.content.Intent;

import de.velleren.common.library.model.trip.Refueling;
import de.velleren.connected.ConnectedApplication;
import de.velleren.connected.R;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.utils.dialog.BooleanDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static de.velleren.connected.triplog.SignedInDriver.VEHICLE_ID;
import static de.velleren.connected.triplog.SignedInDriver.dialog;
import static de.velleren.connected.triplog.SignedInDriver.type;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A refuel is added, shown, edited and deleted through the fuel book's screens. */
@RunWith(RobolectricTestRunner.class)
public class RefuelEditActivityTest {

    /**
     * The rule gets SignedInDriver.start as a method reference, so the rule decides when it runs;
     * start retries every 200 ms while the port is busy, up to two minutes, then signs in and adds
     * the car.
     */
    @Rule
    public final BackendWithUser backend = new BackendWithUser(SignedInDriver::start);

    RefuelEditActivity edit(Intent intent) {
        // The vehicle id extra is put on whatever intent is passed in, so an intent from the
        // details screen or one carrying a refueling also targets VEHICLE_ID; setup() carries the
        // activity through create, start and resume.
        RefuelEditActivity edit = Robolectric.buildActivity(RefuelEditActivity.class, intent.putExtra("key_vehicle_id", VEHICLE_ID)).setup().get();
        idle();
        return edit;
    }

    Refueling addRefuel() {
        RefuelEditActivity edit = edit(new Intent());
        // type fires focus-in, sets the text, then fires focus-out, so any focus listener on the
        // field sees each value as a user would leave it.
        type(edit.mMileageEdit, "12345");
        type(edit.mAmountEdit, "40");
        type(edit.mCostPerLiterEdit, "1.5");
        // The cost is derived by the editor, not typed: 40 liters at 1.5 per liter gives 40 * 1.5
        // = 60.
        assertEquals(60d, edit.refueling.getCost(), 0.01);
        assertTrue(edit.toolbarRightIcon.isEnabled());
        edit.findViewById(R.id.toolbar_plus).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The saved refueling comes back parcelled under the "refueling" extra, and the other
        // tests reuse it to open the details screen and the editor.
        return shadowOf(edit).getResultIntent().getParcelableExtra("refueling");
    }

    /** The refuels the fuel book lists: a deleted one stays in the table, flagged, until the next sync. */
    static List<Refueling> fuelBook() {
        List<Refueling> book = new ArrayList<>();
        for (Refueling refueling : ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent()
                .providersContainer().getRefuelDataProvider().getRefuelings()) {
            // Because flagged rows are skipped, a deleted refuel leaves the count at zero even
            // while its row is still stored.
            if (!refueling.isDeleted()) {
                book.add(refueling);
            }
        }
        return book;
    }

    @Test
    public void addRefuelStoresItForTheCurrentCar() {
        Refueling saved = addRefuel();
        assertEquals(40d, saved.getLiters(), 0.01);
        assertEquals(12345d, saved.getMileage(), 0.5);
        // Exactly one entry shows that one save added one refuel.
        assertEquals(1, fuelBook().size());
    }

    @Test
    public void detailsShowTheRefuelAndOpenItsEditor() {
        Refueling saved = addRefuel();
        Intent show = new Intent().putExtra("refueling", saved).putExtra("key_vehicle_id", VEHICLE_ID);
        RefuelDetailsActivity details = Robolectric.buildActivity(RefuelDetailsActivity.class, show).setup().get();
        // startsWith checks only the leading number and leaves whatever formatting follows it
        // unchecked.
        assertTrue(details.mTextLitres.getText().toString().startsWith("40"));
        assertTrue(details.mTextCost.getText().toString().startsWith("60"));

        details.mToolbarRightIcon.performClick();
        Intent editIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(RefuelEditActivity.class.getName(), editIntent.getComponent().getClassName());
        // The editor intent from details is passed through edit, which adds the vehicle id to it
        // again.
        RefuelEditActivity edit = edit(editIntent);
        type(edit.mAmountEdit, "50");
        edit.findViewById(R.id.toolbar_plus).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        List<Refueling> book = fuelBook();
        assertEquals(1, book.size());
        // Still one refuel but now with 50 liters, so saving from the editor updated the stored
        // record instead of adding a second one.
        assertEquals(50d, book.get(0).getLiters(), 0.01);
    }

    @Test
    public void aNewRefuelStartsWithTheCurrentFuelPrice() {
        RefuelEditActivity edit = edit(new Intent());
        // Checked with eventually rather than at once; any positive price per liter passes,
        // whatever its value.
        assertTrue(eventually(() -> edit.refueling.getCostsPerLiter() > 0));
    }

    @Test
    public void costThenPricePerLiterGivesTheLiters() {
        RefuelEditActivity edit = edit(new Intent());
        // The order matters here: the cost is typed first, then the price, so the editor has to
        // derive the liters as 60 / 1.5 = 40.
        type(edit.mCostEdit, "60");
        type(edit.mCostPerLiterEdit, "1.5");
        assertEquals(1.5d, edit.refueling.getCostsPerLiter(), 0.001);
        assertEquals(40d, edit.refueling.getLiters(), 0.01);
    }

    @Test
    public void deleteAsksAndRemovesTheRefuel() {
        Refueling saved = addRefuel();
        RefuelEditActivity edit = edit(new Intent().putExtra("refueling", saved));
        // The delete row only asks first; dialog idles, then returns the first BooleanDialog among
        // the activity's fragments, and its positive button confirms.
        edit.findViewById(R.id.activity_trip_details_delete_ll).performClick();
        dialog(edit, BooleanDialog.class).buttonPositive.performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Zero in fuelBook means the refuel was removed or flagged deleted.
        assertEquals(0, fuelBook().size());
    }
}
