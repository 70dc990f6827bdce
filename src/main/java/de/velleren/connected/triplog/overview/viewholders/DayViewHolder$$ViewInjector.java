/*
 * ButterKnife injector that fills a DayViewHolder's six view fields from its row layout and sets
 * them back to null on reset. Every lookup uses findRequiredView, so a layout lacking any of the
 * ids fails inside inject instead of leaving a null field.
 */
package de.velleren.connected.triplog.overview.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.triplog.ui.TriplogProgressCircle;

public class DayViewHolder$$ViewInjector<T extends DayViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // overviewRoot is bound to the priceLayout id and dayNameTextView to priceDate.
    // HeaderViewHolder's injector reads the same two ids for its day views.
    target.overviewRoot = (ViewGroup) ((View) finder.findRequiredView(source, R.id.priceLayout, "field 'overviewRoot'"));
    target.progressBar = (TriplogProgressCircle) ((View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"));
    target.textTileMileage = (TextView) ((View) finder.findRequiredView(source, R.id.text_tile_mileage, "field 'textTileMileage'"));
    target.dayNameTextView = (TextView) ((View) finder.findRequiredView(source, R.id.priceDate, "field 'dayNameTextView'"));
    target.priceTextView = (TextView) ((View) finder.findRequiredView(source, R.id.price, "field 'priceTextView'"));
    target.timeTextView = (TextView) ((View) finder.findRequiredView(source, R.id.text_tile_time, "field 'timeTextView'"));
  }

  @Override public void reset(T target) {
    target.overviewRoot = null;
    target.progressBar = null;
    target.textTileMileage = null;
    target.dayNameTextView = null;
    target.priceTextView = null;
    target.timeTextView = null;
  }
}
