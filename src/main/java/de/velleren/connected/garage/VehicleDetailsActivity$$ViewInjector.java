/*
 * Binds VehicleDetailsActivity's views by id after the base activity's views are bound, and routes
 * clicks on the edit view to editCarClick. reset clears the same fields again. Each lookup is
 * required, so a missing id fails with the given field description.
 */
package de.velleren.connected.garage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;
import de.velleren.connected.utils.ToolbarExtraView;

public class VehicleDetailsActivity$$ViewInjector<T extends VehicleDetailsActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The base bindings run first, so the superclass views exist before these are set.
    super.inject(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.carDetailsEdit, "field 'toolbarEdit' and method 'editCarClick'");
    target.toolbarEdit = (ToolbarExtraView) view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so
    // editCarClick is not started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.editCarClick();
      }
    });
    target.carDetailsImage = (ImageView) ((View) finder.findRequiredView(source, R.id.carDetailsImage, "field 'carDetailsImage'"));
    target.carDetailsLeftColumn = (TextView) ((View) finder.findRequiredView(source, R.id.carDetailsLeftColumn, "field 'carDetailsLeftColumn'"));
    target.carDetailsRightColumn = (TextView) ((View) finder.findRequiredView(source, R.id.carDetailsRightColumn, "field 'carDetailsRightColumn'"));
    target.carDetailsName = (TextView) ((View) finder.findRequiredView(source, R.id.carDetailsName, "field 'carDetailsName'"));
    target.carDetailsNumberplate = (TextView) ((View) finder.findRequiredView(source, R.id.carDetailsNumberplate, "field 'carDetailsNumberplate'"));
    target.carDetailsTankVolumen = (TextView) ((View) finder.findRequiredView(source, R.id.carDetailsTankVolumen, "field 'carDetailsTankVolumen'"));
  }

  /**
   * Nulling the fields stops the activity from holding on to views after unbinding.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.toolbarEdit = null;
    target.carDetailsImage = null;
    target.carDetailsLeftColumn = null;
    target.carDetailsRightColumn = null;
    target.carDetailsName = null;
    target.carDetailsNumberplate = null;
    target.carDetailsTankVolumen = null;
  }
}
