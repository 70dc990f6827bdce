/*
 * Binds the adapter's name field, delete button and toolbar extra view from the given source and
 * wires their listeners. Every text change in the field calls changeServiceName, and a click on
 * the delete button calls clickDeleteServiceName. reset clears the same three fields. Each lookup
 * uses findRequiredView, so a missing id stops injection with an error naming the field.
 */
package de.velleren.connected.reminders.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.R;
import de.velleren.connected.utils.ToolbarExtraView;

public class ServicesSearchAdapter$$ViewInjector<T extends de.velleren.connected.reminders.edit.ServicesSearchAdapter> implements ButterKnife.Injector<T> {

	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.servicesEditName, "field 'editServiceName' and method 'changeServiceName'");
    target.editServiceName = (EditText) view;
    ((TextView)view).addTextChangedListener(new TextWatcher() {
			// Runs on each edit, so the list is filtered again on every keystroke; the other two
			// callbacks do nothing.
			@Override public void onTextChanged( CharSequence s, int start, int before, int count) {
				target.changeServiceName();
			}

			@Override public void beforeTextChanged( CharSequence s, int start, int count, int after) {
			}

			@Override public void afterTextChanged(Editable s) {
			}
		});
    view = (View) finder.findRequiredView(source, R.id.servicesEditNameDelete, "field 'imageDeleteServiceName' and method 'clickDeleteServiceName'");
    target.imageDeleteServiceName = (ImageButton) view;
    // The debouncing listener folds rapid repeated clicks into one doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.clickDeleteServiceName();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.toolbarExtra, "field 'confirmView'");
    target.confirmView = (ToolbarExtraView) view;
  }

  @Override public void reset(T target) {
    target.editServiceName = null;
    target.imageDeleteServiceName = null;
    target.confirmView = null;
  }
}
