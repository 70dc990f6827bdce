/*
 * Drives the e-mail change screen end to end against the backend that the rule starts with a
 * signed-in user. An invalid address is rejected on the screen itself. A valid one finishes the
 * screen with RESULT_OK and makes the backend mail a confirm link to the new address. The test
 * then opens that link through ProtocolSwitchActivity and hands the intent it forwards to
 * UserAccountActivity, which must confirm the change and show it once the dialog is closed.
 */
package de.velleren.connected.useraccount;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.velleren.connected.R;
import de.velleren.connected.login.ProtocolSwitchActivity;
import de.velleren.connected.utils.dialog.BaseDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

import static de.velleren.connected.useraccount.SignedInUser.accounts;
import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the e-mail: the backend mails a confirmation link to the new address, which confirms it;
 * the account page it opens shows the new address after the confirmation dialog's Close.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmailActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("carla@example.com", "Carla");

    @Test
    public void newAddressGetsTheConfirmationLink() {
        final ChangeEmailActivity activity = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        assertEquals("carla@example.com", activity.mChangeEmail.getText().toString());

        activity.mChangeEmail.setText("not an address");
        activity.findViewById(R.id.change_email_confirm_button).performClick();
        // Running the main looper lets the click's validation result reach the error view before
        // its visibility is checked.
        SignedInUser.idle();
        assertEquals(View.VISIBLE, activity.changeEmailError.getVisibility());

        activity.mChangeEmail.setText("carla.new@example.com");
        activity.findViewById(R.id.change_email_confirm_button).performClick();
        // Finishing is polled with eventually because the save goes to the backend and its reply
        // must come back before the screen closes.
        assertTrue(eventually(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BackendServer.Mail mail = backend.server.lastMail("carla.new@example.com");
        assertNotNull(mail);
        assertEquals("confirm", mail.kind);

        // Until the link is followed the backend still reports the old address, so the change is
        // only pending at this point.
        assertEquals("carla@example.com", await(accounts().callGetUser()).getMail());
        // the link opens the account page through ProtocolSwitchActivity, which confirms the change
        ProtocolSwitchActivity link = Robolectric.buildActivity(ProtocolSwitchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(mail.link))).setup().get();
        // ProtocolSwitchActivity only records the activity it starts, so the account page is built
        // by hand from that forwarded intent, which keeps the link's data.
        Intent forwarded = shadowOf(link).getNextStartedActivity();
        final UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class, forwarded).setup().get();
        // The dialog is awaited first, and the stored address is read only after it, so the
        // address check cannot run ahead of the confirmation.
        assertTrue(eventually(() -> account.getSupportFragmentManager().findFragmentByTag("dialog_fragment") != null));
        assertEquals("carla.new@example.com", await(accounts().callGetUser()).getMail());
        // Close on the confirmation dialog shows the page with the new address
        ((BaseDialog<?>) account.getSupportFragmentManager().findFragmentByTag("dialog_fragment")).buttonPositive.performClick();
        assertTrue(eventually(() -> "carla.new@example.com".equals(account.userAccountEmailChange.getText().toString())));
        // Closing the dialog must also remove it from the fragment manager, not just hide it.
        assertNull(account.getSupportFragmentManager().findFragmentByTag("dialog_fragment"));
    }
}
