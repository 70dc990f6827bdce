/*
 * Tests the app settings screen and its privacy screen with a signed-in user. The settings must
 * show a version text and a firmware text that starts with the check text. Their entries must
 * start the privacy and system check screens. On the privacy screen, a toggle's new value reaches
 * the backend account once the screen is paused. The trip-saving toggle must shrink the rows to
 * the adapter's item count, and switching it back must restore the same number of visible rows.
 */
package de.velleren.connected.usersettings;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.velleren.connected.R;
import de.velleren.connected.systemcheck.SystemCheckActivity;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static de.velleren.connected.useraccount.SignedInUser.accounts;
import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App settings with the versions; the privacy settings are saved to the account. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("gina@example.com", "Gina");

    @Test
    public void showsTheVersionsAndOpensPrivacyAndSystemCheck() {
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        assertTrue(settings.versionTextView.getText().length() > 0);
        assertTrue(settings.appSettingsFirmwareUpdateDesc.getText().toString()
                .startsWith(settings.getString(R.string.firmware_check_text)));
        settings.findViewById(R.id.app_settings_privacy_by_design).performClick();
        // Idling lets the click's work run before the recorded started activity is read.
        SignedInUser.idle();
        assertEquals(PrivacyByDesignActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.app_settings_system_check).performClick();
        assertEquals(SystemCheckActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gpsToggleIsSavedToTheAccountOnLeaving() {
        // The starting value is taken from the signed-in account, so the later comparison holds
        // for either initial value.
        boolean before = backend.user.isGpsStorageAllowed();
        ActivityController<PrivacyByDesignActivity> controller = Robolectric.buildActivity(PrivacyByDesignActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.privacy_by_design_recycler);
        // Measuring and laying the list out at 480 by 1600 px makes it create its rows as
        // children, so a toggle can be found among them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View firstToggle = null;
        // Takes the first child that holds a toggle; the loop stops as soon as one is found.
        for (int i = 0; firstToggle == null && i < list.getChildCount(); i++) {
            firstToggle = list.getChildAt(i).findViewById(R.id.pbd_item_toggle);
        }
        firstToggle.performClick();
        // Pausing the screen is the step that leads to the save here; the backend is then polled
        // until its flag differs from the starting value.
        controller.pause();
        assertTrue(SignedInUser.eventually(() -> await(accounts().callGetUser()).isGpsStorageAllowed() != before));
    }

    /** Saving trips switched off, on and off again: its rows leave the list once slid away, and come back shown. */
    @Test
    public void tripRowsSwitchedOffLeaveTheListAndComeBackShownEachTime() {
        PrivacyByDesignActivity screen = Robolectric.buildActivity(PrivacyByDesignActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.privacy_by_design_recycler);
        idle();
        int shown = list.getChildCount();
        View saveTrips = null;
        // The trip-saving row is found by its title text, so the test does not depend on the row's
        // position in the list.
        for (int i = 0; i < shown; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.pbd_item_text_title);
            if (title != null && title.getText().toString().equals(screen.getString(R.string.privacy_by_design_save_triplog_title))) {
                saveTrips = list.getChildAt(i).findViewById(R.id.pbd_item_toggle);
            }
        }
        saveTrips.performClick();
        // Two seconds of looper time let the rows finish sliding away before the children are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once the rows are gone, the list must have exactly as many children as the adapter has
        // items, with no leftover views.
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());

        saveTrips.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Switching back must restore the original number of rows, and none of them may stay
        // hidden.
        assertEquals(shown, list.getChildCount());
        for (int i = 0; i < shown; i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).getVisibility());
        }

        saveTrips.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
    }
}
