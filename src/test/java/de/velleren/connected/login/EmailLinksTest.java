/*
 * Opens each link the backend mailed through ProtocolSwitchActivity, which has to finish and
 * forward the same link to the expected screen. The test then checks the outcome dialog and
 * whether the account can sign in. Mails are read as the test server's last mail per address, with
 * their kind and link. canSignIn turns a failing login into false. closeLeadsToSignIn clears the
 * started activities after asserting sign-in, so it can be called again on a later screen.
 */
package de.velleren.connected.login;

import static de.velleren.connected.useraccount.SignedInUser.PASSWORD;
import static de.velleren.connected.useraccount.SignedInUser.accounts;
import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static de.velleren.connected.useraccount.SignedInUser.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import de.velleren.common.library.model.account.PasswordRequest;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.connected.R;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;
import de.velleren.connected.utils.dialog.BaseDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The e-mail links, each opened as Android would open it (a VIEW intent with the link) through
 * ProtocolSwitchActivity: activation, password change confirmation, and the forgotten password
 * request with its reset link. Each screen shows its outcome in a dialog, whose Close leads on to
 * sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailLinksTest {

    /**
     * This differs from SignedInUser.PASSWORD, so a successful sign-in with it shows that the
     * change took effect.
     */
    static final String NEW_PASSWORD = "Nova#2016Pass!x";

    @Rule
    public final BackendWithUser backend = new BackendWithUser();

    /** Opens link through ProtocolSwitchActivity and then the screen it forwards to. */
    <T extends Activity> T open(String link, Class<T> expected) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ProtocolSwitchActivity protocolSwitch = Robolectric.buildActivity(ProtocolSwitchActivity.class, view).setup().get();
        // ProtocolSwitchActivity only routes: it finishes during setup, and its next started
        // intent carries the link unchanged as its data.
        assertTrue(protocolSwitch.isFinishing());
        Intent forwarded = shadowOf(protocolSwitch).getNextStartedActivity();
        assertEquals(expected.getName(), forwarded.getComponent().getClassName());
        assertEquals(link, forwarded.getDataString());
        return Robolectric.buildActivity(expected, forwarded).setup().get();
    }

    /** The screen's outcome dialog shows title and waits for Close, which leads on to sign-in. */
    static void closeLeadsToSignIn(FragmentActivity screen, int title) {
        String expected = screen.getString(title);
        BaseDialog<?>[] dialog = new BaseDialog<?>[1];
        // The dialog is found by its fragment tag, and the assignment inside the lambda keeps it
        // for the click below. Polling continues until the dialog's texts contain the title.
        assertTrue(eventually(() -> (dialog[0] = (BaseDialog<?>) screen.getSupportFragmentManager()
                .findFragmentByTag("dialog_fragment")) != null && texts(dialog[0].getView()).contains(expected)));
        // Nothing is started before Close is pressed.
        assertNull(shadowOf(screen).getNextStartedActivity());
        dialog[0].buttonPositive.performClick();
        // Idling processes the click's navigation before the started activity is read.
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // the activation and password change screens start it once more on completion
        shadowOf(screen).clearNextStartedActivities();
    }

    boolean canSignIn(String mail, String password) {
        try {
            // A failing login surfaces from await as an AssertionError, which the catch below
            // turns into false.
            await(accounts().callLogin(new LoginRequest(mail, password)));
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    @Test
    public void activationLinkActivatesTheAccountOnceThenTellsItWasUsed() {
        LoginActivityTest.register(backend.server, "link@example.com", false);
        // Right after registration, the account cannot sign in yet.
        assertTrue(!canSignIn("link@example.com", PASSWORD));
        String link = backend.server.lastMail("link@example.com").link;
        closeLeadsToSignIn(open(link, ActivationActivity.class), R.string.activated_dialog_title);
        assertTrue(canSignIn("link@example.com", PASSWORD));
        // Opening the same link a second time shows the used-link title instead of the activated
        // one.
        closeLeadsToSignIn(open(link, ActivationActivity.class), R.string.server_activation_link_was_used_title);
    }

    @Test
    public void passwordChangeLinkConfirmsTheNewPassword() {
        SignedInUser.signIn(backend.server, "change@example.com", "Change");
        PasswordRequest request = new PasswordRequest(NEW_PASSWORD);
        request.setOldPassword(PASSWORD);
        await(accounts().callChangePassword(PASSWORD, request));
        // Changing the password mails a passwordChangeConfirmation link, and the new password is
        // tested only after that link has been opened.
        assertEquals("passwordChangeConfirmation", backend.server.lastMail("change@example.com").kind);

        closeLeadsToSignIn(open(backend.server.lastMail("change@example.com").link, PasswordChangeActivity.class),
                R.string.password_has_been_changed_title);
        assertTrue(canSignIn("change@example.com", NEW_PASSWORD));
    }

    @Test
    public void forgottenPasswordMailsAResetLinkThatSetsANewPassword() {
        LoginActivityTest.register(backend.server, "forgot@example.com", true);
        // the sign-in screen's link
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.start_forgotten_password_activity).performClick();
        Intent toForgotten = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgottenPasswordActivity.class.getName(), toForgotten.getComponent().getClassName());
        ForgottenPasswordActivity forgotten = Robolectric.buildActivity(ForgottenPasswordActivity.class, toForgotten).setup().get();
        forgotten.emailEditText.setText("not-an-address");
        // An invalid address keeps reset disabled.
        assertTrue(!forgotten.resetButton.isEnabled());
        forgotten.emailEditText.setText("forgot@example.com");
        forgotten.resetButton.performClick();
        // The mail arrives asynchronously, so the test polls until the last mail to the address is
        // a passwordResetConfirmation.
        assertTrue(eventually(() -> backend.server.lastMail("forgot@example.com") != null
                && "passwordResetConfirmation".equals(backend.server.lastMail("forgot@example.com").kind)));

        ChangeForgottenPasswordActivity change = open(backend.server.lastMail("forgot@example.com").link,
                ChangeForgottenPasswordActivity.class);
        LoginActivityTest.hideWhatIsTyped(change.mPasswordEditText, change.mPasswordRetypeEditText);
        change.mPasswordEditText.setText(NEW_PASSWORD);
        change.mPasswordRetypeEditText.setText(NEW_PASSWORD);
        // Saving the matching passwords leads to the outcome dialog, whose Close then leads on to
        // sign-in.
        change.saveButton.performClick();
        closeLeadsToSignIn(change, R.string.password_has_been_changed_title);
        assertTrue(canSignIn("forgot@example.com", NEW_PASSWORD));
    }
}
