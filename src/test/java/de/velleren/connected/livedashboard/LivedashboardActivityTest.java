package de.velleren.connected.livedashboard;

import android.support.v4.app.Fragment;
import android.view.View;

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
        prompt.findViewById(R.id.continue_trip_click).performClick();
        LivedashboardActivity live = Robolectric.buildActivity(LivedashboardActivity.class, shadowOf(prompt).getNextStartedActivity()).setup().get();
        assertEquals(3, live.liveDashboardViewPager.getAdapter().getCount());
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment page : live.getSupportFragmentManager().getFragments()) {
            pages.add(page.getClass());
        }
        assertEquals(3, pages.size());
        assertTrue(pages.contains(TripRecordSpeedFragment.class) && pages.contains(TripRecordBaseFragment.class) && pages.contains(TripRecordFullFragment.class));
        // the pages show the trip recorded from the car's live values
        TripRecordSpeedFragment speed = (TripRecordSpeedFragment) live.getSupportFragmentManager().getFragments().get(pages.indexOf(TripRecordSpeedFragment.class));
        View full = live.getSupportFragmentManager().getFragments().get(pages.indexOf(TripRecordFullFragment.class)).getView();
        String sixty = StringTools.buildCheck(60.0, Unit.SPEED, Format.ROUND);
        String maxSixty = StringTools.buildCheck(60.0, Unit.SPEED, Format.SHORT);
        assertTrue(SignedInUser.eventually(() -> sixty.equals(speed.fragmentRecordSpeedTV.getText().toString())
                && SignedInUser.texts(full).contains(maxSixty), 30, CarOnTheDongle.DRIVING));
        assertEquals(2100, live.getTrip().getLatestEngineSpeed());
        assertEquals(SignedInDriver.VEHICLE_ID, live.getTrip().getVehicleId());

        dongle.car.setIgnitionOn(false);
        assertTrue(CarOnTheDongle.engineStops());
        assertTrue(live.isFinishing());
    }
}
