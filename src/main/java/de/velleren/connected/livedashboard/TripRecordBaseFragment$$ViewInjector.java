/*
 * Binds the trip record fragment's eight view fields from the inflated root by id: the drive and
 * stand time tiles, the circle view, the trip time value and unit, the distance value, and the
 * time and distance layouts that TextSubscriber toggles. Each lookup uses findRequiredView, so a
 * missing id makes inject fail with the quoted field name. reset nulls all eight so the fragment
 * keeps no view references.
 */
package de.velleren.connected.livedashboard;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class TripRecordBaseFragment$$ViewInjector<T extends TripRecordBaseFragment> implements ButterKnife.Injector<T> {
  public TripRecordBaseFragment$$ViewInjector() {
  }

  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    // Each cast assumes the layout's type; a view of another type under one of these ids throws
    // ClassCastException here.
    View view = (View)finder.findRequiredView(source, 2131427815, "field \'liveDashboardDriveTime\'");
    target.liveDashboardDriveTime = (TextView)(view);
    view = (View)finder.findRequiredView(source, 2131427816, "field \'liveDashboardStandTime\'");
    target.liveDashboardStandTime = (TextView)(view);
    view = (View)finder.findRequiredView(source, 2131427809, "field \'circleTimeView\'");
    target.circleTimeView = (CircleTimeView)(view);
    view = (View)finder.findRequiredView(source, 2131427811, "field \'fragmentBaseTripTimeTV\'");
    target.fragmentBaseTripTimeTV = (TextView)(view);
    view = (View)finder.findRequiredView(source, 2131427812, "field \'fragmentBaseTripTimeUnitTV\'");
    target.fragmentBaseTripTimeUnitTV = (TextView)(view);
    view = (View)finder.findRequiredView(source, 2131427814, "field \'fragmentBaseTripDistanceTV\'");
    target.fragmentBaseTripDistanceTV = (TextView)(view);
    view = (View)finder.findRequiredView(source, 2131427810, "field \'fragmentBaseTripTimeLayout\'");
    target.fragmentBaseTripTimeLayout = (RelativeLayout)(view);
    view = (View)finder.findRequiredView(source, 2131427813, "field \'fragmentBaseTripDistanceLayout\'");
    target.fragmentBaseTripDistanceLayout = (RelativeLayout)(view);
  }

  /**
   * Runs through ButterKnife.reset in the fragment's onDestroyView; after it, these fields read
   * null until the next inject.
   */
  @Override
  public void reset(T target) {
    target.liveDashboardDriveTime = null;
    target.liveDashboardStandTime = null;
    target.circleTimeView = null;
    target.fragmentBaseTripTimeTV = null;
    target.fragmentBaseTripTimeUnitTV = null;
    target.fragmentBaseTripDistanceTV = null;
    target.fragmentBaseTripTimeLayout = null;
    target.fragmentBaseTripDistanceLayout = null;
  }
}
