/*
 * Binds the holder's title text view by id, failing if it is absent, and reset clears it; the
 * checkbox holder's injector runs this first.
 */
package de.velleren.connected.reminders.edit.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class BaseServiceTypeHolder$$ViewInjector<T extends de.velleren.connected.reminders.edit.holders.BaseServiceTypeHolder> implements ButterKnife.Injector<T> {

	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.servicesListText, "field 'textName'");
    target.textName = (TextView) view;
  }

  @Override public void reset(T target) {
    target.textName = null;
  }
}
