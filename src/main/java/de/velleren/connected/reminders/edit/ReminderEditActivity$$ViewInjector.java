/*
 * Binds the reminder list and the confirm view of ReminderEditActivity after the base activity's
 * views are bound. Clicks on the confirm view are routed to saveClick. reset first clears the base
 * bindings, then nulls both fields.
 */
package de.velleren.connected.reminders.edit;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.utils.ToolbarExtraView;

public class ReminderEditActivity$$ViewInjector<T extends ReminderEditActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    target.recyclerReminder = (RecyclerView) ((View) finder.findRequiredView(source, 2131427665, "field 'recyclerReminder'"));
    view = (View) finder.findRequiredView(source, 2131427503, "field 'confirmView' and method 'saveClick'");
    target.confirmView = (ToolbarExtraView) view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so rapid
    // taps do not call saveClick repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveClick();
      }
    });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.recyclerReminder = null;
    target.confirmView = null;
  }
}
