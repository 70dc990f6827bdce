/*
 * Binds the activity's year list for ButterKnife. inject first lets the base injector bind the
 * inherited views, then looks up the view with id manual_year_list, failing if the layout lacks
 * it, and casts it into recycleViewYearList.
 */
package de.velleren.connected.setup;

import android.view.View;

import butterknife.ButterKnife.Finder;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class VehicleIdentManualYearActivity$$ViewInjector<T extends VehicleIdentManualYearActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.manual_year_list, "field 'recycleViewYearList'");
    target.recycleViewYearList = finder.castView(view, R.id.manual_year_list, "field 'recycleViewYearList'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Runs after the base reset, so every injected reference is dropped and the activity no longer
    // holds the view.
    target.recycleViewYearList = null;
  }
}
