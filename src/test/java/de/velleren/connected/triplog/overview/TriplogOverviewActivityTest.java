package de.velleren.connected.triplog.overview;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.services.webservice.TriplogWebService;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.trip.Refueling;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.triplog.TripType;
import de.velleren.connected.ConnectedApplication;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.dashboard.DashboardActivityTest;
import de.velleren.connected.garage.CarsInGarage;
import de.velleren.connected.splashscreen.SplashScreenActivityTest;
import de.velleren.connected.triplog.RefuelEditActivity;
import de.velleren.connected.triplog.SignedInDriver;
import de.velleren.connected.triplog.TripDetailsActivity;
import de.velleren.connected.triplog.overview.viewholders.TripViewHolder;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.utils.dialog.BooleanDialog;

import java.util.Calendar;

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
import static de.velleren.connected.useraccount.SignedInUser.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip log opened from the bottom menu: month, day and trip tiles, the fuel book filter with
 * its add-refuel button, the parked car's navigation, trips kept whole by the sync, and a trip
 * classified or deleted by swiping its tile, the change taken to the backend by the next sync.
 */
@RunWith(RobolectricTestRunner.class)
public class TriplogOverviewActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser(SignedInDriver::start);

    static TripDataProvider trips() {
        return ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent().providersContainer().getTripDataProvider();
    }

    TriplogOverviewActivity overview() {
        Intent menu = new Intent().putExtra("key_vehicle_id", VEHICLE_ID);
        TriplogOverviewActivity activity = Robolectric.buildActivity(TriplogOverviewActivity.class, menu).setup().get();
        idle();
        return activity;
    }

    /** Scrolls the list in the window to the row at position, as a user does, and returns the row. */
    static View row(TriplogOverviewActivity activity, int position) {
        activity.mTriplogRecyclerView.scrollToPosition(position);
        idle();
        return activity.mTriplogRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens every month and day, and returns the position of the first trip tile. */
    static int openTrips(TriplogOverviewActivity activity) {
        TriplogOverviewAdapter adapter = (TriplogOverviewAdapter) activity.adapter;
        int first = -1;
        for (int position = 1; position < adapter.getItemCount(); position++) {
            int type = adapter.getItemViewType(position);
            if (type == 4 && first < 0) {
                first = position;
            }
            if ((type == 2 || type == 3) && !adapter.getItem(position).isExpanded()) {
                row(activity, position).performClick();
            }
        }
        return first;
    }

    /** Drags the trip tile at position most of its width sideways, as a finger does, and returns its holder. */
    static TripViewHolder swipe(TriplogOverviewActivity activity, int position, boolean right) {
        View tile = row(activity, position);
        TripViewHolder holder = (TripViewHolder) activity.mTriplogRecyclerView.getChildViewHolder(tile);
        float y = (Math.max(tile.getTop(), 0) + Math.min(tile.getBottom(), activity.mTriplogRecyclerView.getHeight())) / 2f;
        float from = tile.getWidth() * (right ? 0.1f : 0.9f);
        float dx = tile.getWidth() * (right ? 0.8f : -0.8f);
        long t = SystemClock.uptimeMillis();
        float[] xs = {from, from + dx / 2, from + dx, from + dx};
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
        Trip trip = SignedInDriver.recordTrip();
        TriplogOverviewActivity activity = overview();
        int position = openTrips(activity);
        assertTrue(position > 0);
        row(activity, position).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(trip.getUserTripUUID(), details.getStringExtra("key_trip_uuid"));
    }

    /** A trip deleted by a swipe leaves its month's totals: the month, closed again, shows the day's other trip alone. */
    @Test
    public void aDeletedTripLeavesItsMonthsTotals() {
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_MONTH, -1);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        await(trips().saveTrip(SignedInDriver.drive(20100, 20118, noon.getTimeInMillis())));
        await(trips().saveTrip(SignedInDriver.drive(20158, 20191, noon.getTimeInMillis() + 3600000L)));
        TriplogOverviewActivity activity = overview();
        int position = openTrips(activity);
        TripViewHolder tile = swipe(activity, position, false);
        tile.itemView.findViewById(R.id.trip_delete).performClick();
        dialog(activity, BooleanDialog.class).buttonPositive.performClick();
        idle();
        String left = tripTiles(activity).contains("18.00 km") ? "18.00 km" : "33.00 km";
        row(activity, position - 2).performClick();
        idle();
        String month = texts(row(activity, position - 2));
        assertTrue(month, month.contains(left));
    }

    @Test
    public void gasFilterShowsTheFuelBook() {
        SignedInDriver.recordTrip();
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
        idle();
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
        SignedInDriver.recordTrip();
        TriplogOverviewActivity activity = overview();
        ((TriplogOverviewAdapter) activity.adapter).currentLatLng = new com.amap.api.maps2d.model.LatLng(39.95, 116.3);
        ((TriplogOverviewAdapter) activity.adapter).fullMap(null);
        final Intent[] started = new Intent[1];
        assertTrue(eventually(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertTrue(started[0].getDataString(), started[0].getDataString().contains("to=39.9,116.4"));
    }

    /** The user's route: the car on the backend too, the launcher to the dashboard, and a pull to sync there. */
    static DashboardActivity syncedOnTheDashboard() throws Exception {
        CarsInGarage.connect(GarageVehicleProvider.getInstance().getGarageVehicleSimple(VEHICLE_ID));
        SplashScreenActivityTest.pairedDongle();
        DashboardActivity dashboard = DashboardActivityTest.fromTheLauncher();
        DashboardActivityTest.pullToSync(dashboard.findViewById(R.id.pull_to_sync));
        return dashboard;
    }

    /** My trips in the dashboard's bottom menu. */
    static TriplogOverviewActivity myTrips(DashboardActivity dashboard) {
        dashboard.findViewById(R.id.menu_my_trips_click).performClick();
        TriplogOverviewActivity activity = Robolectric.buildActivity(TriplogOverviewActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /** The texts of the trip tiles, every month and day opened. */
    static String tripTiles(TriplogOverviewActivity activity) {
        openTrips(activity);
        TriplogOverviewAdapter adapter = (TriplogOverviewAdapter) activity.adapter;
        StringBuilder texts = new StringBuilder();
        for (int position = 1; position < adapter.getItemCount(); position++) {
            if (adapter.getItemViewType(position) == 4) {
                texts.append(texts(row(activity, position)));
            }
        }
        return texts.toString();
    }

    /** The trip as the backend holds it, or null when it holds none or holds it deleted. */
    static Trip onBackend(String uuid) {
        for (Trip held : await(new TriplogWebService(VellerenLibrary.getInstance().getWebService()).getTrips()).getTrips()) {
            if (held.getUserTripUUID().equals(uuid) && !held.isDeleted()) {
                return held;
            }
        }
        return null;
    }

    /**
     * A pull to sync on the dashboard keeps a trip recorded here whole (distance, places) and brings
     * one recorded on another phone with its distance: the last trip, the trip log and the trip's
     * details show them; a second pull changes nothing.
     */
    @Test
    public void syncKeepsTheTripsWhole() throws Exception {
        long now = System.currentTimeMillis();
        Trip here = SignedInDriver.drive(20100, 20118, now - 3 * 3600000L);
        here.getStartAddress().setLocationName("Home");
        here.getEndAddress().setLocationName("Office");
        await(trips().saveTrip(here));
        await(new TriplogWebService(VellerenLibrary.getInstance().getWebService()).addTrip(SignedInDriver.drive(20158, 20191, now - 3600000L)));

        DashboardActivity dashboard = syncedOnTheDashboard();
        assertTrue(eventually(() -> DashboardActivityTest.tile(dashboard, 2) != null
                && texts(DashboardActivityTest.tile(dashboard, 2)).contains("33\nkm")));
        TriplogOverviewActivity activity = myTrips(dashboard);
        String shown = tripTiles(activity);
        for (String part : new String[]{"18.00 km", "33.00 km", "Home", "Office"}) {
            assertTrue(shown, shown.contains(part));
        }
        row(activity, openTrips(activity)).performClick();
        TripDetailsActivity details = Robolectric.buildActivity(TripDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(texts(details.getWindow().getDecorView()).contains("33.00 km"));

        DashboardActivityTest.pullToSync(dashboard.findViewById(R.id.pull_to_sync));
        assertEquals(shown, tripTiles(myTrips(dashboard)));
    }

    /** Classified by a swipe on its tile in the 320 dp window; the next pull to sync takes the occasion up. */
    @Test
    public void swipeRightClassifiesTheTripAsBusiness() throws Exception {
        Trip trip = SignedInDriver.recordTrip();
        DashboardActivity dashboard = syncedOnTheDashboard();
        TriplogOverviewActivity activity = myTrips(dashboard);
        int position = openTrips(activity);
        TripViewHolder tile = swipe(activity, position, true);
        tile.itemView.findViewById(R.id.cb_label_business).performClick();
        idle();
        assertEquals(TripType.BUSINESS.ordinal(), await(trips().getTripByUUID(trip.getUserTripUUID())).getOccasion());
        activity.onBackPressed();
        DashboardActivityTest.pullToSync(dashboard.findViewById(R.id.pull_to_sync));
        assertEquals(TripType.BUSINESS.ordinal(), onBackend(trip.getUserTripUUID()).getOccasion());
    }

    /** Deleted by a swipe on its tile in the 320 dp window; the next pull to sync takes it off the backend. */
    @Test
    public void swipeLeftDeletesTheTripAfterAsking() throws Exception {
        Trip trip = SignedInDriver.recordTrip();
        DashboardActivity dashboard = syncedOnTheDashboard();
        TriplogOverviewActivity activity = myTrips(dashboard);
        assertNotNull(onBackend(trip.getUserTripUUID()));
        int position = openTrips(activity);
        TripViewHolder tile = swipe(activity, position, false);
        tile.itemView.findViewById(R.id.trip_delete).performClick();
        BooleanDialog ask = dialog(activity, BooleanDialog.class);
        assertNotNull(ask);
        ask.buttonPositive.performClick();
        idle();
        assertTrue(await(trips().getTripsByVehicleId(VEHICLE_ID)).isEmpty());
        activity.onBackPressed();
        DashboardActivityTest.pullToSync(dashboard.findViewById(R.id.pull_to_sync));
        assertNull(onBackend(trip.getUserTripUUID()));
    }
}
