/*
 * Checks the password change screen's OK button and its save against the backend. The button stays
 * disabled for a wrong old password, for a new password the strength meter rejects, or for a
 * repeat that differs, and this holds even when the old password is typed last. With all three
 * right, OK saves and finishes the screen. The new password then becomes the persisted credential,
 * and the backend accepts a login with it.
 */
package de.velleren.connected.useraccount;

import de.velleren.common.library.model.request.LoginRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.velleren.connected.useraccount.SignedInUser.PASSWORD;
import static de.velleren.connected.useraccount.SignedInUser.accounts;
import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Changing the password: OK needs the right old password and a strong, repeated new one. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    /**
     * A new password the strength meter accepts; PASSWORD is the one the rule's user was
     * registered with.
     */
    static final String NEW_PASSWORD = "Nova#2016Pass!x";

    @Rule
    public final BackendWithUser backend = new BackendWithUser("dora@example.com", "Dora");

    ChangePasswordActivity activity;

    @Before
    public void open() throws Exception {
        activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    /**
     * Fills old, new and repeat in this fixed order; each setText can re-evaluate whether OK is
     * enabled.
     */
    void type(String old, String password, String repeat) {
        activity.mChangePasswordOld.setText(old);
        activity.mChangePasswordNew.setText(password);
        activity.mChangePasswordRepeat.setText(repeat);
    }

    @Test
    public void wrongOldPasswordOrWeakNewOneKeepsOkDisabled() {
        type("wrong-password", NEW_PASSWORD, NEW_PASSWORD);
        assertFalse(activity.mChangePasswordOk.isEnabled());
        type(PASSWORD, "abc", "abc");
        assertFalse(activity.mPasswordStrengthTextView.isPasswordOk());
        assertFalse(activity.mChangePasswordOk.isEnabled());
        // A repeat that differs by a single trailing character must still keep OK disabled.
        type(PASSWORD, NEW_PASSWORD, NEW_PASSWORD + "?");
        assertFalse(activity.mChangePasswordOk.isEnabled());
    }

    @Test
    public void mismatchedRepeatKeepsOkDisabledWhenOldPasswordIsTypedLast() {
        // The fields are typed in a different order, new and repeat first, so the enabling check
        // is also exercised when the old password changes last.
        activity.mChangePasswordNew.setText(NEW_PASSWORD);
        activity.mChangePasswordRepeat.setText(NEW_PASSWORD + "?");
        activity.mChangePasswordOld.setText(PASSWORD);
        assertFalse(activity.mChangePasswordOk.isEnabled());
    }

    @Test
    public void strongNewPasswordIsSavedAndSignsIn() {
        type(PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        assertTrue(activity.mPasswordStrengthTextView.isPasswordOk());
        assertTrue(activity.mChangePasswordOk.isEnabled());
        activity.mChangePasswordOk.performClick();
        assertTrue(eventually(activity::isFinishing));
        // The new password must replace the persisted one, so the app's later sign-ins use it.
        assertEquals(NEW_PASSWORD, accounts().getPersistedCredentials().getPassword());
        assertNotNull(await(accounts().callLogin(new LoginRequest("dora@example.com", NEW_PASSWORD))));
    }
}
