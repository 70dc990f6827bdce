package de.velleren.connected.triplog.overview;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.trip.Refueling;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.triplog.TripType;
import de.velleren.connected.ConnectedApplication;
import de.velleren.connected.R;
import de.velleren.connected.triplog.RefuelEditActivity;
import de.velleren.connected.triplog.SignedInDriver;
import de.velleren.connected.triplog.overview.viewholders.TripViewHolder;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.utils.dialog.BooleanDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static de.velleren.connected.triplog.SignedInDriver.VEHICLE_ID;
import static de.velleren.connected.triplog.SignedInDriver.dialog;
import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip log opened from the bottom menu: month, day and trip tiles, the fuel book filter with
 * its add-refuel button, the parked car's navigation, and a trip classified or deleted by swiping
 * its tile.
 */
@RunWith(RobolectricTestRunner.class)
public class TriplogOverviewActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser(SignedInDriver::start);

    Trip trip;

    @Before
    public void driveOnce() throws Exception {
        trip = SignedInDriver.recordTrip();
    }

    static TripDataProvider trips() {
        return ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent().providersContainer().getTripDataProvider();
    }

    TriplogOverviewActivity overview() {
        Intent menu = new Intent().putExtra("key_vehicle_id", VEHICLE_ID);
        TriplogOverviewActivity activity = Robolectric.buildActivity(TriplogOverviewActivity.class, menu).setup().get();
        idle();
        layout(activity);
        return activity;
    }

    static void layout(TriplogOverviewActivity activity) {
        idle();
        activity.mTriplogRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        activity.mTriplogRecyclerView.layout(0, 0, 1000, 4000);
    }

    /** Opens month and day, and returns the position of the first trip tile. */
    static int openTrips(TriplogOverviewActivity activity) {
        TriplogOverviewAdapter adapter = (TriplogOverviewAdapter) activity.adapter;
        for (int position = 1; position < adapter.getItemCount(); position++) {
            int type = adapter.getItemViewType(position);
            if (type == 4) {
                return position;
            }
            if ((type == 2 || type == 3) && !adapter.getItem(position).isExpanded()) {
                activity.mTriplogRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
                layout(activity);
            }
        }
        return -1;
    }

    /** Drags the trip tile at position sideways by dx, as a finger does, and returns its holder. */
    static TripViewHolder swipe(TriplogOverviewActivity activity, int position, float dx) {
        TripViewHolder holder = (TripViewHolder) activity.mTriplogRecyclerView.findViewHolderForAdapterPosition(position);
        View tile = holder.itemView;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float[] xs = {500, 500 + dx / 2, 500 + dx, 500 + dx};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
            activity.mTriplogRecyclerView.dispatchTouchEvent(event);
            event.recycle();
        }
        assertTrue("tile " + tile.getTop() + ".." + tile.getBottom() + " content width "
                + tile.findViewById(R.id.trip_content).getWidth(), holder.isExpanded());
        return holder;
    }

    @Test
    public void tripsShowByMonthAndDayAndOpenTheirDetails() {
        TriplogOverviewActivity activity = overview();
        int position = openTrips(activity);
        assertTrue(position > 0);
        activity.mTriplogRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(trip.getUserTripUUID(), details.getStringExtra("key_trip_uuid"));
    }

    @Test
    public void gasFilterShowsTheFuelBook() {
        Refueling refueling = new Refueling();
        refueling.setVehicleId(VEHICLE_ID);
        refueling.setManual(true);
        refueling.setTimestamp(new Timestamp(System.currentTimeMillis()));
        refueling.setMileage(12030000);
        refueling.setLiters(40);
        refueling.setCost(60);
        refueling.setCostsPerLiter(1.5f);
        await(ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent()
                .providersContainer().getRefuelDataProvider().saveRefueling(refueling));
        TriplogOverviewActivity activity = overview();
        activity.findViewById(R.id.triplog_filter_gas).performClick();
        layout(activity);
        TriplogOverviewAdapter adapter = (TriplogOverviewAdapter) activity.adapter;
        assertEquals(TripType.REFUEL, adapter.currentFilterType);
        assertEquals(7, adapter.getItemViewType(1));

        // In the fuel book the floating button adds a refuel.
        assertTrue(eventually(() -> activity.currentType == TripType.REFUEL));
        assertEquals(View.VISIBLE, activity.triplogAddRefuel.getVisibility());
        activity.triplogAddRefuel.performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(RefuelEditActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(VEHICLE_ID, add.getStringExtra("key_vehicle_id"));
    }

    @Test
    public void mapCardNavigatesToTheParkedCar() {
        TriplogOverviewActivity activity = overview();
        ((TriplogOverviewAdapter) activity.adapter).currentLatLng = new com.amap.api.maps2d.model.LatLng(39.95, 116.3);
        ((TriplogOverviewAdapter) activity.adapter).fullMap(null);
        final Intent[] started = new Intent[1];
        assertTrue(eventually(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertTrue(started[0].getDataString(), started[0].getDataString().contains("to=39.9,116.4"));
    }

    @Test
    public void swipeRightClassifiesTheTripAsBusiness() {
        TriplogOverviewActivity activity = overview();
        int position = openTrips(activity);
        TripViewHolder tile = swipe(activity, position, 600);
        tile.itemView.findViewById(R.id.cb_label_business).performClick();
        idle();
        assertEquals(TripType.BUSINESS.ordinal(), await(trips().getTripByUUID(trip.getUserTripUUID())).getOccasion());
    }

    @Test
    public void swipeLeftDeletesTheTripAfterAsking() {
        TriplogOverviewActivity activity = overview();
        int position = openTrips(activity);
        TripViewHolder tile = swipe(activity, position, -600);
        tile.itemView.findViewById(R.id.trip_delete).performClick();
        BooleanDialog ask = dialog(activity, BooleanDialog.class);
        assertNotNull(ask);
        ask.buttonPositive.performClick();
        idle();
        assertTrue(await(trips().getTripsByVehicleId(VEHICLE_ID)).isEmpty());
    }
}
