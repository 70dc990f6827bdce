/*
 * ButterKnife view binder for RegisterActivity. inject looks up each view by resource id in
 * source, casts it into the matching activity field and wires listeners that call back into the
 * activity; reset clears those fields. Both methods call the BaseActivity binder first, so the
 * base class's views are handled before this class's. Focus changes on the email field go to
 * checkEmail, and clicks on the register button and login link go to registerClick and
 * startLoginActivity.
 */
package de.velleren.connected.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;
import de.velleren.connected.utils.PasswordStrengthTextView;

public class RegisterActivity$$ViewInjector<T extends de.velleren.connected.login.RegisterActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    // findRequiredView throws, with the description text in its message, if the id is missing from
    // the layout, so each field is non-null once inject returns.
    target.mEmailTextView = (TextView) (
        (View) finder.findRequiredView(source, R.id.fragment_new_email, "field 'mEmailTextView'"));
    // One local is reused for the views that also get listeners, since they need a View reference
    // after the field assignment.
    View view;
    view = (View) finder.findRequiredView(source, R.id.fragment_new_email_et, "field 'mEmailEditText' and method 'checkEmail'");
    target.mEmailEditText = (EditText) (view);
    // Both focus gain and focus loss are passed on, and checkEmail decides what to show in each
    // case.
    view.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override public void onFocusChange(View focusedView, boolean hasFocus) {
            target.checkEmail(hasFocus);
          }
        }
    );
    target.mErrorMailTextView = (TextView) (
        (View) finder.findRequiredView(source, R.id.fragment_new_email_error, "field 'mErrorMailTextView'"));
    target.mPasswordTextView = (TextView) (
        (View) finder.findRequiredView(source, R.id.fragment_new_password, "field 'mPasswordTextView'"));
    target.mPasswordEditText = (EditText) (
        (View) finder.findRequiredView(source, R.id.fragment_new_password_et, "field 'mPasswordEditText'"));
    target.mErrorPasswordTextView = (TextView) (
        (View) finder.findRequiredView(source, R.id.fragment_new_password_error, "field 'mErrorPasswordTextView'"));
    target.mPasswordRetypeTextView = (TextView) (
        (View) finder.findRequiredView(source, R.id.fragment_new_password_retype, "field 'mPasswordRetypeTextView'"));
    target.mPasswordRetypeEditText = (EditText) (
        (View) finder.findRequiredView(source, R.id.fragment_new_password_retype_et, "field 'mPasswordRetypeEditText'"));
    target.mErrorPasswordRetypeTextView = (TextView) (
        (View) finder.findRequiredView(source, R.id.fragment_new_password_retype_error, "field 'mErrorPasswordRetypeTextView'"));
    target.mProgressBar = (ProgressBar) (
        (View) finder.findRequiredView(source, R.id.password_progress_bar, "field 'mProgressBar'"));
    target.mPasswordStrengthTextView = (PasswordStrengthTextView) (
        (View) finder.findRequiredView(source, R.id.password_strength_img, "field 'mPasswordStrengthTextView'"));
    view = (View) finder.findRequiredView(source, R.id.fragment_new_register_button, "method 'registerClick'");
    // DebouncingOnClickListener drops clicks that arrive right after an accepted one, which limits
    // duplicate register calls from rapid taps.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.registerClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.register_link_login, "method 'startLoginActivity'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.startLoginActivity();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Only the fields are nulled here; the listeners set in inject stay on the views.
    target.mEmailTextView = null;
    target.mEmailEditText = null;
    target.mErrorMailTextView = null;
    target.mPasswordTextView = null;
    target.mPasswordEditText = null;
    target.mErrorPasswordTextView = null;
    target.mPasswordRetypeTextView = null;
    target.mPasswordRetypeEditText = null;
    target.mErrorPasswordRetypeTextView = null;
    target.mProgressBar = null;
    target.mPasswordStrengthTextView = null;
  }
}
