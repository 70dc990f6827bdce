/*
 * Binds the activity's hint text, option list and toolbar OK view from the source hierarchy after
 * the base class binds its own views, and sends debounced clicks on the OK view to
 * confirmChosenData. reset runs the base reset and then clears the same three fields.
 */
package de.velleren.connected.setup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.utils.ToolbarExtraView;

public class SemiAutomaticVehicleIdentificationActivity$$ViewInjector<T extends SemiAutomaticVehicleIdentificationActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);
    View view;
    view = (View) finder.findRequiredView(source, 2131427667, "field 'bottomHint'");
    target.bottomHint = (TextView) (view);
    view = (View) finder.findRequiredView(source, 2131427668, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) (view);
    // The OK view is both stored and wired to a click handler, so every layout this activity uses
    // must contain it, since findRequiredView fails when the view is missing.
    view = (View) finder.findRequiredView(source, 2131427503, "field 'toolbarOk' and method 'confirmChosenData'");
    target.toolbarOk = (ToolbarExtraView) (view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.confirmChosenData(
          );
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);
    target.bottomHint = null;
    target.recyclerView = null;
    target.toolbarOk = null;
  }
}
