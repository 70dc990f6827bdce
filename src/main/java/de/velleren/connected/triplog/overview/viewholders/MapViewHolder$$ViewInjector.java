/*
 * ButterKnife injector for MapViewHolder that binds the filter spinner, the two filter text views,
 * the car location text and the map button, and wires their events into the holder. Spinner
 * selections go to filterTypeSelected, and clicks on the all and gas filters go to filterAllClick
 * and filterGasClick. All five views are required, so a layout lacking any of their ids fails
 * during inject. reset only nulls the fields, and the listeners stay attached to the views.
 */
package de.velleren.connected.triplog.overview.viewholders;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.R;
import de.velleren.connected.custom.view.SelfSelectableSpinner;

public class MapViewHolder$$ViewInjector<T extends MapViewHolder> implements ButterKnife.Injector<T> {
  /**
   * target is final because the anonymous listeners capture it and call back into it after inject
   * returns.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.triplog_filter_spinner, "field 'mFilterSpinner' and method 'filterTypeSelected'");
    target.mFilterSpinner = (SelfSelectableSpinner) view;
    ((AdapterView<?>) view).setOnItemSelectedListener(
      new AdapterView.OnItemSelectedListener() {
        @Override public void onItemSelected(
          AdapterView<?> parent,
          View selectedView,
          int position,
          long id
        ) {
          target.filterTypeSelected(parent, selectedView, position, id);
        }

        // Clearing the selection is ignored, so the filter last published stays in effect.
        @Override public void onNothingSelected(
          AdapterView<?> parent
        ) {
        }
      });
    view = (View) finder.findRequiredView(source, R.id.triplog_filter_all, "field 'filterAllTextView' and method 'filterAllClick'");
    target.filterAllTextView = (TextView) view;
    // ButterKnife's debouncing listener ignores clicks that arrive before its re-enable runnable
    // has run on the main thread, so a fast double tap calls filterAllClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.filterAllClick(clickedView);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.triplog_filter_gas, "field 'filterGasTextView' and method 'filterGasClick'");
    target.filterGasTextView = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.filterGasClick(clickedView);
        }
      });
    target.carLocationTextView = (TextView) ((View) finder.findRequiredView(source, R.id.car_location, "field 'carLocationTextView'"));
    target.mapButton = (ImageView) ((View) finder.findRequiredView(source, R.id.map_button, "field 'mapButton'"));
  }

  @Override public void reset(T target) {
    target.mFilterSpinner = null;
    target.filterAllTextView = null;
    target.filterGasTextView = null;
    target.carLocationTextView = null;
    target.mapButton = null;
  }
}
