/*
 * Follows the delete-account entry on the account page: the click must start
 * DeleteAccountActivity, and that activity, built from the very same intent, must show its text
 * view.
 */
package de.velleren.connected.useraccount;

import android.content.Intent;

import de.velleren.connected.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The delete-account page is reached from the account page and shows its information. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("emil@example.com", "Emil");

    @Test
    public void accountPageOpensTheDeleteAccountPage() {
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        account.findViewById(R.id.user_account_delete_account).performClick();
        // Robolectric only records the started intent and launches nothing, so the page is built
        // from that intent by hand below.
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals(DeleteAccountActivity.class.getName(), intent.getComponent().getClassName());
        DeleteAccountActivity page = Robolectric.buildActivity(DeleteAccountActivity.class, intent).setup().get();
        assertNotNull(page.findViewById(R.id.delete_account_text));
    }
}
