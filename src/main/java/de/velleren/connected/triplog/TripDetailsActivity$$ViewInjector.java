/*
 * Binds the trip details screen's views to the fields of a TripDetailsActivity, wires its click
 * handlers, and clears those fields again. inject first lets the base injector bind the inherited
 * fields. It then looks up each view by resource id through the ButterKnife finder and casts it to
 * the field's type. For clickable views it also attaches a debouncing listener that forwards the
 * click to a method on the activity. reset nulls every field that inject assigned, so the two
 * calls pair up over one activity's lifetime.
 */
package de.velleren.connected.triplog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.utils.ToolbarExtraView;

/**
 * Typed on T so one binder serves TripDetailsActivity and any subclass, and it chains to the base
 * activity's binder for inherited views.
 */
public class TripDetailsActivity$$ViewInjector<T extends TripDetailsActivity> extends BaseActivity$$ViewInjector<T> {
  /**
   * Every lookup uses findRequiredView, so a layout lacking one of these ids makes the finder fail
   * with the quoted description naming the field or method, instead of leaving a field null.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs before the local bindings so inherited views are bound first; reset follows the same
    // order by calling its super first.
    super.inject(finder, target, source);

    View view;
    // The cast to the field's type fails at runtime with a ClassCastException if the view with
    // this id is a different widget class.
    target.distanceHeaderView = (TextView) ((View) finder.findRequiredView(source, 2131427692, "field 'distanceHeaderView'"));
    target.durationHeaderView = (TextView) ((View) finder.findRequiredView(source, 2131427693, "field 'durationHeaderView'"));
    target.timeStandingHeaderView = (TextView) ((View) finder.findRequiredView(source, 2131427694, "field 'timeStandingHeaderView'"));
    target.startTimeView = (TextView) ((View) finder.findRequiredView(source, 2131427695, "field 'startTimeView'"));
    target.startingMileageView = (TextView) ((View) finder.findRequiredView(source, 2131427696, "field 'startingMileageView'"));
    target.startLocationView = (TextView) ((View) finder.findRequiredView(source, 2131427697, "field 'startLocationView'"));
    target.endTimeView = (TextView) ((View) finder.findRequiredView(source, 2131427698, "field 'endTimeView'"));
    target.endMileageView = (TextView) ((View) finder.findRequiredView(source, 2131427699, "field 'endMileageView'"));
    target.endLocationView = (TextView) ((View) finder.findRequiredView(source, 2131427700, "field 'endLocationView'"));
    target.maxSpeedView = (TextView) ((View) finder.findRequiredView(source, 2131427702, "field 'maxSpeedView'"));
    target.avgSpeedView = (TextView) ((View) finder.findRequiredView(source, 2131427703, "field 'avgSpeedView'"));
    target.fuelConsumptionView = (TextView) ((View) finder.findRequiredView(source, 2131427705, "field 'fuelConsumptionView'"));
    target.avgFuelConsumptionView = (TextView) ((View) finder.findRequiredView(source, 2131427706, "field 'avgFuelConsumptionView'"));
    target.costView = (TextView) ((View) finder.findRequiredView(source, 2131427708, "field 'costView'"));
    target.avgCostView = (TextView) ((View) finder.findRequiredView(source, 2131427709, "field 'avgCostView'"));
    target.detailsLayout = (LinearLayout) ((View) finder.findRequiredView(source, 2131427701, "field 'detailsLayout'"));
    // A view that is both a field and a click target is fetched once into the local variable,
    // assigned to its field, then given its listener.
    view = (View) finder.findRequiredView(source, 2131428087, "field 'workRadioButton' and method 'onWorkRadioButtonClick'");
    target.workRadioButton = (RadioButton) view;
    // DebouncingOnClickListener drops a tap that arrives while the previous tap is still being
    // handled, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        // The radio handlers receive the clicked view because the activity reads its id and
        // checked state to pick the trip occasion.
        target.onWorkRadioButtonClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, 2131428088, "field 'businessRadioButton' and method 'onBusinessRadioButtonClick'");
    target.businessRadioButton = (RadioButton) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onBusinessRadioButtonClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, 2131428089, "field 'privateRadioButton' and method 'onPrivateRadioButtonClick'");
    target.privateRadioButton = (RadioButton) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onPrivateRadioButtonClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, 2131428062, "field 'noteEditView' and method 'onEditNoteClick'");
    target.noteEditView = (ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        // The note, trip edit and delete handlers take no arguments, so the clicked view is
        // discarded.
        target.onEditNoteClick();
      }
    });
    view = (View) finder.findRequiredView(source, 2131428063, "field 'addNoteView' and method 'onAddNoteClick'");
    target.addNoteView = (TextView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onAddNoteClick();
      }
    });
    target.costLayout = (LinearLayout) ((View) finder.findRequiredView(source, 2131427707, "field 'costLayout'"));
    target.fuelLayout = (LinearLayout) ((View) finder.findRequiredView(source, 2131427704, "field 'fuelLayout'"));
    target.mapView = (View) finder.findRequiredView(source, 2131427447, "field 'mapView'");
    view = (View) finder.findRequiredView(source, 2131427503, "field 'toolbarRightIcon' and method 'onTripEditClick'");
    target.toolbarRightIcon = (ToolbarExtraView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onTripEditClick();
      }
    });
    // This view has no field; only its click is bound, so reset has nothing to clear for it.
    view = (View) finder.findRequiredView(source, 2131427710, "method 'deleteTrip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.deleteTrip();
      }
    });
  }

  /**
   * Clears the fields so the activity no longer references the views; the listeners set in inject
   * stay on the views and still point at the activity.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.distanceHeaderView = null;
    target.durationHeaderView = null;
    target.timeStandingHeaderView = null;
    target.startTimeView = null;
    target.startingMileageView = null;
    target.startLocationView = null;
    target.endTimeView = null;
    target.endMileageView = null;
    target.endLocationView = null;
    target.maxSpeedView = null;
    target.avgSpeedView = null;
    target.fuelConsumptionView = null;
    target.avgFuelConsumptionView = null;
    target.costView = null;
    target.avgCostView = null;
    target.detailsLayout = null;
    target.workRadioButton = null;
    target.businessRadioButton = null;
    target.privateRadioButton = null;
    target.noteEditView = null;
    target.addNoteView = null;
    target.costLayout = null;
    target.fuelLayout = null;
    target.mapView = null;
    target.toolbarRightIcon = null;
  }
}
