/*
 * A TextView that shows a password strength label and keeps a mode: 0 before any call, 10 for ok
 * and 20 for error. setModeOk and setModeError change color, selected state and icon only when the
 * mode actually changes. Both then set the text from the progress value. isPasswordOk reports
 * whether the last mode set was ok.
 */
package de.velleren.connected.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import de.velleren.connected.R;

public class PasswordStrengthTextView extends TextView {

    private int mode = 0;

    public PasswordStrengthTextView(Context context) {
        super(context);
        init();
    }

    public PasswordStrengthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordStrengthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public PasswordStrengthTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setTextColor(getResources().getColor(R.color.primary_text));
    }

    /**
     * When already in error mode, only the text is refreshed; color, selection and icon are left
     * as they are.
     */
    public void setModeError(int progress){
        if (mode != 20) {
            checkForIcon();
            setTextColor(getResources().getColor(R.color.accent));
            // Selected state mirrors the mode: false for error, true for ok.
            setSelected(false);
            mode = 20;
        }
        setProgressText(progress);
    }

    public void setModeOk(int progress){
        if (mode != 10) {
            checkForIcon();
            setTextColor(getResources().getColor(R.color.green));
            setSelected(true);
            mode = 10;
        }
        setProgressText(progress);
    }

    private void setProgressText(int progress){
        // Zero shows not met; 1-39 weak, 40-59 good, 60-79 strong; 80 and above very strong.
        if (progress == 0) {
            setText(R.string.password_not_met_requirements);
        } else if (progress > 0 && progress < 40) {
            setText(R.string.password_weak);
        } else if (progress >= 40 && progress < 60) {
            setText(R.string.password_good);
        } else if (progress >= 60 && progress < 80) {
            setText(R.string.password_strong);
        } else {
            // Negative progress values also land here, because every earlier branch needs zero or
            // more.
            setText(R.string.password_very_strong);
        }
    }

    /**
     * Adds the right-hand info icon only on the first switch away from mode 0; later switches keep
     * it.
     */
    private void checkForIcon(){
        if (mode == 0) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_actionbar_info), null);
        }
    }

    /**
     * True only when the most recent mode call was setModeOk.
     */
    public boolean isPasswordOk(){
        return mode == 10;
    }
}
