/*
 * A Robolectric test registers through RegisterActivity against BackendWithUser's stub server.
 * register() fills the form with the shared PASSWORD, ticks the terms box, sets the newsletter box
 * and taps register. The test then checks the intent for the thanks screen, that the server
 * recorded an activation mail, and that activating and signing in keeps the newsletter choice.
 * Last, it registers the same mail again to get the account-exists toast.
 */
package de.velleren.connected.login;

import static de.velleren.connected.useraccount.SignedInUser.PASSWORD;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import de.velleren.connected.R;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering: a new account, with the newsletter box's choice, goes on to the thanks page; an
 * existing e-mail is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser();

    /**
     * Builds a new activity on each call, so the second registration does not reuse the first
     * screen; the terms box is always ticked, so only the newsletter choice varies.
     */
    RegisterActivity register(String mail, boolean newsletter) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.mEmailEditText.setText(mail);
        activity.mPasswordEditText.setText(PASSWORD);
        activity.mPasswordRetypeEditText.setText(PASSWORD);
        activity.termsWrapper.mTermsCheckBox.setChecked(true);
        activity.termsWrapper.mNewsletterCheckBox.setChecked(newsletter);
        activity.findViewById(R.id.fragment_new_register_button).performClick();
        return activity;
    }

    @Test
    public void newAccountWithTheNewsletterThenSameMailAgainIsReportedAsExisting() {
        final RegisterActivity first = register("new@example.com", true);
        final Intent[] next = new Intent[1];
        assertTrue(eventually(() -> (next[0] = shadowOf(first).getNextStartedActivity()) != null));
        assertEquals(RegisterThanksActivity.class.getName(), next[0].getComponent().getClassName());
        // The stub server records the kind of each mail it sends; here it must be the activation
        // mail.
        assertEquals("activate", backend.server.lastMail("new@example.com").kind);
        // Activating and signing in through the helper shows that the newsletter choice made at
        // registration reached the account.
        assertTrue(SignedInUser.activateAndSignIn(backend.server, "new@example.com").isNewsletterSubscription());

        // Same mail with the newsletter off: the backend must refuse it as existing whatever the
        // box says.
        RegisterActivity second = register("new@example.com", false);
        String exists = second.getString(R.string.account_exists);
        // String.valueOf turns a not-yet-shown toast (null) into "null" so the polling compare
        // does not throw.
        assertTrue(eventually(() -> exists.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }
}
