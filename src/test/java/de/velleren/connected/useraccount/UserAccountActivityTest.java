/*
 * Tests the account page with a signed-in user. The page shows the account's name and mail.
 * Flipping the newsletter button stores the opposite value on the backend. Confirming the log-out
 * dialog starts the first-run screen with the task cleared.
 */
package de.velleren.connected.useraccount;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.widget.Button;

import de.velleren.connected.R;
import de.velleren.connected.firstrunexp.FirstRunExperienceActivity;
import de.velleren.connected.utils.dialog.BaseDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static de.velleren.connected.useraccount.SignedInUser.accounts;
import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account page: name and mail, the newsletter toggle saved to the account, log-out. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("anna@example.com", "Anna");

    @Test
    public void newsletterToggleIsSavedToTheAccount() {
        final UserAccountActivity activity = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        // Idling lets the account data loaded at setup reach the views before their texts are
        // compared.
        idle();
        assertEquals("Anna", activity.userAccountUserNameChange.getText().toString());
        assertEquals("anna@example.com", activity.userAccountEmailChange.getText().toString());

        // The starting value comes from the account the rule signed in, so the assertion holds
        // whichever way the flag was registered.
        boolean before = backend.user.isNewsletterSubscription();
        activity.newsLetterButton.performClick();
        // Waiting until newsLetterRequestInProgress is false makes sure the save has returned
        // before the backend is read.
        assertTrue(eventually(() -> !activity.newsLetterRequestInProgress));
        assertEquals(!before, await(accounts().callGetUser()).isNewsletterSubscription());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels measured as drawn
    public void logOutAfterConfirmingOpensTheFirstRunScreen() {
        UserAccountActivity activity = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        activity.findViewById(R.id.user_account_logout).performClick();
        idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
        assertNotNull(dialog);
        // on the 320 dp screen the confirm button shows beside the cancel button
        Button confirm = ((BaseDialog) dialog).buttonPositive;
        // The dialog's buttons are measured only when layout runs, so the test waits for layout
        // before requiring a width and a visible area.
        assertTrue(eventually(confirm::isLaidOut));
        assertTrue(confirm.getWidth() > 0 && confirm.getGlobalVisibleRect(new Rect()));
        confirm.performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstRunExperienceActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the signed-in screens from the task, so Back cannot
        // return to them after log-out.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
