/*
 * Binds three views of the activity's layout by id into its fields and routes clicks on the reset
 * button to resetPassword. inject first lets the base injector bind its own views, and
 * findRequiredView fails with the given description when an id is missing. reset clears the same
 * three fields so a finished activity holds no view references.
 */
package de.velleren.connected.login;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

/**
 * Binds the e-mail field, its error text and the reset button of ForgottenPasswordActivity.
 */
public class ForgottenPasswordActivity$$ViewInjector<T extends ForgottenPasswordActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.forgotten_password_email, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.forgotten_password_email, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.forgotten_password_error_mail, "field 'errorMailTextView'");
    target.errorMailTextView = finder.castView(view, R.id.forgotten_password_error_mail, "field 'errorMailTextView'");
    view = finder.findRequiredView(source, R.id.forgotten_password_button, "field 'resetButton' and method 'resetPassword'");
    target.resetButton = finder.castView(view, R.id.forgotten_password_button, "field 'resetButton' and method 'resetPassword'");
    // The debouncing listener drops further clicks that arrive while one is being handled, so a
    // rapid double tap does not send two reset requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.resetPassword();
      }
    });
  }

  /**
   * Calls the base reset first, then nulls exactly the fields that inject set.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.emailEditText = null;
    target.errorMailTextView = null;
    target.resetButton = null;
  }
}
