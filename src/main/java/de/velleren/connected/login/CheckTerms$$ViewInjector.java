/*
 * Wires the terms screen's views into a CheckTerms instance. inject looks up four required views
 * by resource id, stores them in the target's fields and adds a checked-change listener to the
 * terms checkbox. reset clears those fields again.
 */
package de.velleren.connected.login;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

public class CheckTerms$$ViewInjector<T extends CheckTerms> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only ends up in the failure message when the required view is missing
    // from the source.
    view = finder.findRequiredView(source, 2131428068, "field 'mTermsCheckBox' and method 'termsChanged'");
    target.mTermsCheckBox = finder.castView(view, 2131428068, "field 'mTermsCheckBox' and method 'termsChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          // Fires on both checking and unchecking, so termsChanged runs on every toggle of the
          // box.
          @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            target.termsChanged();
          }
        });
    view = finder.findRequiredView(source, 2131428071, "field 'mNewsletterCheckBox'");
    target.mNewsletterCheckBox = finder.castView(view, 2131428071, "field 'mNewsletterCheckBox'");
    view = finder.findRequiredView(source, 2131428069, "field 'mTermsCheckBoxTextView'");
    target.mTermsCheckBoxTextView = finder.castView(view, 2131428069, "field 'mTermsCheckBoxTextView'");
    view = finder.findRequiredView(source, 2131428070, "field 'termsErrorTextView'");
    target.termsErrorTextView = finder.castView(view, 2131428070, "field 'termsErrorTextView'");
  }

  /**
   * Nulls each field that inject set; the listener added in inject is left on the checkbox.
   */
  @Override public void reset(T target) {
    target.mTermsCheckBox = null;
    target.mNewsletterCheckBox = null;
    target.mTermsCheckBoxTextView = null;
    target.termsErrorTextView = null;
  }
}
