/*
 * Opens the settings hub as the rule's signed-in user and checks that the account row shows the
 * user's name. It then clicks each entry and checks which activity each click starts.
 */
package de.velleren.connected.settings;

import android.content.Intent;
import android.widget.TextView;

import de.velleren.connected.R;
import de.velleren.connected.accident.AccidentFeedBack;
import de.velleren.connected.breakdownassist.BreakdownAssistActivity;
import de.velleren.connected.servicebooking.activity.FavoritesListActivity;
import de.velleren.connected.servicebooking.activity.SearchDealershipActivity;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.UserAccountActivity;
import de.velleren.connected.usersettings.AppSettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub shows the account name and opens each destination. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The name given to this rule is the one the account row must show.
     */
    @Rule
    public final BackendWithUser backend = new BackendWithUser("fritz@example.com", "Fritz");

    @Test
    public void hubShowsTheNameAndOpensEachDestination() {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        // Read after idle, since the name shown comes from the signed-in user.
        assertEquals("Fritz", ((TextView) hub.findViewById(R.id.tv_more_account)).getText().toString());
        // entries and screens are parallel arrays: clicking entries[i] must start screens[i]. Both
        // must keep the same length and order, or the loop compares the wrong pairs or runs past
        // the end of screens.
        int[] entries = {R.id.tv_more_account, R.id.tv_more_settings, R.id.tv_more_help, R.id.favorites,
                R.id.tv_nearby_workshops, R.id.break_down_service_header, R.id.accident_help};
        Class<?>[] screens = {UserAccountActivity.class, AppSettingsActivity.class, HelpActivity.class,
                FavoritesListActivity.class, SearchDealershipActivity.class, BreakdownAssistActivity.class,
                AccidentFeedBack.class};
        for (int i = 0; i < entries.length; i++) {
            hub.findViewById(entries[i]).performClick();
            idle();
            // getNextStartedActivity consumes the recorded intent, so each pass sees only the
            // activity its own click started.
            Intent started = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
