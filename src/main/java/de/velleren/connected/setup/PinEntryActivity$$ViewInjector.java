/*
 * Binds PinEntryActivity's views after the base activity's bindings. It looks up the continue
 * button and the PIN field by id, stores them in the activity's fields, and forwards debounced
 * button clicks to buttonConnectClick and each text change to editTextTextChanged. reset clears
 * the same two fields after the base reset, so the activity holds no view references once unbound.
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
import de.velleren.connected.R;

public class PinEntryActivity$$ViewInjector<T extends PinEntryActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with this description when the id is missing from the inflated
    // layout, instead of leaving a null field.
    view = (View) finder.findRequiredView(source, R.id.pairingPinButtonContinue, "field 'buttonContinue' and method 'buttonConnectClick'");
    target.buttonContinue = (Button) (view);
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not start the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.buttonConnectClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.pairingPinEditTextPairingPin, "field 'editTextPairingPin' and method 'editTextTextChanged'");
    target.editTextPairingPin = (EditText) (view);
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
        CharSequence s, int start, int before, int count
        ) {
        // Only onTextChanged forwards anything. It passes the full current text rather than the
        // changed range, so validation always sees the whole PIN.
        target.editTextTextChanged(s);
      }

      @Override public void beforeTextChanged(
        CharSequence s, int start, int count, int after
      ) {
      }

      @Override public void afterTextChanged(
        Editable s
      ) {
      }
    });
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Runs after the base reset and nulls only the fields this injector set.
    target.buttonContinue = null;
    target.editTextPairingPin = null;
  }
}
