package de.velleren.connected.login;

import static de.velleren.connected.useraccount.SignedInUser.PASSWORD;
import static de.velleren.connected.useraccount.SignedInUser.accounts;
import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import de.velleren.common.library.model.account.PasswordRequest;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.connected.R;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The e-mail links, each opened as Android would open it (a VIEW intent with the link) through
 * ProtocolSwitchActivity: activation, password change confirmation, and the forgotten password
 * request with its reset link.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailLinksTest {

    static final String NEW_PASSWORD = "Nova#2016Pass!x";

    @Rule
    public final BackendWithUser backend = new BackendWithUser();

    /** Opens link through ProtocolSwitchActivity and then the screen it forwards to. */
    <T extends Activity> T open(String link, Class<T> expected) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ProtocolSwitchActivity protocolSwitch = Robolectric.buildActivity(ProtocolSwitchActivity.class, view).setup().get();
        assertTrue(protocolSwitch.isFinishing());
        Intent forwarded = shadowOf(protocolSwitch).getNextStartedActivity();
        assertEquals(expected.getName(), forwarded.getComponent().getClassName());
        assertEquals(link, forwarded.getDataString());
        return Robolectric.buildActivity(expected, forwarded).setup().get();
    }

    boolean canSignIn(String mail, String password) {
        try {
            await(accounts().callLogin(new LoginRequest(mail, password)));
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    @Test
    public void activationLinkActivatesTheAccount() {
        LoginActivityTest.register(backend.server, "link@example.com", false);
        assertTrue(!canSignIn("link@example.com", PASSWORD));
        open(backend.server.lastMail("link@example.com").link, ActivationActivity.class);
        assertTrue(eventually(() -> canSignIn("link@example.com", PASSWORD)));
    }

    @Test
    public void passwordChangeLinkConfirmsTheNewPassword() {
        SignedInUser.signIn(backend.server, "change@example.com", "Change");
        PasswordRequest request = new PasswordRequest(NEW_PASSWORD);
        request.setOldPassword(PASSWORD);
        await(accounts().callChangePassword(PASSWORD, request));
        assertEquals("passwordChangeConfirmation", backend.server.lastMail("change@example.com").kind);

        open(backend.server.lastMail("change@example.com").link, PasswordChangeActivity.class);
        assertTrue(eventually(() -> canSignIn("change@example.com", NEW_PASSWORD)));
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
        assertTrue(!forgotten.resetButton.isEnabled());
        forgotten.emailEditText.setText("forgot@example.com");
        forgotten.resetButton.performClick();
        assertTrue(eventually(() -> backend.server.lastMail("forgot@example.com") != null
                && "passwordResetConfirmation".equals(backend.server.lastMail("forgot@example.com").kind)));

        ChangeForgottenPasswordActivity change = open(backend.server.lastMail("forgot@example.com").link,
                ChangeForgottenPasswordActivity.class);
        change.mPasswordEditText.setText(NEW_PASSWORD);
        change.mPasswordRetypeEditText.setText(NEW_PASSWORD);
        change.saveButton.performClick();
        assertTrue(eventually(() -> canSignIn("forgot@example.com", NEW_PASSWORD)));
    }
}
