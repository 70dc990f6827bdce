/*
 * Binds the five view fields of TripRecordCostsFragment to views in an inflated layout and clears
 * them again. ButterKnife.inject runs inject after inflation and ButterKnife.reset runs reset when
 * the view is destroyed, so the fields are non-null only between those two calls.
 */
package de.velleren.connected.livedashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class TripRecordCostsFragment$$ViewInjector<T extends TripRecordCostsFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, which fails when the id is missing from source, and the
   * quoted text names the field in that failure. Each result is cast to the field's type, so a
   * view of another class under that id also fails here.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.mLiveDashboardFuelConsumption = (TextView) ((View) finder.findRequiredView(source, 2131427832, "field 'mLiveDashboardFuelConsumption'"));
    target.mLiveDashboardCost = (TextView) ((View) finder.findRequiredView(source, R.id.live_dashboard_cost, "field 'mLiveDashboardCost'"));
    target.mLiveAverageConsumptionTV = (TextView) ((View) finder.findRequiredView(source, R.id.live_dashboard_average_consumption_tv, "field 'mLiveAverageConsumptionTV'"));
    target.arrowImage = (ImageView) ((View) finder.findRequiredView(source, R.id.live_dashboard_car_arrow, "field 'arrowImage'"));
    target.circleConsumptionView = (CircleConsumptionView) ((View) finder.findRequiredView(source, R.id.live_dashboard_circle_consumption_active_car, "field 'circleConsumptionView'"));
  }

  @Override public void reset(T target) {
    target.mLiveDashboardFuelConsumption = null;
    target.mLiveDashboardCost = null;
    target.mLiveAverageConsumptionTV = null;
    target.arrowImage = null;
    target.circleConsumptionView = null;
  }
}
