/*
 * Butter Knife injector for BatteryViewHolder: inject looks up the battery status view by resource
 * id and stores it in batteryView, and reset clears that field again.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import de.velleren.connected.dashboard.BatteryStatusView;

public class BatteryViewHolder$$ViewInjector<T extends de.velleren.connected.dashboard.viewholder.BatteryViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws if no view has this id, naming the field in its message.
    target.batteryView = (BatteryStatusView) ((View) finder.findRequiredView(source, 2131427955, "field 'batteryView'"));
  }

  @Override public void reset(T target) {
    target.batteryView = null;
  }
}
