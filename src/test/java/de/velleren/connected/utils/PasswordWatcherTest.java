/*
 * Feeds passwords to a PasswordWatcher as if they had been typed, and checks the label text it
 * sets and its ok flag against the scores PasswordStrengthUtil gives.
 */
package de.velleren.connected.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.ProgressBar;

import de.velleren.connected.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The strength meter that change-password and registration rest on: only above 40 is ok. */
@RunWith(RobolectricTestRunner.class)
public class PasswordWatcherTest {

    final Context context = RuntimeEnvironment.getApplication();
    final PasswordStrengthTextView label = new PasswordStrengthTextView(context);
    final PasswordWatcher watcher = new PasswordWatcher(label, new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal));

    /**
     * Calls afterTextChanged directly, so no EditText is needed, then reads back the text the
     * watcher put on the label.
     */
    String rate(String password) {
        watcher.afterTextChanged(new SpannableStringBuilder(password));
        return label.getText().toString();
    }

    @Test
    public void shortPasswordsAreWeakAndStrongOnesOk() {
        assertEquals(context.getString(R.string.password_not_met_requirements), rate(""));
        assertFalse(watcher.isPasswordOk());
        assertEquals(context.getString(R.string.password_not_met_requirements), rate("abc"));
        assertFalse(watcher.isPasswordOk());
        // The scores 29 and 47 fix where the two checked passwords fall: 29 gives the weak label
        // and no ok flag, and 47 gives the good label with the ok flag set.
        assertEquals(29, PasswordStrengthUtil.checkPasswordStrength("Abcdefg1"));
        assertEquals(context.getString(R.string.password_weak), rate("Abcdefg1"));
        assertFalse(watcher.isPasswordOk());
        assertEquals(47, PasswordStrengthUtil.checkPasswordStrength("Passw0rd"));
        assertEquals(context.getString(R.string.password_good), rate("Passw0rd"));
        assertTrue(watcher.isPasswordOk());
        // Rating a short password after a good one clears the flag again, so isPasswordOk follows
        // the last text rather than the best one.
        rate("abc");
        assertFalse(watcher.isPasswordOk());
    }
}
