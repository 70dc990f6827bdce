/*
 * Binds the activity's VIN text field and continue button, after the base class has done its own
 * binding. It forwards text changes to editTextChanged and button clicks to onButtonContinueClick,
 * and reset clears both references again.
 */
package de.velleren.connected.setup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class ManualVinEntryActivity$$ViewInjector<T extends ManualVinEntryActivity> extends BaseActivity$$ViewInjector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Only onTextChanged forwards the new text; the before and after callbacks stay empty, so the
    // activity's check runs once per change.
    view = (View) finder.findRequiredView(source, 2131427603, "field 'etVin' and method 'editTextChanged'");
    target.etVin = (EditText) (view);
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        target.editTextChanged(sequence);
      }

      @Override public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable editable) {
      }
    });
    view = (View) finder.findRequiredView(source, 2131427604, "field 'buttonContinue' and method 'onButtonContinueClick'");
    target.buttonContinue = (Button) (view);
    // DebouncingOnClickListener ignores clicks that follow too soon after a handled one, which
    // limits repeated taps starting continueIdent twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onButtonContinueClick(clickedView);
        }
      });
  }

  @Override public void reset(T target) {
    // The base reset runs first; then both view references are nulled so the activity holds no
    // views after unbinding.
    super.reset(target);

    target.etVin = null;
    target.buttonContinue = null;
  }
}
