package de.velleren.connected.livedashboard;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.triplog.SignedInDriver;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.observers.TestSubscriber;
import stubs.backend.BackendServer;
import stubs.dongle.StandInCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The health check at a new trip's start, with the engine running on the dongle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveHealthCheckActivityTest {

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

    /** The prompt at engine start; its answer to the trip recording is left out here. */
    static StartOrContinueTripActivity prompt() {
        VellerenLibrary.getInstance().setContinueResponse(new TestSubscriber<Boolean>());
        return Robolectric.buildActivity(StartOrContinueTripActivity.class, new Intent().putExtra("show", true)).setup().get();
    }

    /** The check as the prompt's "new trip" opens it. */
    LiveHealthCheckActivity checkFromPrompt() {
        StartOrContinueTripActivity prompt = prompt();
        prompt.findViewById(R.id.start_new_trip_click).performClick();
        return Robolectric.buildActivity(LiveHealthCheckActivity.class, shadowOf(prompt).getNextStartedActivity()).setup().get();
    }

    @Test
    public void withTheEngineOffItLeavesForTheDashboard() {
        StartOrContinueTripActivity prompt = prompt();
        prompt.findViewById(R.id.start_new_trip_click).performClick();
        car.setIgnitionOn(false);
        assertTrue(CarOnTheDongle.engineStops());
        LiveHealthCheckActivity check = Robolectric.buildActivity(LiveHealthCheckActivity.class, shadowOf(prompt).getNextStartedActivity()).setup().get();
        Intent dashboard = shadowOf(check).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue((dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void allGroupsOkLeadOnToTheLiveDashboard() {
        LiveHealthCheckActivity check = checkFromPrompt();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, check.mSystemCheckOkLayout.getVisibility());
        assertEquals(View.GONE, check.mSystemCheckErrorLayout.getVisibility());
        assertEquals(LivedashboardActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        assertTrue(check.isFinishing());
    }
}
