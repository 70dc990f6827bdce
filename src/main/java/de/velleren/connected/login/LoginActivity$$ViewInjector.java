/*
 * Binds LoginActivity's view fields and listeners to views found through a ButterKnife Finder, and
 * later clears those fields. inject runs the base class binding first. It then looks up each
 * required view by resource id, stores most of them in the activity's package-visible fields, and
 * attaches listeners that forward focus changes and clicks to the activity's checkEmail, logIn,
 * startRegisterActivity and startForgottenPasswordActivity methods. reset undoes only the field
 * assignments, after the base reset.
 */
package de.velleren.connected.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class LoginActivity$$ViewInjector<T extends LoginActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T activity, Object source) {
    super.inject(finder, activity, source);

    View view;
    // The email view is both stored and given a listener, so it is fetched once into the shared
    // local and reused. The description string appears only in the error findRequiredView raises
    // when the id is missing from source.
    view = finder.findRequiredView(source, 2131427594, "field 'emailEditText' and method 'checkEmail'");
    activity.emailEditText = finder.castView(view, 2131427594, "field 'emailEditText' and method 'checkEmail'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(
          android.view.View focusedView,
          boolean hasFocus
      ) {
        // The focus flag passes straight through: checkEmail validates only when focus leaves the
        // field and clears the error state when focus arrives.
        activity.checkEmail(hasFocus);
      }
    });
    activity.passwordEditText = finder.findRequiredView(source, 2131427596, "field 'passwordEditText'");
    activity.errorMailTextView = finder.findRequiredView(source, 2131427563, "field 'errorMailTextView'");
    activity.errorPasswordTextView = finder.findRequiredView(source, 2131427477, "field 'errorPasswordTextView'");
    activity.emailTextView = finder.findRequiredView(source, 2131427593, "field 'emailTextView'");
    activity.passwordTextView = finder.findRequiredView(source, 2131427595, "field 'passwordTextView'");
    view = finder.findRequiredView(source, 2131427599, "field 'signInButton' and method 'logIn'");
    activity.signInButton = finder.castView(view, 2131427599, "field 'signInButton' and method 'logIn'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, so a quick double tap triggers one logIn call.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          activity.logIn();
        }
      });
    activity.wsSpinner = finder.findRequiredView(source, 2131427601, "field 'wsSpinner'");
    // This view and the next get click handlers only; the activity keeps no field for them, so
    // reset has nothing of theirs to clear.
    view = finder.findRequiredView(source, 2131427600, "method 'startRegisterActivity'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          activity.startRegisterActivity();
        }
      });
    view = finder.findRequiredView(source, 2131427598, "method 'startForgottenPasswordActivity'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          activity.startForgottenPasswordActivity();
        }
      });
  }

  /**
   * Nulls only the stored view references; the listeners attached in inject are not removed from
   * the views.
   */
  @Override public void reset(T activity) {
    super.reset(activity);

    activity.emailEditText = null;
    activity.passwordEditText = null;
    activity.errorMailTextView = null;
    activity.errorPasswordTextView = null;
    activity.emailTextView = null;
    activity.passwordTextView = null;
    activity.signInButton = null;
    activity.wsSpinner = null;
  }
}
