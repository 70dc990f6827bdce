/*
 * Robolectric tests drive the sign-in screen against the stub server of the BackendWithUser rule,
 * using the SignedInUser helpers accounts, await and eventually. Before each test, open() builds a
 * fresh LoginActivity. A test seeds an account with register, types credentials through signIn,
 * then checks the latest toast, the intent the screen started, or the persisted credentials.
 * firstSignInOpensTheTerms carries a first sign-in on to a built TermsAndConditionsActivity, so
 * two tests share that path and then part at Accept or Cancel. readTopDown and hideWhatIsTyped are
 * static checks that the sign-in and registration screens both use.
 */
package de.velleren.connected.login;

import static de.velleren.connected.useraccount.SignedInUser.PASSWORD;
import static de.velleren.connected.useraccount.SignedInUser.accounts;
import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.account.AccountCreateRequest;
import de.velleren.connected.R;
import de.velleren.connected.setup.PinEntryActivity;
import de.velleren.connected.useraccount.BackendWithUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * Signing in: the fields, the errors the screen handles and the route after a first sign-in (the
 * terms, whose Accept unlocks once they are read; the EULA screen's OK once both boxes are ticked).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser();

    LoginActivity login;

    @Before
    public void open() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the view fields are bound
        // before any test reads them.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Creates the account through accounts() with the shared PASSWORD, so callers sign in with
     * that same constant.
     */
    static void register(BackendServer backend, String mail, boolean activate) {
        AccountCreateRequest create = new AccountCreateRequest();
        create.setMail(mail);
        create.setName(mail.substring(0, mail.indexOf('@')));
        create.setPassword(PASSWORD);
        await(accounts().callCreateUser(create));
        if (activate) {
            // The activation code comes from the last mail the stub server holds for this address,
            // so this only works after callCreateUser has been awaited.
            await(accounts().callActivate(backend.lastMail(mail).code));
        }
    }

    void signIn(String mail, String password) {
        login.emailEditText.setText(mail);
        login.passwordEditText.setText(password);
        // Fails the test early if filling both fields does not enable sign-in.
        assertTrue(login.signInButton.isEnabled());
        login.signInButton.performClick();
    }

    boolean toastShows(int text) {
        String expected = login.getString(text);
        // String.valueOf turns a missing toast (null) into "null", so polling before any toast
        // appears compares safely instead of throwing.
        return eventually(() -> expected.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Each view sits below the one before it on the screen. */
    static void readTopDown(View... views) {
        // Only the last view is awaited; once it is laid out, the earlier ones are read as they
        // stand.
        assertTrue(eventually(views[views.length - 1]::isLaidOut));
        int[] at = new int[2];
        // Starting at -1 lets a view at y=0 pass; the strict > fails two views on the same row,
        // e.g. tops 40 then 40.
        int above = -1;
        for (View view : views) {
            view.getLocationInWindow(at);
            assertTrue(at[1] > above);
            above = at[1];
        }
    }

    /** The fields show dots, not what is typed. */
    static void hideWhatIsTyped(TextView... fields) {
        for (TextView field : fields) {
            assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    @Test
    public void signInAndRegistrationReadEmailFirstAndHidePasswords() {
        readTopDown(login.emailTextView, login.emailEditText, login.passwordTextView, login.passwordEditText);
        hideWhatIsTyped(login.passwordEditText);

        // The click only records an intent; getNextStartedActivity takes it, and the registration
        // screen is built from it so it starts as the app would start it.
        login.findViewById(R.id.start_register_activity).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        readTopDown(register.mEmailTextView, register.mEmailEditText, register.mPasswordTextView,
                register.mPasswordEditText, register.mPasswordRetypeTextView, register.mPasswordRetypeEditText);
        hideWhatIsTyped(register.mPasswordEditText, register.mPasswordRetypeEditText);
    }

    @Test
    public void wrongPasswordIsReported() {
        // The account is activated, so the only thing wrong at sign-in is the password.
        register(backend.server, "wrong@example.com", true);
        signIn("wrong@example.com", "Wrong#2015pass");
        assertTrue(toastShows(R.string.wrong_password_or_acc_not_exists));
        // A failed sign-in must not start any screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void inactiveAccountIsReported() {
        // Left inactive but signed in with the right password, so only the activation state can
        // cause the toast.
        register(backend.server, "sleepy@example.com", false);
        signIn("sleepy@example.com", PASSWORD);
        assertTrue(toastShows(R.string.account_inactive));
    }

    /** The login kept for the next start does not hold the password as typed. */
    @Test
    public void theKeptLoginHidesThePassword() {
        register(backend.server, "kept@example.com", true);
        signIn("kept@example.com", PASSWORD);
        // Credentials are persisted asynchronously, so this waits for them before the stored form
        // is read.
        assertTrue(eventually(() -> accounts().getPersistedCredentials() != null));
        assertFalse(AccountManager.getPreferences(login).getString("lcred", null).contains(PASSWORD));
        // The raw preference string under "lcred" lacks the password, yet the accounts API still
        // returns it as typed, so the two must differ in form.
        assertEquals(PASSWORD, accounts().getPersistedCredentials().getPassword());
    }

    /** Signs mail in for the first time: the screen asks for the terms; the terms screen with their text. */
    TermsAndConditionsActivity firstSignInOpensTheTerms(String mail) {
        register(backend.server, mail, true);
        signIn(mail, PASSWORD);
        // A one-element array lets the lambda keep the intent, because getNextStartedActivity
        // consumes it and a second call would not return it.
        final Intent[] next = new Intent[1];
        assertTrue(eventually(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null));
        assertEquals(TermsAndConditionsActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(mail, accounts().getPersistedCredentials().getLogin());

        // Only create() runs here, so Accept can be checked before start, resume or any layout.
        ActivityController<TermsAndConditionsActivity> created = Robolectric.buildActivity(TermsAndConditionsActivity.class, next[0]).create();
        // Accept as the screen starts, before a layout pass can unlock it
        assertFalse(created.get().acceptButton.isEnabled());
        // The remaining lifecycle steps run in order; postCreate gets null because there is no
        // saved state.
        final TermsAndConditionsActivity terms = created.start().postCreate(null).resume().visible().get();
        // The terms text loads after the screen starts, so callers get the screen only once the
        // text is in place.
        assertTrue(eventually(() -> terms.termsAndConditionsText.getText().length() > 0));
        return terms;
    }

    @Test
    public void firstSignInAsksForTheTermsWhichThenLeadToPinEntry() {
        final TermsAndConditionsActivity terms = firstSignInOpensTheTerms("first@example.com");
        // the text fits the screen: Accept unlocks once it is laid out
        assertTrue(eventually(terms.acceptButton::isEnabled));
        // Accept must lead on to PIN entry.
        terms.acceptButton.performClick();
        final Intent[] next = new Intent[1];
        assertTrue(eventually(() -> (next[0] = shadowOf(terms).getNextStartedActivity()) != null));
        assertEquals(PinEntryActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void decliningTheTermsSignsOutAndLeadsBackToSignIn() {
        final TermsAndConditionsActivity terms = firstSignInOpensTheTerms("nope@example.com");
        // Cancel declines the terms.
        terms.findViewById(R.id.cancel_t_c_button).performClick();
        final Intent[] next = new Intent[1];
        assertTrue(eventually(() -> (next[0] = shadowOf(terms).getNextStartedActivity()) != null));
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // Masking checks that both NEW_TASK and CLEAR_TASK are set while ignoring any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next[0].getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The persisted credentials remain but lose their password, which is how the test sees the
        // sign-out.
        assertNull(accounts().getPersistedCredentials().getPassword());
    }

    /** Nothing starts the EULA screen: built as it is, its OK waits for both boxes. */
    @Test
    public void eulaOkUnlocksOnlyWithBothBoxesTicked() {
        // Built with no intent, since the test reaches the screen directly.
        EulaAndPersonalDataActivity eula = Robolectric.buildActivity(EulaAndPersonalDataActivity.class).setup().get();
        assertFalse(eula.eulaOk.isEnabled());
        eula.eulaCheckBox.performClick();
        // One box alone leaves OK disabled; only the order EULA then personal data is exercised.
        assertFalse(eula.eulaOk.isEnabled());
        eula.personalDataCheckBox.performClick();
        assertTrue(eula.eulaOk.isEnabled());
    }
}
