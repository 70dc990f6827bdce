/*
 * Exercises the dashboard's tile list, pull-to-sync and bottom menu under Robolectric, with a
 * signed-in user from the backend rule. Each test seeds state such as cars, faults, trips, fuel
 * level, preferences or Bluetooth and engine state, then builds the activity through dashboard().
 * It finds a tile by view type with tile and asserts on its texts or on the next started activity.
 * Data arrives after setup, so most checks go through eventually, and idle drains the main looper
 * between clicks.
 */
package de.velleren.connected.dashboard;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.dongle.EngineManager;
import de.velleren.common.library.dongle.EngineState;
import de.velleren.common.library.managers.DiaxIdentManager;
import de.velleren.common.library.managers.services.databaseservice.tables.VehicleStatusDatabaseService;
import de.velleren.common.library.model.CapacityValue;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.common.library.model.carstatus.FuelLevel;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.common.library.model.prefs.LongPreference;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.connected.ConnectedApplication;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.viewholder.TriplogOverviewViewHolder;
import de.velleren.connected.garage.CarsInGarage;
import de.velleren.connected.livedashboard.LivedashboardActivity;
import de.velleren.connected.mycar.overview.MyVehicleActivity;
import de.velleren.connected.settings.SettingsActivity;
import de.velleren.connected.splashscreen.SplashScreenActivity;
import de.velleren.connected.splashscreen.SplashScreenActivityTest;
import de.velleren.connected.setup.VehicleDetectionActivityTest;
import de.velleren.connected.triplog.SignedInDriver;
import de.velleren.connected.triplog.TripDetailsActivity;
import de.velleren.connected.triplog.overview.TriplogOverviewActivity;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's jobs: its tiles (car and vehicle choice, driving mode, Bluetooth off, diagnostic status, last
 * trip, fuel level, content update), pull to sync against the backend stand-in, and the bottom menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Gives each test a signed-in user on the backend; the sync test writes the garage there and
     * the dashboard reads it.
     */
    @Rule
    public final BackendWithUser backend = new BackendWithUser("dana@example.com", "Dana");

    /**
     * Returns the first laid-out child whose adapter view type equals type, or null when no such
     * tile is bound. The tests use 1 for the car tile, 3 for health, 2 for the last trip, 0 for
     * driving mode, 4 for Bluetooth off, 6 for fuel and 9 for content update. A tile lying beyond
     * the 8000 pixel frame is never bound and so is not found.
     */
    public static View tile(DashboardActivity activity, int type) {
        RecyclerView list = activity.recyclerView;
        // Both specs of 0 mean UNSPECIFIED with size 0, since MeasureSpec 0 encodes exactly that.
        list.measure(0, 0);
        // The frame is tall enough that the tiles these tests look for are laid out as children.
        list.layout(0, 0, 1000, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // getChildAdapterPosition maps each child back to its item, so the match goes by view
            // type and not by child order, which shifts as tiles appear or vanish.
            if (activity.adapter.getItemViewType(list.getChildAdapterPosition(child)) == type) {
                return child;
            }
        }
        return null;
    }

    static DashboardActivity dashboard() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The pull-to-sync frame scrolls its header by reposting itself until a Scroller ends, which
        // never happens while the host's clock stands still: let it scroll at once.
        activity.pullToSync.setDurationToClose(0);
        // Both the frame's and the header's closing durations are zeroed, so neither leaves a
        // scroll that reposts itself while the clock stands still.
        activity.pullToSync.setDurationToCloseHeader(0);
        return activity;
    }

    /**
     * The user's route, signed in before and the dongle paired: the launcher to the dashboard (a
     * running car's start-or-continue prompt, which the app may open on its way, is passed over).
     */
    public static DashboardActivity fromTheLauncher() {
        // A kept login is set up first, and the splash screen is then started.
        SplashScreenActivityTest.loginKept();
        // The intent that opens the dashboard is kept with whatever the route put in it, so that
        // the dashboard starts as the route would start it. Null would mean the route never
        // reached the dashboard.
        Intent next = VehicleDetectionActivityTest.started(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), DashboardActivity.class);
        assertNotNull(next);
        return Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
    }

    /**
     * The user pulls the list down and lets go; the sync runs to its end and the header scrolls
     * back. The header scrolls by reposting itself at one clock time, which an idle looper would
     * run for ever: the looper runs one task at a time, its clock a millisecond on after each.
     */
    public static void pullToSync(PtrFrameLayout frame) throws InterruptedException {
        // All events share one down time t, and each event time is t plus a few milliseconds. For
        // example, the move to y 300 is stamped t + 300 and the UP t + 700.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Twenty moves of 30 pixels each, at y 30, 60 and so on up to 600, drag the list from y 10
        // down to y 600.
        for (int y = 30; y <= 600; y += 30) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 600, 0));
        // The drag must have started a refresh; otherwise the loop would end at once and the final
        // assertion would prove nothing.
        assertTrue(frame.isRefreshing());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // A wall-clock limit of 30 seconds makes the final assertion fail if the refresh never
        // ends, instead of hanging the test.
        long end = System.currentTimeMillis() + 30000;
        // Loops until the refresh has ended and no task is waiting. While the looper is idle but
        // the sync is still running, it sleeps 1 ms of real time. Otherwise it runs exactly one
        // task. The shadow clock moves 1 ms each pass, so delayed tasks fall due and the reposting
        // header sees time go on.
        while ((frame.isRefreshing() || !main.isIdle()) && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                Thread.sleep(1);
            } else {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        assertFalse(frame.isRefreshing());
    }

    /**
     * Gives the class name of the next activity the dashboard started, or null when none is
     * waiting. Each call takes that intent off the shadow's queue, so an earlier start is not seen
     * twice.
     */
    static String next(DashboardActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void carAndHealthTilesShowAndHealthOpensMyCar() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        // the dongle's last health check found no fault
        ErrorProvider.getInstance().saveOkHealthCheck(System.currentTimeMillis(), "v-1", 0);
        final DashboardActivity activity = dashboard();

        // The car tile, type 1, and the health tile, type 3, appear only after their loads finish,
        // hence eventually.
        assertTrue(eventually(() -> tile(activity, 1) != null && tile(activity, 3) != null));
        String car = SignedInUser.texts(tile(activity, 1));
        assertTrue(car, car.contains("Family car"));
        assertTrue(car, car.contains("M-AB 123"));

        String health = SignedInUser.texts(tile(activity, 3));
        assertTrue(health, health.contains(activity.getString(R.string.dashboard_car_health_status_ok)));
        tile(activity, 3).performClick();
        assertEquals(MyVehicleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullToSyncBringsTheGarageFromTheBackendAndEndsTheRefresh() throws Exception {
        // the user's car is on the backend only, e.g. added on another phone
        ConnectedVehicle van = new ConnectedVehicle();
        van.setName("Van");
        van.setVin("WVWZZZAUZFW012345");
        VehicleClassification classification = new VehicleClassification();
        classification.setFuelTypeCriteria(new Criteria("PETROL", "PETROL"));
        van.setVehicleClassification(classification);
        // await waits for the backend's answer, and the van it returns carries the vehicle id used
        // for the garage entry below.
        van = SignedInUser.await(ConnectedVehicleProvider.getInstance().sendConnectedVehicle(van));
        GarageVehicle car = new GarageVehicle();
        car.setVehicleId(van.getVehicleId());
        car.setConnectedVehicle(van);
        // The garage entry ties the user to the van on the backend only.
        SignedInUser.await(GarageVehicleProvider.getInstance().sendGarageVehicle(car));
        // Once the local database is wiped, only a sync can bring the van back onto the dashboard.
        SignedInUser.accounts().wipeDatabase();
        final DashboardActivity activity = dashboard();
        pullToSync(activity.pullToSync);
        // The car tile must end up naming the van, which the wiped database alone could not
        // supply.
        assertTrue(eventually(() -> tile(activity, 1) != null && SignedInUser.texts(tile(activity, 1)).contains("Van")));
    }

    @Test
    public void bottomMenuOpensMyCarTripsAndMore() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        DashboardActivity activity = dashboard();
        activity.findViewById(R.id.menu_dashboard_click).performClick();
        // Tapping the dashboard item while on the dashboard starts no activity.
        assertNull(next(activity));
        // Idling between taps lets each click's work finish before the next menu item is tapped.
        SignedInUser.idle();
        activity.findViewById(R.id.menu_my_car_click).performClick();
        assertEquals(MyVehicleActivity.class.getName(), next(activity));
        SignedInUser.idle();
        activity.findViewById(R.id.menu_my_trips_click).performClick();
        Intent trips = shadowOf(activity).getNextStartedActivity();
        assertEquals(TriplogOverviewActivity.class.getName(), trips.getComponent().getClassName());
        // The trips screen is opened for the current car, whose id is passed as key_vehicle_id.
        assertEquals("v-1", trips.getStringExtra("key_vehicle_id"));
        SignedInUser.idle();
        activity.findViewById(R.id.menu_more_click).performClick();
        assertEquals(SettingsActivity.class.getName(), next(activity));
    }

    @Test
    public void vehicleChoiceMakesTheOtherCarCurrent() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        CarsInGarage.add("v-2", "Van", "M-CD 456");
        // Which of the two cars is current is read here rather than assumed, and the other one is
        // worked out below.
        String before = SignedInUser.await(GarageVehicleProvider.getInstance().getGarageVehicle()).getVehicleId();
        final DashboardActivity activity = dashboard();
        assertTrue(eventually(() -> tile(activity, 1) != null));
        tile(activity, 1).performClick();
        // Clicking the car tile opens an inner list of the other cars; with two cars in the garage
        // it must hold exactly one row.
        final RecyclerView others = tile(activity, 1).findViewById(R.id.innerRecyclerView);
        assertTrue(eventually(() -> tile(activity, 1) != null && others.getChildCount() == 1));
        others.getChildAt(0).performClick();

        // With v-1 current before, for example, v-2 must be current after, and the car tile must
        // then show Van.
        final String chosen = before.equals("v-1") ? "v-2" : "v-1";
        assertEquals(chosen, SignedInUser.await(GarageVehicleProvider.getInstance().getGarageVehicle()).getVehicleId());
        assertTrue(eventually(() -> SignedInUser.texts(tile(activity, 1)).contains(chosen.equals("v-2") ? "Van" : "Family car")));
    }

    @Test
    public void drivingModeTileShowsWhileDrivingAndLeadsBackToTheLiveDashboard() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        final DashboardActivity activity = dashboard();
        assertTrue(eventually(() -> tile(activity, 0) != null));
        // While no trip runs, the driving-mode tile, type 0, is in the list but collapsed to a
        // height of 0.
        assertEquals(0, tile(activity, 0).getLayoutParams().height);
        // the trip state machine reports a trip under way
        EngineManager.getInstance().sendEngineState(new EngineState(true));
        // With both the engine state and the trip state reported as on, the tile must grow above
        // height 0.
        DongleLiveDataProvider.setTripState(true);
        assertTrue(eventually(() -> tile(activity, 0).getLayoutParams().height > 0));
        tile(activity, 0).findViewById(R.id.back_to_driving).performClick();
        assertEquals(LivedashboardActivity.class.getName(), next(activity));

        // "cancel trip", confirmed, stops the trip as an engine stop does
        SignedInUser.idle();
        tile(activity, 0).findViewById(R.id.cancel_trip).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedInUser.idle();
        // Reads the latest cached engine state, which after the confirmed cancel must report the
        // engine off.
        assertFalse(SignedInUser.await(EngineManager.getInstance().getCachedEngineState().first()).isEngineOn());
    }

    @Test
    public void bluetoothOffTileTurnsBluetoothOn() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is off before the dashboard starts, so the Bluetooth-off tile, type 4, is
        // expanded.
        shadowOf(adapter).setEnabled(false);
        final DashboardActivity activity = dashboard();
        assertTrue(eventually(() -> tile(activity, 4) != null));
        assertTrue(tile(activity, 4).getLayoutParams().height > 0);
        tile(activity, 4).performClick();
        // The adapter reports enabled right after the tile's click.
        assertTrue(adapter.isEnabled());
        // the system tells the app that Bluetooth is on
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // The tile's height follows the state broadcast and drops to 0 once STATE_ON has arrived.
        assertTrue(eventually(() -> tile(activity, 4).getLayoutParams().height == 0));
    }

    @Test
    public void diagnosticTileShowsAnActiveFault() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        // An active OBD fault for v-1, dated now at 12000 km, is saved before the dashboard
        // starts; the health tile must then show its error text.
        Error error = new Error("", "OBD", "active", "/ecu/OBDII/dtcs", "", "", "P0301", "", false, System.currentTimeMillis());
        error.setVehicleId("v-1");
        error.setMileage(12000);
        SignedInUser.await(ErrorProvider.getInstance().saveError(error));
        final DashboardActivity activity = dashboard();
        assertTrue(eventually(() -> tile(activity, 3) != null));
        String health = SignedInUser.texts(tile(activity, 3));
        assertTrue(health, health.contains(activity.getString(R.string.dashboard_car_health_status_error)));
    }

    @Test
    public void lastTripTileOpensTheTripAndCanBeDismissed() {
        CarsInGarage.add(SignedInDriver.VEHICLE_ID, "Family car", "M-AB 123");
        // The recorded trip is the last trip; its tile must show 12025, the trip's end mileage.
        Trip trip = SignedInDriver.recordTrip();
        final DashboardActivity activity = dashboard();
        assertTrue(eventually(() -> tile(activity, 2) != null));
        assertTrue(SignedInUser.texts(tile(activity, 2)).contains("12025"));
        tile(activity, 2).findViewById(R.id.details_button_click).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the trip's user trip UUID under key_trip_uuid.
        assertEquals(trip.getUserTripUUID(), details.getStringExtra("key_trip_uuid"));

        SignedInUser.idle();
        tile(activity, 2).findViewById(R.id.set_last_trip_close_click).performClick();
        // After dismissing, tile returns null because the last-trip tile has left the list.
        assertTrue(eventually(() -> tile(activity, 2) == null));
    }

    @Test
    public void lastTripEndMileageIsCorrectedWithinItsBounds() {
        CarsInGarage.add(SignedInDriver.VEHICLE_ID, "Family car", "M-AB 123");
        Trip trip = SignedInDriver.recordTrip();
        final DashboardActivity activity = dashboard();
        assertTrue(eventually(() -> tile(activity, 2) != null));
        View card = tile(activity, 2);
        assertEquals(View.VISIBLE, card.findViewById(R.id.dashboard_last_trip_mileage_edit).getVisibility());
        card.findViewById(R.id.dashboard_last_trip_mileage_edit).performClick();
        final EditText field = card.findViewById(R.id.last_trip_mileage_edit_text);
        assertEquals(View.VISIBLE, field.getVisibility());
        // more than the car's odometer showed at the trip's end: put back
        SignedInDriver.type(field, "13000");
        SignedInUser.idle();
        card.findViewById(R.id.last_trip_mileage_ok).performClick();
        // 13000 is above the upper bound, so the field is put back to the recorded end, 12025.
        assertEquals("12025", field.getText().toString());

        SignedInUser.idle();
        // 12020 lies within the bounds, so it is saved and the field hides once saving is done.
        SignedInDriver.type(field, "12020");
        card.findViewById(R.id.last_trip_mileage_ok).performClick();
        assertTrue(eventually(() -> field.getVisibility() == View.GONE));
        Trip saved = activity.getAppComponent().providersContainer().getTripDataProvider().getTripByUUIDSimple(trip.getUserTripUUID());
        // The mileage is read in metres, so 12020 km is 12020000 m; the tolerance of 0.5 covers
        // the double.
        assertEquals(12020000, saved.getEndAddress().getMileage(Odometer.Unit.METER), 0.5);
    }

    @Test
    public void lastTripEndMileageMayEqualItsLowerBound() {
        CarsInGarage.add(SignedInDriver.VEHICLE_ID, "Family car", "M-AB 123");
        // the trip of two days ago ended at 12005 km, the lower bound of the last trip's end
        SignedInUser.await(ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent().providersContainer()
                .getTripDataProvider().saveTrip(SignedInDriver.drive(11950, 12005, System.currentTimeMillis() - 2 * 86400000L)));
        // The trip recorded after the older one is the last trip, whose end is corrected below.
        Trip trip = SignedInDriver.recordTrip();
        final DashboardActivity activity = dashboard();
        assertTrue(eventually(() -> tile(activity, 2) != null));
        View card = tile(activity, 2);
        card.findViewById(R.id.dashboard_last_trip_mileage_edit).performClick();
        final EditText field = card.findViewById(R.id.last_trip_mileage_edit_text);
        // 12005 equals the older trip's end, the lower bound, and is accepted, so that bound is
        // inclusive.
        SignedInDriver.type(field, "12005");
        SignedInUser.idle();
        card.findViewById(R.id.last_trip_mileage_ok).performClick();
        assertTrue(eventually(() -> field.getVisibility() == View.GONE));
        Trip saved = activity.getAppComponent().providersContainer().getTripDataProvider().getTripByUUIDSimple(trip.getUserTripUUID());
        // 12005 km reads back as 12005000 m.
        assertEquals(12005000, saved.getEndAddress().getMileage(Odometer.Unit.METER), 0.5);
    }

    @Test
    public void savingTheLastTripMileageClosesTheMileageHint() {
        CarsInGarage.add(SignedInDriver.VEHICLE_ID, "Family car", "M-AB 123");
        SignedInDriver.recordTrip();
        final DashboardActivity activity = dashboard();
        assertTrue(eventually(() -> tile(activity, 2) != null));
        View card = tile(activity, 2);
        card.findViewById(R.id.dashboard_last_trip_mileage_edit).performClick();
        // After idling, the field has focus and the mileage hint layout is shown.
        SignedInUser.idle();
        final EditText field = card.findViewById(R.id.last_trip_mileage_edit_text);
        assertTrue(field.hasFocus());
        assertTrue(eventually(() -> activity.mileageLayout.getVisibility() == View.VISIBLE));
        field.setText("12020");
        card.findViewById(R.id.last_trip_mileage_ok).performClick();
        assertTrue(eventually(() -> field.getVisibility() == View.GONE));
        // The hint layout has closed together with the field.
        assertEquals(View.GONE, activity.mileageLayout.getVisibility());
    }

    @Test
    public void tripsOverviewTotalsTheFuelOfEachLoadAndShowsTheConsumption() {
        CarsInGarage.add(SignedInDriver.VEHICLE_ID, "Family car", "M-AB 123");
        TripDataProvider trips = ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent().providersContainer().getTripDataProvider();
        // A 25 km trip, from 12000 to 12025 km, that ended two hours ago (7200000 ms) with 2 l
        // used.
        Trip first = SignedInDriver.drive(12000, 12025, System.currentTimeMillis() - 7200000L);
        first.setTotalConsumption(new CapacityValue(2, CapacityValue.Unit.LITER));
        SignedInUser.await(trips.saveTrip(first));
        final DashboardActivity activity = dashboard();
        // The trips overview holder, view type 8, is created straight from the adapter instead of
        // being found among the laid-out tiles.
        final TriplogOverviewViewHolder overview = (TriplogOverviewViewHolder) activity.adapter.onCreateViewHolder(activity.recyclerView, 8);
        final View consumption = overview.itemView.findViewById(R.id.triplog_overview_consumption);
        final SideBoxesLinearLayout cost = overview.itemView.findViewById(R.id.triplog_overview_cost);
        // the current month, which the tile loads by itself, has come in
        assertTrue(eventually(() -> !"Average".contentEquals(cost.getRightBox().getText())));
        // The reload runs after the month's first load has come in, so its result reflects the
        // saved trip.
        overview.timeRangeChanged(false, 0, 0);
        // 2 l over 25 km gives 2 / 25 × 100 = 8.00 l per 100 km, shown beside the 2.00 l total.
        assertTrue(eventually(() -> SignedInUser.texts(consumption).contains("2.00") && SignedInUser.texts(consumption).contains("8.00")));

        // 3 l more over the next 25 km: 5 l over 50 km
        Trip second = SignedInDriver.drive(12025, 12050, System.currentTimeMillis() - 3600000L);
        // The second trip ended one hour ago (3600000 ms), after the first one.
        second.setTotalConsumption(new CapacityValue(3, CapacityValue.Unit.LITER));
        SignedInUser.await(trips.saveTrip(second));
        overview.timeRangeChanged(false, 0, 0);
        // 5 l over 50 km gives 5 / 50 × 100 = 10.00 l per 100 km, beside a 5.00 l total.
        assertTrue(eventually(() -> SignedInUser.texts(consumption).contains("5.00") && SignedInUser.texts(consumption).contains("10.00")));
    }

    @Test
    public void fuelLevelTileShowsTheLevelTheCarReported() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        VellerenLibrary library = VellerenLibrary.getInstance();
        // A fuel level of 42 percent, dated now, goes straight into the library's database for v-1
        // before the dashboard starts. The fuel tile, type 6, must show it as 42%.
        new VehicleStatusDatabaseService(library.getDatabase().getDatabase(), library.getGson())
                .insertOrUpdateFuelLevelPercent(new FuelLevel(System.currentTimeMillis(), 42), "v-1");
        final DashboardActivity activity = dashboard();
        assertTrue(eventually(() -> tile(activity, 6) != null));
        String fuel = SignedInUser.texts(tile(activity, 6));
        assertTrue(fuel, fuel.contains("42%"));
    }

    @Test
    public void contentUpdateTileShowsAfterAnUpdateAndIsDismissed() {
        // The returned car supplies the VIN that keys the content-update preference below.
        GarageVehicle car = CarsInGarage.add("v-1", "Family car", "M-AB 123");
        // as the DiaX content download records it
        new LongPreference(RuntimeEnvironment.getApplication().getSharedPreferences("de.velleren.connected.user.preferences",
                Context.MODE_PRIVATE), DiaxIdentManager.UPDATED_CONTENT_SHARED_PREF_KEY + car.getVin()).set(System.currentTimeMillis());
        final DashboardActivity activity = dashboard();
        // With the preference for this car's VIN set to now, the content-update tile, type 9,
        // appears once loaded.
        assertTrue(eventually(() -> tile(activity, 9) != null));
        tile(activity, 9).findViewById(R.id.dismiss_click).performClick();
        // Dismissing removes the tile, so tile returns null.
        assertTrue(eventually(() -> tile(activity, 9) == null));
    }
}
