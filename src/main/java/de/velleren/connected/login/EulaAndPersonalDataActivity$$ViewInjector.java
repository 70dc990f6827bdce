/*
 * Wires the views and listeners of EulaAndPersonalDataActivity for ButterKnife, then clears the
 * view fields again on reset. The inject method lets the base class bind its own views first. It
 * then looks up seven views, stores six of them in the activity's fields and attaches listeners
 * that forward events to the activity's methods. The description strings name the field or method
 * a view belongs to, so that a failed lookup can report it.
 */
package de.velleren.connected.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class EulaAndPersonalDataActivity$$ViewInjector<T extends EulaAndPersonalDataActivity> extends BaseActivity$$ViewInjector<T> {
  /**
   * Each findRequiredView call needs the view to be present in the source; ButterKnife raises an
   * error carrying the description string if it is not. castView then casts the found view to the
   * field's declared type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, 2131427520, "field 'eulaCheckBox' and method 'checkEula'");
    target.eulaCheckBox = finder.castView(view, 2131427520, "field 'eulaCheckBox'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // Both arguments are ignored: checkEula reads the current state of both boxes itself, so
        // the event itself carries nothing it needs.
        @Override public void onCheckedChanged(
            CompoundButton p0,
            boolean p1
        ) {
          target.checkEula();
        }
      });
    view = finder.findRequiredView(source, 2131427522, "field 'personalDataCheckBox' and method 'checkPersonal'");
    target.personalDataCheckBox = finder.castView(view, 2131427522, "field 'personalDataCheckBox'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // Same pattern as the EULA box: checkPersonal recomputes the accept button state from both
        // checkboxes.
        @Override public void onCheckedChanged(
            CompoundButton p0,
            boolean p1
        ) {
          target.checkPersonal();
        }
      });
    view = finder.findRequiredView(source, 2131427521, "field 'eulaCheckBoxTextView' and method 'clickOnEulaLink'");
    target.eulaCheckBoxTextView = finder.castView(view, 2131427521, "field 'eulaCheckBoxTextView'");
    // ButterKnife's DebouncingOnClickListener drops further clicks that arrive before it re-arms,
    // so a fast double tap opens the web page only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickOnEulaLink();
        }
      });
    view = finder.findRequiredView(source, 2131427523, "field 'personalDataCheckBoxTextView' and method 'clickOnDataUsageLink'");
    target.personalDataCheckBoxTextView = finder.castView(view, 2131427523, "field 'personalDataCheckBoxTextView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickOnDataUsageLink();
        }
      });
    view = finder.findRequiredView(source, 2131427525, "field 'eulaOk' and method 'onAccept'");
    target.eulaOk = finder.castView(view, 2131427525, "field 'eulaOk'");
    // Debouncing matters most here, because onAccept starts a network request and shows a dialog
    // each time it runs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAccept();
        }
      });
    view = finder.findRequiredView(source, 2131427519, "field 'termsAndConditionsId'");
    target.termsAndConditionsId = finder.castView(view, 2131427519, "field 'termsAndConditionsId'");
    // This view only gets a click listener and is never stored in a field, so reset below has
    // nothing to clear for it.
    view = finder.findRequiredView(source, 2131427524, "method 'onCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCancel();
        }
      });
  }

  /**
   * Nulls exactly the six fields assigned in inject, after the base class has cleared its own.
   */
  @Override public void reset(T target) {
    super.reset(target);
    target.eulaCheckBox = null;
    target.personalDataCheckBox = null;
    target.eulaCheckBoxTextView = null;
    target.personalDataCheckBoxTextView = null;
    target.eulaOk = null;
    target.termsAndConditionsId = null;
  }
}
