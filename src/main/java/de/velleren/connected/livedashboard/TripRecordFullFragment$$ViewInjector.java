/*
 * Binds the seven view fields of TripRecordFullFragment to views in an inflated layout and sets
 * them back to null in reset. ButterKnife.inject and ButterKnife.reset drive these two calls from
 * the fragment's view lifecycle.
 */
package de.velleren.connected.livedashboard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class TripRecordFullFragment$$ViewInjector<T extends TripRecordFullFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when an id is absent from source, and the quoted text names the field
   * in that error. Each view is cast to its field's type, so a layout that uses a different view
   * class under one of these ids fails at the cast.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.tripDuration = (TextView) ((View) finder.findRequiredView(source, R.id.live_dashboard_duration, "field 'tripDuration'"));
    target.tripDistance = (TextView) ((View) finder.findRequiredView(source, R.id.live_dashboard_distance, "field 'tripDistance'"));
    target.tripMaxSpeed = (TextView) ((View) finder.findRequiredView(source, 2131427836, "field 'tripMaxSpeed'"));
    target.tripAvgSpeed = (TextView) ((View) finder.findRequiredView(source, R.id.live_dashboard_avg_speed, "field 'tripAvgSpeed'"));
    target.tripFuel = (TextView) ((View) finder.findRequiredView(source, 2131427839, "field 'tripFuel'"));
    target.tripAvgFuel = (TextView) ((View) finder.findRequiredView(source, R.id.live_dashboard_average_consumption, "field 'tripAvgFuel'"));
    target.refuelingLayout = (LinearLayout) ((View) finder.findRequiredView(source, R.id.live_dashboard_refueling_layout, "field 'refuelingLayout'"));
  }

  @Override public void reset(T target) {
    target.tripDuration = null;
    target.tripDistance = null;
    target.tripMaxSpeed = null;
    target.tripAvgSpeed = null;
    target.tripFuel = null;
    target.tripAvgFuel = null;
    target.refuelingLayout = null;
  }
}
