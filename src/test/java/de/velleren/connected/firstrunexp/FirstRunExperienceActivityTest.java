/*
 * Starts FirstRunExperienceActivity and checks its pager: it has eight pages, opens on index 1 and
 * can move to page 5. The test then clicks the login link and the register link and checks which
 * activity each one starts.
 */
package de.velleren.connected.firstrunexp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.velleren.connected.R;
import de.velleren.connected.login.LoginActivity;
import de.velleren.connected.login.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run tour: eight pages opening on the start page, and its two links. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunExperienceActivityTest {

    @Test
    public void tourPagesAndItsLinksOpenLoginAndRegistration() {
        FirstRunExperienceActivity tour = Robolectric.buildActivity(FirstRunExperienceActivity.class).setup().get();
        // The adapter reports eight pages.
        assertEquals(8, tour.firstRunExperienceViewPager.getAdapter().getCount());
        // The pager opens at index 1, not at index 0.
        assertEquals(1, tour.firstRunExperienceViewPager.getCurrentItem());
        tour.firstRunExperienceViewPager.setCurrentItem(5);
        // Idling the main looper lets the page change settle before the current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, tour.firstRunExperienceViewPager.getCurrentItem());

        tour.findViewById(R.id.txt_already_profile).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        // Idled between the two clicks so the first start has been handled before the second link
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        tour.findViewById(R.id.txt_register_new_profile).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
    }
}
