/*
 * Binds the overview activity's views after the base activity's bindings: it looks up the recycler
 * view, bottom hint and toolbar OK view by id, and wires the OK view's clicks to storeYourCar.
 */
package de.velleren.connected.setup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;
import de.velleren.connected.utils.ToolbarExtraView;

public class SemiAutomaticVehicleIdentificationOverviewActivity$$ViewInjector<T extends SemiAutomaticVehicleIdentificationOverviewActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout, so each of these views must exist.
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) (view);
    view = (View) finder.findRequiredView(source, R.id.bottom_hint, "field 'bottomHint'");
    target.bottomHint = (TextView) (view);
    view = (View) finder.findRequiredView(source, R.id.toolbar_ok, "field 'toolbarOk' and method 'storeYourCar'");
    target.toolbarOk = (ToolbarExtraView) (view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.storeYourCar();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.recyclerView = null;
    target.bottomHint = null;
    target.toolbarOk = null;
  }
}
