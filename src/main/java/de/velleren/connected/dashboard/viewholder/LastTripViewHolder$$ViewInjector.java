/*
 * Binds a LastTripViewHolder's views to its fields and connects their listeners to its handler
 * methods. inject looks up each view in source by id, casts it into the matching target field, and
 * sets click or focus listeners that forward to the holder. reset clears the seven view fields but
 * leaves the listeners on the views. inject has to run before the holder reads any of those
 * fields.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class LastTripViewHolder$$ViewInjector<T extends de.velleren.connected.dashboard.viewholder.LastTripViewHolder> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id,
    // so a layout change surfaces here rather than as a later null field.
    view = (View) finder.findRequiredView(source, 2131428020, "field 'lastTripDate'");
    target.lastTripDate = (TextView) (view);

    view = (View) finder.findRequiredView(source, 2131428023, "field 'lastTripMileage'");
    target.lastTripMileage = (TextView) (view);


    view = (View) finder.findRequiredView(source, 2131428025, "field 'lastTripDuration'");
    target.lastTripDuration = (TextView) (view);


    view = (View) finder.findRequiredView(source, 2131428026, "field 'lastTripDistance'");
    target.lastTripDistance = (TextView) (view);


    view = (View) finder.findRequiredView(source, 2131428022, "field 'lastTripMileageOk' and method 'editOkClick'");
    target.lastTripMileageOk = (ImageView) (view);
    // The debouncing listener drops a repeat click that arrives before the first one is handled,
    // so a double tap does not save the mileage twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.editOkClick(p0);
        }
      });

    view = (View) finder.findRequiredView(source, 2131428024, "field 'lastTripMileageEditText' and method 'onFocusChangeEditText'");
    target.lastTripMileageEditText = (EditText) (view);
    // A plain focus listener is used because focus changes need no debouncing; the holder's
    // handler gets both the view and the new focus state.
    view.setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          target.onFocusChangeEditText(p0, p1);
        }
      });

    view = (View) finder.findRequiredView(source, 2131428021, "field 'dashboardLastTripMileageEdit' and method 'editMileageClick'");
    target.dashboardLastTripMileageEdit = (ImageView) (view);
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // editMileageClick takes no argument, so the clicked view is dropped here.
          target.editMileageClick();
        }
      });

    // This view only gets a click listener and is not stored on the holder.
    view = (View) finder.findRequiredView(source, 2131428027, "method 'detailsButtonClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.detailsButtonClick();
        }
      });

    view = (View) finder.findRequiredView(source, 2131428019, "method 'setLastTripCloseClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setLastTripCloseClick(p0);
        }
      });
  }

  /**
   * Only fields are nulled; the listeners set in inject still hold the target.
   */
  @Override public void reset(T target) {
    target.lastTripDate = null;
    target.lastTripMileage = null;
    target.lastTripDuration = null;
    target.lastTripDistance = null;
    target.lastTripMileageOk = null;
    target.lastTripMileageEditText = null;
    target.dashboardLastTripMileageEdit = null;
  }
}
