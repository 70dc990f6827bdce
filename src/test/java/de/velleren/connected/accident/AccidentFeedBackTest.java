/*
 * Drives AccidentFeedBack by clicking buttons inside whichever fragment is visible, and checks
 * which step fragment shows after each click. One test walks forward through the steps with one
 * step back and expects the activity to finish after the last. The other recreates the activity on
 * the fourth step and clicks next on the restored fragment.
 */
package de.velleren.connected.accident;

import android.support.v4.app.Fragment;

import de.velleren.connected.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The accident guide walks through its five steps, back and forth, and closes at the end. */
@RunWith(RobolectricTestRunner.class)
public class AccidentFeedBackTest {

    /**
     * Returns the single fragment that is not hidden. The assertion fails if a second one is
     * visible, and null is returned if none is.
     */
    static Fragment shown(AccidentFeedBack guide) {
        Fragment visible = null;
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (f != null && !f.isHidden()) {
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }

    static void tap(AccidentFeedBack guide, int id) {
        // Clicks a view inside the visible fragment, then idle runs the main looper so the
        // fragment change has taken effect before the next check.
        shown(guide).getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void walksThroughAllFiveSteps() {
        AccidentFeedBack guide = Robolectric.buildActivity(AccidentFeedBack.class).setup().get();
        assertTrue(shown(guide) instanceof StopCarFragment);
        tap(guide, R.id.btnNext);
        assertTrue(shown(guide) instanceof CallPoliceFragment);
        tap(guide, R.id.img_next);
        assertTrue(shown(guide) instanceof KeepSceneFragment);
        // btnBack on the third step returns to CallPoliceFragment. The button ids differ per step,
        // so img_next and then btnNext lead on to the fourth step.
        tap(guide, R.id.btnBack);
        assertTrue(shown(guide) instanceof CallPoliceFragment);
        tap(guide, R.id.img_next);
        tap(guide, R.id.btnNext);
        assertTrue(shown(guide) instanceof CallInsuranceFragment);
        tap(guide, R.id.img_next);
        assertTrue(shown(guide) instanceof WaitingProcessFragment);
        tap(guide, R.id.btnWaitingNext);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void stepRestoredAfterRotationTakesATapOnNext() {
        ActivityController<AccidentFeedBack> controller = Robolectric.buildActivity(AccidentFeedBack.class).setup();
        tap(controller.get(), R.id.btnNext);
        tap(controller.get(), R.id.img_next);
        tap(controller.get(), R.id.btnNext);
        assertTrue(shown(controller.get()) instanceof CallInsuranceFragment);
        Fragment restored = null;
        // recreate rebuilds the activity, which restores its fragments. The restored
        // CallInsuranceFragment is found by type, not by visibility, and restored stays null if
        // none is found, so the click below would then throw.
        for (Fragment f : controller.recreate().get().getSupportFragmentManager().getFragments()) {
            if (f instanceof CallInsuranceFragment) {
                restored = f;
            }
        }
        restored.getView().findViewById(R.id.img_next).performClick();
        // No assertion follows, so the test checks only that the click and the looper run finish
        // without an exception.
        idle();
    }
}
