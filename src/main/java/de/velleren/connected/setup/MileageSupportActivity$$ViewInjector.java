/*
 * Binds MileageSupportActivity's views on top of the base bindings. It looks up the required
 * odometer field and the continue button in the source and stores them on the target. Each text
 * change of the field goes to editTextTextChanged, and each debounced click of the button goes to
 * onButtonContinueClick. reset clears both fields after the base reset, so the target's handlers
 * can use those views only between inject and reset.
 */
package de.velleren.connected.setup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class MileageSupportActivity$$ViewInjector<T extends MileageSupportActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent from the source; the description string names
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.tachoValue, "field 'tachoValue' and method 'editTextTextChanged'");
    target.tachoValue = finder.castView(view, R.id.tachoValue, "field 'tachoValue' and method 'editTextTextChanged'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        target.editTextTextChanged(sequence);
      }
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      }
      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
    view = finder.findRequiredView(source, R.id.options_button_continue, "field 'buttonContinue' and method 'onButtonContinueClick'");
    target.buttonContinue = finder.castView(view, R.id.options_button_continue, "field 'buttonContinue' and method 'onButtonContinueClick'");
    // DebouncingOnClickListener collapses rapid repeated clicks into one call, which backs up the
    // dialog check in onButtonContinueClick.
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
    super.reset(target);

    target.tachoValue = null;
    target.buttonContinue = null;
  }
}
