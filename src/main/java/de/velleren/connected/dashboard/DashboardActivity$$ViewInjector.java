/*
 * Binds DashboardActivity's menu icon, item list, mileage hint layout and text, and pull-to-sync
 * frame to their views by id, casting each to its field's type. The BaseActivity injector binds
 * the inherited fields first. Every lookup is required, so a layout without one of these ids fails
 * during inject.
 */
package de.velleren.connected.dashboard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class DashboardActivity$$ViewInjector<T extends DashboardActivity>
    extends BaseActivity$$ViewInjector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);
    View view;

    view = (View) finder.findRequiredView(source, R.id.refresh_dashboard_menu_imageview, "field 'menuDashboardImageView'");
    target.menuDashboardImageView = (ImageView) (view);
    view = (View) finder.findRequiredView(source, R.id.items_container_dashboard, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) (view);
    view = (View) finder.findRequiredView(source, R.id.mileage_layout, "field 'mileageLayout'");
    target.mileageLayout = (FrameLayout) (view);
    view = (View) finder.findRequiredView(source, R.id.mileage_header, "field 'mileageTextView'");
    target.mileageTextView = (TextView) (view);
    view = (View) finder.findRequiredView(source, R.id.pull_to_sync, "field 'pullToSync'");
    target.pullToSync = (PtrFrameLayout) (view);
  }

  /**
   * Clears the base fields first and then nulls each view field set by inject, so the activity
   * holds no view references afterwards.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.menuDashboardImageView = null;
    target.recyclerView = null;
    target.mileageLayout = null;
    target.mileageTextView = null;
    target.pullToSync = null;

  }
}
