/*
 * Fills the holder's text and image fields by looking up required views by id in the source, and
 * clears both fields on reset.
 */
package de.velleren.connected.reminders.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class OverdueServiceViewHolder$$ViewInjector<T extends OverdueServiceViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each found view is cast to its field's type, and the string names the field being bound.
    view = (View) finder.findRequiredView(source, 2131427920, "field 'overdueTextView'");
    target.overdueTextView = (TextView) view;
    view = (View) finder.findRequiredView(source, 2131427919, "field 'overdueImageView'");
    target.overdueImageView = (ImageView) view;
  }

  @Override public void reset(T target) {
    target.overdueTextView = null;
    target.overdueImageView = null;
  }
}
