/*
 * Robolectric tests of the trip details screen, run on a trip that SignedInDriver.recordTrip
 * stores before each test: a private 25 km trip that ended an hour ago. details opens the screen
 * with the trip's UUID and car id, as a tile would. The tests follow the intents it starts into
 * the map screen and the start/end editor, and they hand the editor's result back to details by
 * hand. Results are checked on the trip as stored, read through the screen's tripDataProvider.
 */
package de.velleren.connected.triplog;

import android.app.Activity;
import android.content.Intent;

import de.velleren.common.library.model.trip.Trip;
import de.velleren.connected.R;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.utils.dialog.BooleanDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.velleren.connected.triplog.SignedInDriver.VEHICLE_ID;
import static de.velleren.connected.triplog.SignedInDriver.dialog;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A trip tile opens its details, which show the trip, open its full map, edit its start and end, and delete it. */
@RunWith(RobolectricTestRunner.class)
public class TripDetailsActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser(SignedInDriver::start);

    Trip trip;

    @Before
    public void driveOnce() throws Exception {
        trip = SignedInDriver.recordTrip();
    }

    TripDetailsActivity details() {
        // Opened with only the trip's UUID and the car id, so the screen has to load the trip
        // itself from storage.
        Intent fromTile = new Intent().putExtra("key_trip_uuid", trip.getUserTripUUID()).putExtra("key_car_id", VEHICLE_ID);
        TripDetailsActivity details = Robolectric.buildActivity(TripDetailsActivity.class, fromTile).setup().get();
        idle();
        return details;
    }

    @Test
    public void detailsShowTheTripAndOpenItsFullMap() {
        TripDetailsActivity details = details();
        // 25 comes from recordTrip driving from 12000 to 12025 km; startsWith leaves the unit and
        // decimals unchecked.
        assertTrue(details.distanceHeaderView.getText().toString().startsWith("25"));
        // recordTrip sets TripType.PRIVATE as the occasion, so the private button must start out
        // checked.
        assertTrue(details.privateRadioButton.isChecked());

        // fullMap is called directly with the map view instead of dispatching a click on it.
        details.fullMap(details.mapView);
        Intent full = shadowOf(details).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), full.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, full).setup().get();
        idle();
        // A fragment in R.id.container shows that the map screen built its content from the
        // intent.
        assertNotNull(map.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void editedStartAndEndAreSavedOnBack() {
        TripDetailsActivity details = details();
        details.toolbarRightIcon.performClick();
        Intent edit = shadowOf(details).getNextStartedActivity();
        assertEquals(TripDestinationActivity.class.getName(), edit.getComponent().getClassName());
        TripDestinationActivity destination = Robolectric.buildActivity(TripDestinationActivity.class, edit).setup().get();
        // The names are set directly, with no focus events.
        destination.changeStartDestinationView.setText("Home");
        destination.changeEndDestinationView.setText("Office");
        destination.findViewById(R.id.toolbar_ok).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(destination).getResultCode());

        // Robolectric does not pass one screen's result to another by itself, so the editor's
        // result intent is handed to details together with the intent that started the editor.
        shadowOf(details).receiveResult(edit, Activity.RESULT_OK, shadowOf(destination).getResultIntent());
        idle();
        // The stored names are read only after back, since the test expects details to save the
        // edited start and end when it is left.
        details.onBackPressed();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        Trip stored = details.tripDataProvider.getTripByUUIDSimple(trip.getUserTripUUID());
        assertEquals("Home", stored.getStartAddress().getLocationName());
        assertEquals("Office", stored.getEndAddress().getLocationName());
    }

    @Test
    public void deleteAsksAndRemovesTheTrip() {
        TripDetailsActivity details = details();
        details.findViewById(R.id.delete_trip).performClick();
        dialog(details, BooleanDialog.class).buttonPositive.performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        Trip stored = details.tripDataProvider.getTripByUUIDSimple(trip.getUserTripUUID());
        // Either outcome passes: the trip gone from storage, or still stored but flagged deleted.
        assertTrue(stored == null || stored.isDeleted());
    }
}
