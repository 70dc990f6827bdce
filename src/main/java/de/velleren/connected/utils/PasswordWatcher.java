/*
 * A text watcher that rescores the password after every edit. It sets the progress bar to the
 * score and picks a red or green progress drawable. It switches the strength label to error or ok
 * mode, and isPasswordOk delegates to that label.
 */
package de.velleren.connected.utils;

import android.text.Editable;
import android.widget.ProgressBar;

import de.velleren.connected.R;
import timber.log.Timber;

public class PasswordWatcher extends SimpleTextWatcher {

    private ProgressBar mProgressBar;
    protected PasswordStrengthTextView mPasswordStrengthTextView;

    public PasswordWatcher(PasswordStrengthTextView PasswordStrengthTextView, ProgressBar progressBar){
        mPasswordStrengthTextView = PasswordStrengthTextView;
        mProgressBar = progressBar;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int progress = PasswordStrengthUtil.checkPasswordStrength(s.toString());
        Timber.d(String.valueOf(progress));
        mProgressBar.setProgress(progress);
        // The threshold includes 40. A score of exactly 40 stays in error mode even though the
        // label text for 40 reads good.
        if (progress <= 40) {
            mProgressBar.setProgressDrawable(mProgressBar.getResources().getDrawable(R.drawable.progress_bar_states));
            mPasswordStrengthTextView.setModeError(progress);
        } else {
            mProgressBar.setProgressDrawable(mProgressBar.getResources().getDrawable(R.drawable.progress_bar_states_green));
            mPasswordStrengthTextView.setModeOk(progress);
        }
        // A zero score still leaves the bar showing 10, while the label reads not met.
        if (progress == 0) {
            mProgressBar.setProgress(10);
        }
    }

    public boolean isPasswordOk(){
        return mPasswordStrengthTextView.isPasswordOk();
    }

}
