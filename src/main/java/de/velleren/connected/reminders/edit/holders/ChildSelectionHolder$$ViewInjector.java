/*
 * Extends the base injector for checkbox rows: after the title is bound, it binds the checkbox and
 * sends every change in its checked state to changeChecked. reset clears the base field first and
 * then the checkbox.
 */
package de.velleren.connected.reminders.edit.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class ChildSelectionHolder$$ViewInjector<T extends de.velleren.connected.reminders.edit.holders.ChildSelectionHolder> extends de.velleren.connected.reminders.edit.holders.BaseServiceTypeHolder$$ViewInjector<T> {

	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Binds the inherited title field first, because changeChecked colours that view.
    super.inject(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.servicesCheckBox, "field 'checkBox' and method 'changeChecked'");
    target.checkBox = (CheckBox) view;
    ((CompoundButton)view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton button,
          boolean checked
        ) {
          // Fires for user taps and for setChecked calls from the adapter alike.
          target.changeChecked(checked);
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.checkBox = null;
  }
}
