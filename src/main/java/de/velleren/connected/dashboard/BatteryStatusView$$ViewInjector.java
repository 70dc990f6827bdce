/*
 * Binds BatteryStatusView's levels and voltageStatus fields to the child views with ids levels and
 * voltage_status, casting each one; the finder fails if either id is missing, and reset nulls both
 * fields.
 */
package de.velleren.connected.dashboard;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class BatteryStatusView$$ViewInjector<T extends BatteryStatusView>
    implements ButterKnife.Injector<T>{

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.levels, "field 'levels'");
    target.levels = (BatteryLevelsView) (view);
    view = (View) finder.findRequiredView(source, R.id.voltage_status, "field 'voltageStatus'");
    target.voltageStatus = (TextView) (view);
  }

  @Override public void reset(T target) {
    target.levels = null;
    target.voltageStatus = null;
  }
}
