/*
 * Drives EditVehicleActivity under Robolectric against a backend with a signed-in user. Cars are
 * put in the garage through CarsInGarage, and the editor is opened either directly with a
 * key_vehicle_id extra or through the details screen's edit button; results are read back through
 * the library's providers and from the backend. The helpers chain together: details builds the
 * screen, editorFrom follows its started intent into an editor that has loaded its car, and
 * reIdentify follows the editor's details button into VehicleIdentificationActivityTest.answer and
 * returns the answer as an activity result. stored reads only the car with id v-1, so each test
 * that calls it first adds that id.
 */
package de.velleren.connected.garage;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.Garage;
import de.velleren.common.library.model.cars.KeyType;
import de.velleren.connected.R;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a garage car: name, plate and tank capacity, re-identifying it by its parameters, deleting it; here and on the backend. */
@RunWith(RobolectricTestRunner.class)
public class EditVehicleActivityTest {

    /**
     * Supplies the signed-in account that CarsInGarage.connect and the backend reads work with.
     */
    @Rule
    public final BackendWithUser backend = new BackendWithUser("eve@example.com", "Eve");

    @Test
    public void okStoresNewNameAndPlate() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        final EditVehicleActivity edit = Robolectric.buildActivity(EditVehicleActivity.class,
                new Intent().putExtra("key_vehicle_id", "v-1")).setup().get();
        // The fields fill only once the car has loaded asynchronously, so the name is polled
        // before the plate is read.
        assertTrue(eventually(() -> "Family car".equals(edit.changeName.getText().toString())));
        assertEquals("M-AB 123", edit.changePlateNumbers.getText().toString());

        // The spaces are typed on purpose: the stored name is expected as "Holiday car", so the
        // editor must trim it.
        edit.changeName.setText(" Holiday car ");
        edit.changePlateNumbers.setText("M-EF 789");
        // The tank capacity takes digits only: a typed "l" is dropped.
        EditText tank = edit.findViewById(R.id.edit_car_tank_capacity);
        // Cleared first, so the keys build the value from nothing instead of adding to the loaded
        // capacity.
        tank.setText("");
        // Keys are dispatched one at a time so they pass through the field's key handling as
        // typing would.
        for (int key : new int[]{KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_L}) {
            tank.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        assertEquals("55", tank.getText().toString());
        edit.findViewById(R.id.toolbar_ok).performClick();
        // OK finishes the screen at once, while the stored values are polled below because saving
        // can complete later.
        assertTrue(edit.isFinishing());

        assertTrue(eventually(() -> "Holiday car".equals(stored().getName())));
        assertEquals("M-EF 789", stored().getRegistration());
        // The digits typed as text must arrive as the number 55 in the classification.
        assertEquals(55, stored().getVehicleClassification().getTankCapacity());
    }

    /**
     * Pauses and resumes the editor, as when the picture screen comes in front: the reload that
     * follows must not drop what was typed.
     */
    @Test
    public void typedNameAndTankAreKeptWhenThePictureScreenReturns() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        ActivityController<EditVehicleActivity> screen = Robolectric.buildActivity(EditVehicleActivity.class,
                new Intent().putExtra("key_vehicle_id", "v-1")).setup();
        final EditVehicleActivity edit = screen.get();
        // editedConnectedVehicle is set once loading finishes; the first object is kept so the
        // reload can be detected.
        assertTrue(eventually(() -> edit.editedConnectedVehicle != null));
        final ConnectedVehicle firstLoad = edit.editedConnectedVehicle;
        edit.changeName.setText("Holiday car");
        ((EditText) edit.findViewById(R.id.edit_car_tank_capacity)).setText("55");
        // the picture screen in front and back again: the car is loaded anew
        screen.pause().resume();
        // A reference comparison waits until resume has loaded a new object, so OK acts on the
        // reloaded car while the typed fields remain.
        assertTrue(eventually(() -> edit.editedConnectedVehicle != firstLoad));
        edit.findViewById(R.id.toolbar_ok).performClick();

        assertEquals("Holiday car", stored().getName());
        assertEquals(55, stored().getVehicleClassification().getTankCapacity());
    }

    static VehicleDetailsActivity details(String vehicleId) {
        // setup takes the details screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(VehicleDetailsActivity.class, new Intent().putExtra("key_vehicle_id", vehicleId)).setup().get();
    }

    /** The editor as the details screen's "edit" opens it, once it shows the car. */
    static EditVehicleActivity editorFrom(VehicleDetailsActivity details) {
        // The intent that the details screen starts is reused for the editor, so the editor gets
        // exactly the extras the details screen sends.
        details.toolbarEdit.performClick();
        final EditVehicleActivity edit = Robolectric.buildActivity(EditVehicleActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // Returns only after the car has loaded, so callers can press buttons that act on it.
        assertTrue(eventually(() -> edit.editedConnectedVehicle != null));
        return edit;
    }

    /** Picks the given choices in the identification screen that the editor's "details" opens, and hands back its answer. */
    static Intent reIdentify(EditVehicleActivity edit, String... choices) {
        edit.findViewById(R.id.edit_car_preview_details).performClick();
        Intent toIdentification = shadowOf(edit).getNextStartedActivity();
        assertEquals(VehicleIdentificationActivity.class.getName(), toIdentification.getComponent().getClassName());
        // The editor must pass the car's current key to the identification screen in SelectRbkey.
        assertTrue(toIdentification.hasExtra("SelectRbkey"));
        // answer builds the identification screen from this very intent, so the choices start from
        // what the editor passed in.
        Intent answer = VehicleIdentificationActivityTest.answer(toIdentification, choices);
        // Hands the answer to the editor as a RESULT_OK return, which starts the editor's handling
        // of the new classification.
        shadowOf(edit).receiveResult(toIdentification, Activity.RESULT_OK, answer);
        return answer;
    }

    /**
     * Re-identifies a car that is connected on the backend and checks the key and fuel type
     * locally, the body type on the backend, and that no second garage entry appeared.
     */
    @Test
    public void reIdentifiedCarIsStoredHereAndOnTheBackend() {
        CarsInGarage.addOnBackend("v-1", "Family car", "M-AB 123");
        // One choice is picked per identification page, in the order the pages come.
        reIdentify(editorFrom(details("v-1")), "BMW", "3 Series", "3 Series F30", "2015", "DIESEL", "140");

        // The new key is written after the result is handled, so it is polled; the later checks
        // then read data that has settled.
        assertTrue(eventually(() -> "OBD".equals(stored().getKey(KeyType.FAS_IDENT))));
        assertEquals("DIESEL", stored().getVehicleClassification().getFuelTypeCriteria().getValue());
        // Exactly one vehicle, so re-identification changed v-1 and did not add a car.
        assertEquals(1, await(GarageVehicleProvider.getInstance().getGarage()).getVehicles().size());
        ConnectedVehicle onBackend = CarsInGarage.vehicleOnBackend("v-1");
        assertEquals("3 Series F30", onBackend.getVehicleClassification().getBodyTypeCriteria().getValue());
    }

    /**
     * Fills the garage with five cars, re-identifies the fifth, then opens the identification
     * screen again and checks that this visit starts from the earlier choices.
     */
    @Test
    public void aCarOfAFullGarageCanBeReIdentifiedAndTheNextVisitStartsFromTheLastChoice() {
        // Adds ids v-1 to v-5, each connected on the backend.
        for (int i = 1; i <= 5; i++) {
            CarsInGarage.addOnBackend("v-" + i, "Car " + i, "M-X " + i);
        }
        EditVehicleActivity edit = editorFrom(details("v-5"));
        reIdentify(edit, "Ford", "Focus", "Focus III", "2014", "PETROL", "74");
        // Polled on the backend, because the upload follows the handling of the result.
        assertTrue(eventually(() -> "Focus".equals(CarsInGarage.vehicleOnBackend("v-5").getVehicleClassification().getModelCriteria().getValue())));

        // The second visit picks only "74", yet the answer must still carry the type and year from
        // the first round and the key OBD.
        Intent again = reIdentify(edit, "74");
        assertEquals("Focus III", again.getStringExtra("SelectType"));
        assertEquals("2014", again.getStringExtra("SelectYear"));
        assertEquals("OBD", again.getStringExtra("SelectRbkey"));
    }

    /**
     * Deletes v-1 of two cars through the confirmation dialog and checks that the details screen
     * closes as well.
     */
    @Test
    public void deleteRemovesTheCarHereAndOnTheBackend() {
        CarsInGarage.addOnBackend("v-1", "Family car", "M-AB 123");
        CarsInGarage.addOnBackend("v-2", "Van", "M-CD 456");
        VehicleDetailsActivity details = details("v-1");
        EditVehicleActivity edit = editorFrom(details);
        edit.findViewById(R.id.edit_car_delete).performClick();
        // Idling lets the dialog fragment be committed before it is looked up by tag.
        idle();
        CustomDialogFragment confirm = (CustomDialogFragment) edit.getSupportFragmentManager().findFragmentByTag("deleteDialog");
        confirm.getView().findViewById(R.id.dialog_message_button_positive_btn).performClick();

        assertTrue(eventually(edit::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The editor's RESULT_OK is handed to the details screen by hand; that screen must then
        // finish because its car is gone.
        shadowOf(details).receiveResult(new Intent(details, EditVehicleActivity.class), Activity.RESULT_OK, new Intent());
        assertTrue(details.isFinishing());
        // Locally the car stays but is marked deleted, while getGarage lists one car and the
        // backend holds only v-2.
        assertTrue(stored().isDeleted());
        assertEquals(1, await(GarageVehicleProvider.getInstance().getGarage()).getVehicles().size());
        Garage onBackend = CarsInGarage.onBackend();
        assertEquals(1, onBackend.getVehicles().size());
        assertEquals("v-2", onBackend.getVehicles().get(0).getVehicleId());
    }

    /**
     * With one car left, the delete button shows deleteDialogBlock instead of the confirmation,
     * and its OK opens the garage overview with CLEAR_TOP set.
     */
    @Test
    public void theLastCarIsNotDeletedAndOkLeadsBackToTheGarage() {
        CarsInGarage.addOnBackend("v-1", "Family car", "M-AB 123");
        EditVehicleActivity edit = editorFrom(details("v-1"));
        edit.findViewById(R.id.edit_car_delete).performClick();
        idle();
        // No confirmation dialog exists, so the delete is refused before it is asked about.
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("deleteDialog"));
        CustomDialogFragment block = (CustomDialogFragment) edit.getSupportFragmentManager().findFragmentByTag("deleteDialogBlock");
        block.getView().findViewById(R.id.dialog_message_button_positive_btn).performClick();

        Intent garage = shadowOf(edit).getNextStartedActivity();
        assertEquals(GarageOverviewActivity.class.getName(), garage.getComponent().getClassName());
        assertTrue((garage.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // v-1 still exists locally, and the backend still holds one car.
        assertEquals("v-1", stored().getVehicleId());
        assertEquals(1, CarsInGarage.onBackend().getVehicles().size());
    }

    /**
     * Shows the same blocking dialog, but recreates the activity before OK is pressed; OK must
     * still open the garage overview.
     */
    @Test
    public void okOfTheBlockingDialogStillLeadsBackToTheGarageAfterTheScreenIsRecreated() {
        CarsInGarage.addOnBackend("v-1", "Family car", "M-AB 123");
        VehicleDetailsActivity details = details("v-1");
        details.toolbarEdit.performClick();
        ActivityController<EditVehicleActivity> screen = Robolectric.buildActivity(EditVehicleActivity.class,
                shadowOf(details).getNextStartedActivity()).setup();
        // screen.get() is read inside the lambda because the editor is taken from the controller
        // here, before recreate replaces it.
        assertTrue(eventually(() -> screen.get().editedConnectedVehicle != null));
        screen.get().findViewById(R.id.edit_car_delete).performClick();
        idle();
        // the phone turned: the screen and its dialog are made anew
        EditVehicleActivity edit = screen.recreate().get();
        // Idling lets the restored dialog fragment attach to the new activity before it is looked
        // up.
        idle();
        // Looked up on the recreated activity, so OK must reach the new screen and not the old
        // one.
        CustomDialogFragment block = (CustomDialogFragment) edit.getSupportFragmentManager().findFragmentByTag("deleteDialogBlock");
        block.getView().findViewById(R.id.dialog_message_button_positive_btn).performClick();

        assertEquals(GarageOverviewActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    static ConnectedVehicle stored() {
        // Reads v-1 from the local provider and blocks until the result arrives.
        return await(ConnectedVehicleProvider.getInstance().getConnectedVehicle("v-1"));
    }
}
