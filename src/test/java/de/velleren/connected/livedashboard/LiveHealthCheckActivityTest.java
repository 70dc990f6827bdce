/*
 * Tests LiveHealthCheckActivity with the CarOnTheDongle rule's car identified behind the dongle.
 * Each test starts the engine and waits until the app's request loop has seen it running. It then
 * opens the check through StartOrContinueTripActivity, building each started intent into an
 * activity by hand, since Robolectric only records started activities. Idling the main looper for
 * ten seconds runs the check's posted work before its layouts and next started activity are
 * asserted.
 */
package de.velleren.connected.livedashboard;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.mycar.error.ErrorDetailActivity;
import de.velleren.connected.settings.HelpActivity;
import de.velleren.connected.triplog.SignedInDriver;
import de.velleren.connected.useraccount.SignedInUser;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The health check at a new trip's start, with the engine running on the dongle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveHealthCheckActivityTest {

    /**
     * Each test gets a fresh backend, a signed-in driver and an identified car, with the engine
     * off.
     */
    @Rule
    public final CarOnTheDongle dongle = new CarOnTheDongle();

    /** The prompt at engine start; its answer to the trip recording is left out here. */
    static StartOrContinueTripActivity prompt() {
        // The prompt's buttons answer through this subscriber, which
        // StartOrContinueTripActivityTest uses to count the answers, so it is set before the
        // prompt is built.
        VellerenLibrary.getInstance().setContinueResponse(new TestSubscriber<Boolean>());
        // A "show" extra of true is what the visible prompt gets. The app's own launch carries it
        // as false, as the stored-fault test checks.
        return Robolectric.buildActivity(StartOrContinueTripActivity.class, new Intent().putExtra("show", true)).setup().get();
    }

    /** The check as the prompt's "new trip" opens it. */
    LiveHealthCheckActivity checkFromPrompt() {
        StartOrContinueTripActivity prompt = prompt();
        prompt.findViewById(R.id.start_new_trip_click).performClick();
        // The check is built from the intent the prompt started, so it sees the same extras it
        // would get in the app.
        return Robolectric.buildActivity(LiveHealthCheckActivity.class, shadowOf(prompt).getNextStartedActivity()).setup().get();
    }

    @Test
    public void withTheEngineOffItLeavesForTheDashboard() {
        // The engine runs at 2100 rpm while standing still when the prompt's new-trip button is
        // clicked.
        assertTrue(CarOnTheDongle.startEngine(dongle.car, 2100, 0));
        StartOrContinueTripActivity prompt = prompt();
        prompt.findViewById(R.id.start_new_trip_click).performClick();
        // The ignition goes off after the click but before the check is created, so the check
        // starts with the engine already stopped.
        dongle.car.setIgnitionOn(false);
        assertTrue(CarOnTheDongle.engineStops());
        LiveHealthCheckActivity check = Robolectric.buildActivity(LiveHealthCheckActivity.class, shadowOf(prompt).getNextStartedActivity()).setup().get();
        Intent dashboard = shadowOf(check).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // The dashboard is started with CLEAR_TASK set, so it replaces the whole task rather than
        // stacking on the check.
        assertTrue((dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void allGroupsOkLeadOnToTheLiveDashboard() {
        assertTrue(CarOnTheDongle.startEngine(dongle.car, 2100, 0));
        LiveHealthCheckActivity check = checkFromPrompt();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, check.mSystemCheckOkLayout.getVisibility());
        assertEquals(View.GONE, check.mSystemCheckErrorLayout.getVisibility());
        // With every group ok, the check moves on to the live dashboard and finishes itself.
        assertEquals(LivedashboardActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        assertTrue(check.isFinishing());
    }

    @Test
    public void aNetworkFaultCodeMarksTheNetworkGroupOnly() {
        // a network code whose digits hold a C; the app reads it at engine start
        dongle.car.addStoredCode("U0C01");
        assertTrue(CarOnTheDongle.startEngine(dongle.car, 2100, 0));
        // Polls until the app's own error list for the vehicle is non-null, so the fault is known
        // before the check opens.
        assertTrue(SignedInUser.eventually(() -> SignedInUser.await(ErrorProvider.getInstance().getErrorsActualForVehicle(SignedInDriver.VEHICLE_ID)) != null, 30, CarOnTheDongle.DRIVING));
        LiveHealthCheckActivity check = checkFromPrompt();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, check.mSystemCheckErrorLayout.getVisibility());
        // A selected text view marks a failing group: here the electricity view is selected and
        // the chassis view is not.
        assertTrue(check.mElectricityTextView.isSelected());
        assertFalse(check.mChassisTextView.isSelected());
    }

    @Test
    public void aStoredFaultCodeKeepsTheErrorScreenWhoseDetailsOpenTheFault() {
        dongle.car.addStoredCode("P0301");
        // HelpActivity is just an open screen whose started activities the test can read when the
        // app starts the prompt by itself.
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertTrue(CarOnTheDongle.startEngine(dongle.car, 2100, 0));
        // no earlier trip: the trip starts at once and the app's prompt, not shown, opens the check
        Intent[] prompt = new Intent[1];
        // The lambda keeps the first intent it finds. Once prompt[0] is set, later polls
        // short-circuit instead of taking another started intent.
        assertTrue(SignedInUser.eventually(() -> prompt[0] != null || (prompt[0] = shadowOf(screen).getNextStartedActivity()) != null, 30, CarOnTheDongle.DRIVING));
        assertEquals(StartOrContinueTripActivity.class.getName(), prompt[0].getComponent().getClassName());
        // The default of true means this passes only when the extra is explicitly false.
        assertFalse(prompt[0].getBooleanExtra("show", true));
        StartOrContinueTripActivity hidden = Robolectric.buildActivity(StartOrContinueTripActivity.class, prompt[0]).setup().get();
        LiveHealthCheckActivity check = Robolectric.buildActivity(LiveHealthCheckActivity.class, shadowOf(hidden).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, check.mSystemCheckErrorLayout.getVisibility());
        assertEquals("P0301", check.errorList.get(0).getDtc());
        // Unlike the all-ok case, the error screen stays open.
        assertFalse(check.isFinishing());

        check.findViewById(R.id.on_details_click).performClick();
        Intent details = shadowOf(check).getNextStartedActivity();
        assertEquals(ErrorDetailActivity.class.getName(), details.getComponent().getClassName());
        // Details opens ErrorDetailActivity on the first error, identified by its uuid in the
        // "error_uuid" extra.
        assertEquals(check.errorList.get(0).getUuid(), details.getStringExtra("error_uuid"));
        screen.finish();
    }
}
