/*
 * Checks the prompt's two buttons against the answers they pass to VellerenLibrary's continue
 * response. signIn starts a backend, signs a user in and installs a Subscriber that appends every
 * answer to answers. The test reads that list in click order after both clicks, and stopBackend
 * stops the backend after each test.
 */
package de.velleren.connected.livedashboard;

import android.content.Intent;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.connected.R;
import de.velleren.connected.useraccount.SignedInUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.Subscriber;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prompt at engine start: continue answers true and opens the live dashboard, a new trip answers false. */
@RunWith(RobolectricTestRunner.class)
public class StartOrContinueTripActivityTest {

    BackendServer backend;
    /**
     * Filled by onNext in the order the buttons are clicked, starting empty for each test.
     */
    final List<Boolean> answers = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        backend = SignedInUser.startBackend();
        SignedInUser.signIn(backend, "carl@example.com", "Carl");
        // Installed before any prompt is built, and completion and errors are ignored.
        VellerenLibrary.getInstance().setContinueResponse(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean continueTrip) {
                answers.add(continueTrip);
            }
        });
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    StartOrContinueTripActivity prompt() {
        // Each call builds a new visible prompt.
        return Robolectric.buildActivity(StartOrContinueTripActivity.class, new Intent().putExtra("show", true)).setup().get();
    }

    @Test
    public void continueAndNewTripAnswerTheDrivingManager() {
        StartOrContinueTripActivity activity = prompt();
        activity.findViewById(R.id.continue_trip_click).performClick();
        assertEquals(LivedashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Continue finishes the prompt after starting the dashboard.
        assertTrue(activity.isFinishing());

        activity = prompt();
        activity.findViewById(R.id.start_new_trip_click).performClick();
        assertEquals(LiveHealthCheckActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Exactly two answers arrive: true from continue, then false from new trip.
        assertEquals(2, answers.size());
        assertEquals(Boolean.TRUE, answers.get(0));
        assertEquals(Boolean.FALSE, answers.get(1));
    }
}
