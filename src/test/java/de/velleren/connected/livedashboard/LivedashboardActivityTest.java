/*
 * Tests LivedashboardActivity while the rule's car drives behind the dongle. The engine starts
 * with a given rpm and speed, the prompt's continue button opens the dashboard, and the test reads
 * the trip the pages show until the engine stops. The page count is read from the view pager's
 * adapter: three at first, and four once a fuel price and the car's engine size allow costs. The
 * four-page dashboard is the one the first dashboard starts as it finishes. refuel stores manual
 * refuelings through the app's refuel data provider, and waits advance in CarOnTheDongle.DRIVING
 * steps.
 */
package de.velleren.connected.livedashboard;

import android.support.v4.app.Fragment;
import android.view.View;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.trip.Refueling;
import de.velleren.connected.ConnectedApplication;
import de.velleren.connected.R;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.triplog.SignedInDriver;
import de.velleren.connected.useraccount.SignedInUser;
import de.velleren.connected.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live dashboard while driving, with the car on the dongle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LivedashboardActivityTest {

    @Rule
    public final CarOnTheDongle dongle = new CarOnTheDongle();

    @Test
    public void pagesShowTheTripUntilTheEngineStops() {
        // no earlier trip: the engine's start starts a new trip at once
        assertTrue(CarOnTheDongle.startEngine(dongle.car, 2100, 60));
        StartOrContinueTripActivity prompt = LiveHealthCheckActivityTest.prompt();
        // Continue opens the dashboard directly, without the health check.
        prompt.findViewById(R.id.continue_trip_click).performClick();
        LivedashboardActivity live = Robolectric.buildActivity(LivedashboardActivity.class, shadowOf(prompt).getNextStartedActivity()).setup().get();
        assertEquals(3, live.liveDashboardViewPager.getAdapter().getCount());
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment page : live.getSupportFragmentManager().getFragments()) {
            pages.add(page.getClass());
        }
        assertEquals(3, pages.size());
        // The three fragments may come in any order, so only their membership is checked. Their
        // indexes in pages then pick each fragment below.
        assertTrue(pages.contains(TripRecordSpeedFragment.class) && pages.contains(TripRecordBaseFragment.class) && pages.contains(TripRecordFullFragment.class));
        // the pages show the trip recorded from the car's live values
        TripRecordSpeedFragment speed = (TripRecordSpeedFragment) live.getSupportFragmentManager().getFragments().get(pages.indexOf(TripRecordSpeedFragment.class));
        View full = live.getSupportFragmentManager().getFragments().get(pages.indexOf(TripRecordFullFragment.class)).getView();
        // The expected texts come from the app's own formatter, ROUND for the live speed and SHORT
        // for the maximum on the full page, so units and rounding match.
        String sixty = StringTools.buildCheck(60.0, Unit.SPEED, Format.ROUND);
        String maxSixty = StringTools.buildCheck(60.0, Unit.SPEED, Format.SHORT);
        // The trip is fed from the car's live values over several loop turns, so this polls until
        // both the live speed and the full page's maximum show 60.
        assertTrue(SignedInUser.eventually(() -> sixty.equals(speed.fragmentRecordSpeedTV.getText().toString())
                && SignedInUser.texts(full).contains(maxSixty), 30, CarOnTheDongle.DRIVING));
        // The trip's latest engine speed equals the 2100 rpm the car was started with.
        assertEquals(2100, live.getTrip().getLatestEngineSpeed());
        assertEquals(SignedInDriver.VEHICLE_ID, live.getTrip().getVehicleId());

        // Ignition off stops the engine, and the dashboard then finishes.
        dongle.car.setIgnitionOn(false);
        assertTrue(CarOnTheDongle.engineStops());
        assertTrue(SignedInUser.eventually(live::isFinishing));
    }

    @Test
    public void costsPageAppearsOnceTheConsumptionIsKnown() {
        // the engine size an identified car carries: the consumption comes from its intake air
        GarageVehicle vehicle = GarageVehicleProvider.getInstance().getGarageVehicleSimple(SignedInDriver.VEHICLE_ID);
        vehicle.getVehicleClassification().setCapacityCriteria(new Criteria("1.4 l", "1.4 l"));
        // Saved through the connected vehicle provider before the engine starts, so the car
        // carries the 1.4 l engine size when the trip begins.
        SignedInUser.await(ConnectedVehicleProvider.getInstance().saveOrUpdateConnectedVehicle(vehicle.getConnectedVehicle()));
        // There are two refuelings, 3 days ago at 7.20 and 1 day ago at 7.85. The cost check below
        // expects the newer price, 7.85.
        refuel(3, 7.20f);
        refuel(1, 7.85f);

        // The engine starts at 2600 rpm and 150 speed.
        assertTrue(CarOnTheDongle.startEngine(dongle.car, 2600, 150));
        // no earlier trip: the new trip records before the prompt is answered
        assertTrue(SignedInUser.eventually(() -> DongleLiveDataProvider.getInstance().checkvehicleDrivingStatus().toBlocking().first(), 30, CarOnTheDongle.DRIVING));
        StartOrContinueTripActivity prompt = LiveHealthCheckActivityTest.prompt();
        prompt.findViewById(R.id.continue_trip_click).performClick();
        LivedashboardActivity live = Robolectric.buildActivity(LivedashboardActivity.class, shadowOf(prompt).getNextStartedActivity()).setup().get();
        assertEquals(3, live.liveDashboardViewPager.getAdapter().getCount());
        // The first dashboard, with three pages, finishes once costs become possible. This wait is
        // given a longer limit than the others.
        assertTrue(SignedInUser.eventually(live::isFinishing, 60, CarOnTheDongle.DRIVING));

        // The activity the finishing dashboard started is built here as the dashboard with the
        // costs page.
        LivedashboardActivity withCosts = Robolectric.buildActivity(LivedashboardActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
        assertEquals(4, withCosts.liveDashboardViewPager.getAdapter().getCount());
        View costs = withCosts.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof TripRecordCostsFragment).findFirst().get().getView();
        // the cost: the newer price times the fuel used so far
        assertTrue(SignedInUser.eventually(() -> withCosts.getTrip() != null && withCosts.getFuel().getTotal() != null
                && SignedInUser.texts(costs).contains(StringTools.build(7.85f * withCosts.getFuel().getTotal(), Format.DEFAULT)), 30, CarOnTheDongle.DRIVING));
        // The trip's price is the newer 7.85, not the older 7.20.
        assertEquals(7.85f, withCosts.getTrip().getFuelPrice(), 0.001f);
    }

    static void refuel(int daysAgo, float price) {
        Refueling refueling = new Refueling();
        refueling.setVehicleId(SignedInDriver.VEHICLE_ID);
        refueling.setManual(true);
        // Goes back daysAgo times 86400000 ms (one day) from now. The L keeps the product a long,
        // so 3 days gives 259200000 ms.
        refueling.setTimestamp(new Timestamp(System.currentTimeMillis() - daysAgo * 86400000L));
        refueling.setLiters(40);
        // The cost is 40 litres times the price, so 40 × 7.85 = 314.0.
        refueling.setCost(40 * price);
        refueling.setCostsPerLiter(price);
        SignedInUser.await(ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent()
                .providersContainer().getRefuelDataProvider().saveRefueling(refueling));
    }
}
