/*
 * Binds the six views of a month row to its holder through ButterKnife. inject finds each required
 * view by ID in the source and casts it, progressBar to TriplogProgressCircle and overviewRoot to
 * ViewGroup, while reset nulls every field.
 */
package de.velleren.connected.triplog.overview.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.triplog.ui.TriplogProgressCircle;

public class MonthViewHolder$$ViewInjector<T extends MonthViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // A missing ID makes findRequiredView fail with the quoted field name, so the month layout
    // must hold all six views.
    target.progressBar = (TriplogProgressCircle) ((View) finder.findRequiredView(source, 2131427486,
        "field 'progressBar'"));
    target.overviewRoot = (ViewGroup) ((View) finder.findRequiredView(source, 2131428045,
        "field 'overviewRoot'"));
    target.textTileMileage = (TextView) ((View) finder.findRequiredView(source, 2131428090,
        "field 'textTileMileage'"));
    target.monthNameTextView = (TextView) ((View) finder.findRequiredView(source, 2131428044,
        "field 'monthNameTextView'"));
    // This ID is the same one the refuel injector uses for its price view.
    target.priceTextView = (TextView) ((View) finder.findRequiredView(source, 2131428049,
        "field 'priceTextView'"));
    target.timeTextView = (TextView) ((View) finder.findRequiredView(source, 2131428091,
        "field 'timeTextView'"));
  }

  @Override public void reset(T target) {
    target.progressBar = null;
    target.overviewRoot = null;
    target.textTileMileage = null;
    target.monthNameTextView = null;
    target.priceTextView = null;
    target.timeTextView = null;
  }
}
