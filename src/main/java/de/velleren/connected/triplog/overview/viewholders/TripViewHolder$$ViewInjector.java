/*
 * Binds the view fields of a TripViewHolder to the views found under a source by resource id, and
 * attaches debounced click handlers to four of those views. inject looks up each id through the
 * given Finder, casts the view to the field's declared type and assigns it on the target. The
 * three radio buttons and the delete view also get a listener that forwards the click to a method
 * on the target. reset nulls every field that inject assigned, but it leaves the listeners on the
 * views.
 */
package de.velleren.connected.triplog.overview.viewholders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.R;
import de.velleren.connected.triplog.ui.TriplogProgressCircle;

/**
 * The type parameter T lets one injector serve TripViewHolder and its subclasses. It writes their
 * fields directly, which works because those fields have package access and sit in the same
 * package.
 */
public class TripViewHolder$$ViewInjector<T extends TripViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so a layout without one of these ids makes injection throw
   * at that step. The exception message names the field or method given as the last argument. Each
   * cast also throws if its id belongs to a view of a different type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.additional_bottom_line, "field 'additionalLineBottom'");
    target.additionalLineBottom = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.top_line, "field 'lineTop'");
    target.lineTop = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.middle_line, "field 'lineMiddle'");
    target.lineMiddle = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.bottom_line, "field 'lineBottom'");
    target.lineBottom = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.start_trip, "field 'dotTop'");
    target.dotTop = (ImageView) view;
    view = finder.findRequiredView(source, R.id.end_trip, "field 'dotBottom'");
    target.dotBottom = (ImageView) view;
    view = finder.findRequiredView(source, R.id.trip_content, "field 'tripContent'");
    target.tripContent = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.top_shadow, "field 'topShadow'");
    target.topShadow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.colored_line, "field 'lineColored'");
    target.lineColored = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.cb_label_work, "field 'workRadioButton' and method 'onWorkRadioButtonClick'");
    target.workRadioButton = (RadioButton) view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the first
    // one, so a quick double tap calls onWorkRadioButtonClick only once. The clicked view is
    // passed on so the holder can read its id and checked state.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onWorkRadioButtonClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_label_business, "field 'businessRadioButton' and method 'onBusinessRadioButtonClick'");
    target.businessRadioButton = (RadioButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onBusinessRadioButtonClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_label_private, "field 'privateRadioButton' and method 'onPrivateRadioButtonClick'");
    target.privateRadioButton = (RadioButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onPrivateRadioButtonClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.triplog_start_address, "field 'startAddressTextView'");
    target.startAddressTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.triplog_end_address, "field 'endAddressTextView'");
    target.endAddressTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.triplog_start_hour, "field 'startTimeTextView'");
    target.startTimeTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.triplog_end_hour, "field 'endTimeTextView'");
    target.endTimeTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.triplog_mileage, "field 'mileageTextView'");
    target.mileageTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.triplog_trip_time, "field 'tripTimeTextView'");
    target.tripTimeTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.trip_aggregated_cost, "field 'agreggatedCostTextView'");
    target.agreggatedCostTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.triplog_progress_circle, "field 'progressCircle'");
    target.progressCircle = (TriplogProgressCircle) view;
    // rootItem and radioGroupRoot are declared as plain View, so no cast is made and any view type
    // under these ids is accepted.
    view = finder.findRequiredView(source, R.id.root_item, "field 'rootItem'");
    target.rootItem = view;
    view = finder.findRequiredView(source, R.id.root_radio_group, "field 'radioGroupRoot'");
    target.radioGroupRoot = view;
    view = finder.findRequiredView(source, R.id.view_flipper_occasion_edit_mode, "field 'occasionLayout'");
    target.occasionLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.view_flipper_triplog_options, "field 'optionsLayout'");
    target.optionsLayout = (FrameLayout) view;
    // The delete view is looked up only to attach its listener. No field keeps it, so reset has
    // nothing to clear for it, and deleteTrip receives no view argument.
    view = finder.findRequiredView(source, R.id.trip_delete, "method 'deleteTrip'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.deleteTrip();
        }
      });
  }

  /**
   * After reset, the holder must be injected again before bindItem or any click handler runs,
   * because all of them dereference these fields.
   */
  @Override public void reset(T target) {
    target.additionalLineBottom = null;
    target.lineTop = null;
    target.lineMiddle = null;
    target.lineBottom = null;
    target.dotTop = null;
    target.dotBottom = null;
    target.tripContent = null;
    target.topShadow = null;
    target.lineColored = null;
    target.workRadioButton = null;
    target.businessRadioButton = null;
    target.privateRadioButton = null;
    target.startAddressTextView = null;
    target.endAddressTextView = null;
    target.startTimeTextView = null;
    target.endTimeTextView = null;
    target.mileageTextView = null;
    target.tripTimeTextView = null;
    target.agreggatedCostTextView = null;
    target.progressCircle = null;
    target.rootItem = null;
    target.radioGroupRoot = null;
    target.occasionLayout = null;
    target.optionsLayout = null;
  }
}
