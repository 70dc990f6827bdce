package de.velleren.connected.login;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

/**
 * Binds the CheckTerms view fields from the activity's layout.
 */
public class CheckTerms$$ViewInjector<T extends CheckTerms> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The terms checkbox also gets a change listener, so the error state is reset whenever it is
    // toggled.
    view = finder.a(source, 2131428068, "field 'mTermsCheckBox' and method 'termsChanged'");
    target.mTermsCheckBox = finder.a(view);
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            target.termsChanged();
          }
        });
    view = finder.a(source, 2131428071, "field 'mNewsletterCheckBox'");
    target.mNewsletterCheckBox = finder.a(view);
    view = finder.a(source, 2131428069, "field 'mTermsCheckBoxTextView'");
    target.mTermsCheckBoxTextView = finder.a(view);
    view = finder.a(source, 2131428070, "field 'termsErrorTextView'");
    target.termsErrorTextView = finder.a(view);
  }

  /**
   * Drops the view references so the target no longer holds them.
   */
  @Override public void reset(T target) {
    target.mTermsCheckBox = null;
    target.mNewsletterCheckBox = null;
    target.mTermsCheckBoxTextView = null;
    target.termsErrorTextView = null;
  }
}
