/*
 * Butter Knife binder for ChangePasswordActivity. inject binds the base activity's views through
 * super, then looks up each required view by id in source, casts it to its field's type, and
 * routes clicks on the OK view to savePassword. reset first clears the base bindings through super
 * and then nulls the same seven fields, so the activity drops its view references.
 */
package de.velleren.connected.useraccount;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;
import de.velleren.connected.utils.PasswordStrengthTextView;
import de.velleren.connected.utils.ToolbarExtraView;

public class ChangePasswordActivity$$ViewInjector<T extends ChangePasswordActivity> extends BaseActivity$$ViewInjector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // The description names the field and method, so a view missing from the layout is
        // reported in terms of the activity's members.
        view = (View) finder.findRequiredView(source, R.id.change_password_ok, "field 'mChangePasswordOk' and method 'savePassword'");
        target.mChangePasswordOk = (ToolbarExtraView) (view);
        // A debouncing listener ignores rapid repeat taps, so a double tap does not start
        // savePassword twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.savePassword();
            }
        });

        // view is reused for every lookup; each cast must match the widget type declared in the
        // layout, or a ClassCastException is thrown here.
        view = (View) finder.findRequiredView(source, R.id.change_password_old, "field 'mChangePasswordOld'");
        target.mChangePasswordOld = (EditText) (view);

        view = (View) finder.findRequiredView(source, R.id.change_password_new, "field 'mChangePasswordNew'");
        target.mChangePasswordNew = (EditText) (view);

        view = (View) finder.findRequiredView(source, R.id.change_password_repeat, "field 'mChangePasswordRepeat'");
        target.mChangePasswordRepeat = (EditText) (view);

        view = (View) finder.findRequiredView(source, R.id.password_error, "field 'mErrorChangePasswordRepeat'");
        target.mErrorChangePasswordRepeat = (TextView) (view);

        view = (View) finder.findRequiredView(source, R.id.progress_horizontal, "field 'mProgressBar'");
        target.mProgressBar = (ProgressBar) (view);

        view = (View) finder.findRequiredView(source, R.id.password_strength, "field 'mPasswordStrengthTextView'");
        target.mPasswordStrengthTextView = (PasswordStrengthTextView) (view);
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        target.mChangePasswordOk = null;
        target.mChangePasswordOld = null;
        target.mChangePasswordNew = null;
        target.mChangePasswordRepeat = null;
        target.mErrorChangePasswordRepeat = null;
        target.mProgressBar = null;
        target.mPasswordStrengthTextView = null;
    }
}
