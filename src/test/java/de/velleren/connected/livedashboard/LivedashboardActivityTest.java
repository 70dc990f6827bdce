package de.velleren.connected.livedashboard;

import android.support.v4.app.Fragment;

import de.velleren.connected.R;
import de.velleren.connected.triplog.SignedInDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import stubs.dongle.StandInCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live dashboard while driving, with the car on the dongle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LivedashboardActivityTest {

    BackendServer backend;
    StandInCar car;

    @Before
    public void carBehindTheDongle() throws Exception {
        backend = SignedInDriver.start();
        car = CarOnTheDongle.connect();
        assertTrue(CarOnTheDongle.startEngine(car, 2100, 0));
    }

    @After
    public void stop() {
        CarOnTheDongle.disconnect();
        backend.stop();
    }

    @Test
    public void pagesShowTheTripUntilTheEngineStops() {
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

        car.setIgnitionOn(false);
        assertTrue(CarOnTheDongle.engineStops());
        assertTrue(live.isFinishing());
    }
}
