/*
 * Wires ChangeEmailActivity's views once the base class has done its own bindings. inject looks up
 * the e-mail field and the error text by id into the activity's fields, and routes confirm-button
 * clicks to changeEmailClick; reset drops the two field references again.
 */
package de.velleren.connected.useraccount;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

/**
 * Binds the e-mail field, the error text and the confirm button after the base class bindings.
 */
public class ChangeEmailActivity$$ViewInjector<T extends ChangeEmailActivity>
    extends BaseActivity$$ViewInjector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.change_email, "field 'mChangeEmail'");
    target.mChangeEmail = finder.castView(view, R.id.change_email, "field 'mChangeEmail'");
    view = finder.findRequiredView(source, R.id.change_email_error, "field 'changeEmailError'");
    target.changeEmailError = finder.castView(view, R.id.change_email_error, "field 'changeEmailError'");
    // The button is looked up only to attach the click listener; no field keeps it, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.change_email_confirm_button, "method 'changeEmailClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.changeEmailClick();
          }
        });
  }

  @Override
  public void reset(T target) {
    super.reset(target);

    target.mChangeEmail = null;
    target.changeEmailError = null;
  }
}
