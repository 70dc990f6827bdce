/*
 * Binds the five child views of CircleConsumptionView after inflation. inject looks up each
 * required view in source by id and casts it into the matching field. reset sets the same fields
 * back to null. findRequiredView fails with the quoted field description if a view is absent.
 */
package de.velleren.connected.livedashboard;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

public class CircleConsumptionView$$ViewInjector<T extends de.velleren.connected.livedashboard.CircleConsumptionView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // Each id must resolve to a view of the cast type, or the cast throws.
    target.averageConsumptionCircle = (ProgressBar) ((View) finder.findRequiredView(source, 2131427747, "field 'averageConsumptionCircle'"));
    target.averageConsumptionCircleWhite = (ProgressBar) ((View) finder.findRequiredView(source, 2131427749, "field 'averageConsumptionCircleWhite'"));
    target.rpmCircle = (ProgressBar) ((View) finder.findRequiredView(source, 2131427748, "field 'rpmCircle'"));
    target.rpmCircleWhite = (ProgressBar) ((View) finder.findRequiredView(source, 2131427750, "field 'rpmCircleWhite'"));
    target.circleConsumptionArrowView = (CircleConsumptionArrowView) ((View) finder.findRequiredView(source, 2131427751, "field 'circleConsumptionArrowView'"));
  }

  /**
   * Clears every reference set by inject, so the target no longer holds the bound views.
   */
  @Override public void reset(T target) {
    target.averageConsumptionCircle = null;
    target.averageConsumptionCircleWhite = null;
    target.rpmCircle = null;
    target.rpmCircleWhite = null;
    target.circleConsumptionArrowView = null;
  }
}
