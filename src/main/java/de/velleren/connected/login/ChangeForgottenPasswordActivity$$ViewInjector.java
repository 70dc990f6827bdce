/*
 * Butter Knife view binder for the forgotten-password screen. inject binds the base class views
 * first, then looks up each required view by id in the source, casts it and assigns it to the
 * target's field. The save button also gets a click listener that calls saveChangedPassword. reset
 * clears the same fields after the base class reset, so the target stops holding its views.
 */
package de.velleren.connected.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;
import de.velleren.connected.utils.ToolbarExtraView;

public class ChangeForgottenPasswordActivity$$ViewInjector<T extends ChangeForgottenPasswordActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = (View) finder.findRequiredView(source, R.id.save, "field 'saveButton' and method 'saveChangedPassword'");
    target.saveButton = (Button) (view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.saveChangedPassword();
        }
      });
    // Each cast must match the layout's widget type, or binding fails with a ClassCastException.
    target.mPasswordEditText = (EditText) ((View) finder.findRequiredView(source, R.id.password, "field 'mPasswordEditText'"));
    target.mPasswordRetypeEditText = (EditText) ((View) finder.findRequiredView(source, R.id.password_retype, "field 'mPasswordRetypeEditText'"));
    target.mPasswordStrengthTextView = (TextView) ((View) finder.findRequiredView(source, R.id.password_strength, "field 'mPasswordStrengthTextView'"));
    target.mProgressBar = (ProgressBar) ((View) finder.findRequiredView(source, R.id.strength_bar, "field 'mProgressBar'"));
    target.mErrorPasswordTextView = (TextView) ((View) finder.findRequiredView(source, R.id.error_password, "field 'mErrorPasswordTextView'"));
    target.mErrorPasswordRetypeTextView = (TextView) ((View) finder.findRequiredView(source, R.id.error_password_retype, "field 'mErrorPasswordRetypeTextView'"));
    target.toolBarCheckOk = (ToolbarExtraView) ((View) finder.findRequiredView(source, R.id.toolbar_check_ok, "field 'toolBarCheckOk'"));
  }

  /**
   * Must mirror inject: every field bound there is set to null here.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.saveButton = null;
    target.mPasswordEditText = null;
    target.mPasswordRetypeEditText = null;
    target.mPasswordStrengthTextView = null;
    target.mProgressBar = null;
    target.mErrorPasswordTextView = null;
    target.mErrorPasswordRetypeTextView = null;
    target.toolBarCheckOk = null;
  }
}
