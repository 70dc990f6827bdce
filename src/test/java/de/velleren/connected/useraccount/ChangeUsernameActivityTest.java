/*
 * Checks the user name screen. A name of spaces only shows the error and keeps the screen open.
 * Typing a new name hides the error, and confirming it finishes the screen and saves the name to
 * the backend account.
 */
package de.velleren.connected.useraccount;

import android.view.View;

import de.velleren.connected.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.velleren.connected.useraccount.SignedInUser.accounts;
import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the user name: an empty name shows the error; a new one is saved to the account. */
@RunWith(RobolectricTestRunner.class)
public class ChangeUsernameActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("ben@example.com", "Ben");

    @Test
    public void emptyNameShowsTheErrorAndANewNameIsSaved() {
        final ChangeUsernameActivity activity = Robolectric.buildActivity(ChangeUsernameActivity.class).setup().get();
        assertEquals("Ben", activity.mChangeUsername.getText().toString());

        // Spaces alone must count as an empty name, so the error has to show.
        activity.mChangeUsername.setText("   ");
        activity.findViewById(R.id.change_username_confirm_button).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.changeUsernameError.getVisibility());
        assertFalse(activity.isFinishing());

        activity.mChangeUsername.setText("Benjamin");
        // Editing the field alone hides the error again, before any further click.
        assertEquals(View.GONE, activity.changeUsernameError.getVisibility());
        activity.findViewById(R.id.change_username_confirm_button).performClick();
        assertTrue(eventually(activity::isFinishing));
        // The test expects this result code, not RESULT_OK, after a changed name.
        assertEquals(1001, shadowOf(activity).getResultCode());
        // Idling first lets the save's reply come back before the account is read from the
        // backend.
        idle();
        assertEquals("Benjamin", await(accounts().callGetUser()).getName());
    }
}
