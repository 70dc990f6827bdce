/*
 * Binds the five view fields of TripRecordSpeedFragment, including the two circle views, to views
 * in an inflated layout, and nulls them in reset. ButterKnife.inject and ButterKnife.reset call
 * these methods around the fragment's view lifetime.
 */
package de.velleren.connected.livedashboard;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class TripRecordSpeedFragment$$ViewInjector<T extends TripRecordSpeedFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails if an id is missing from source, and the quoted text names the field in
   * that error. Each view is then cast to its field's type, so a mismatched view class in the
   * layout also fails here.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.circleSpeedView = (CircleSpeedView) ((View) finder.findRequiredView(source, R.id.live_dashboard_circle_speed, "field 'circleSpeedView'"));
    target.circleSpeedBackgroundView = (CircleSpeedBackgroundView) ((View) finder.findRequiredView(source, R.id.trip_record_speed_background_view, "field 'circleSpeedBackgroundView'"));
    target.fragmentRecordSpeedTV = (TextView) ((View) finder.findRequiredView(source, R.id.fragment_record_speed_tv, "field 'fragmentRecordSpeedTV'"));
    target.liveDashboardMaxSpeed = (TextView) ((View) finder.findRequiredView(source, 2131427843, "field 'liveDashboardMaxSpeed'"));
    target.liveDashboardAverageSpeed = (TextView) ((View) finder.findRequiredView(source, R.id.live_dashboard_average_speed, "field 'liveDashboardAverageSpeed'"));
  }

  @Override public void reset(T target) {
    target.circleSpeedView = null;
    target.circleSpeedBackgroundView = null;
    target.fragmentRecordSpeedTV = null;
    target.liveDashboardMaxSpeed = null;
    target.liveDashboardAverageSpeed = null;
  }
}
