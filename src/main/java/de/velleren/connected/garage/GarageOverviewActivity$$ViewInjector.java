/*
 * Binds the garage screen's list, its empty-state layout and the add-car button to
 * GarageOverviewActivity, on top of the base activity's bindings. On reset it clears the two view
 * fields.
 */
package de.velleren.connected.garage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;

/**
 * A set of injection methods used by {@link butterknife.ButterKnife} to inject views for Android.
 *
 * IMPORTANT TO READ: Generated code: do not modify!
 */
public class GarageOverviewActivity$$ViewInjector<T extends GarageOverviewActivity>
    extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The base injector runs first so that the inherited bindings are in place too.
    super.inject(finder, target, source);

    View view;
    target.garageCarsRecycler = (RecyclerView) ((View) finder.findRequiredView(source, 2131427566, "field 'garageCarsRecycler'"));
    target.garageNoCarsRoot = (LinearLayout) ((View) finder.findRequiredView(source, 2131427565, "field 'garageNoCarsRoot'"));
    // The add-car button is not stored; only its click listener is set. The listener is debounced,
    // so taps that arrive together call addCarClick once.
    view = (View) finder.findRequiredView(source, 2131427567, "method 'addCarClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addCarClick();
      }
    });
  }

  @Override public void reset(T target) {
    super.reset(target);

    // The button has no field, so only the two stored views are cleared, and its listener stays on
    // the view.
    target.garageCarsRecycler = null;
    target.garageNoCarsRoot = null;
  }
}
