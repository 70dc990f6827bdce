/*
 * Binds the trip overview screen's views into the activity's fields, and makes a click on the
 * refuel view call addRefueling; reset clears the same fields. The base-class injector runs first
 * in both directions, so inherited bindings are set before these and cleared before these.
 */
package de.velleren.connected.triplog.overview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class TriplogOverviewActivity$$ViewInjector<T extends TriplogOverviewActivity> extends BaseActivity$$ViewInjector<T> {
  /**
   * Each lookup goes through findRequiredView, which fails with the quoted field description when
   * the id is absent from the layout. A renamed id therefore breaks injection instead of leaving a
   * null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = ((View) finder.findRequiredView(source, R.id.menuMyTripsImageView, "field 'menuMyTripsImageView'"));
    target.menuMyTripsImageView = (ImageView)view;
    view = ((View) finder.findRequiredView(source, R.id.mTriplogRecyclerView, "field 'mTriplogRecyclerView'"));
    target.mTriplogRecyclerView = (RecyclerView)view;
    view = (View) finder.findRequiredView(source, R.id.triplogAddRefuel, "field 'triplogAddRefuel' and method 'addRefueling'");
    target.triplogAddRefuel = (ImageView) view;
    // DebouncingOnClickListener drops clicks that follow each other too quickly, so rapid taps
    // call addRefueling once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.addRefueling();
        }
      });
    view = ((View) finder.findRequiredView(source, R.id.pullToSync, "field 'pullToSync'"));
    target.pullToSync = (PtrFrameLayout)view;
  }

  /**
   * Nulls the four fields bound here so the activity no longer holds these views.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.menuMyTripsImageView = null;
    target.mTriplogRecyclerView = null;
    target.triplogAddRefuel = null;
    target.pullToSync = null;
  }
}
