/*
 * Binds VehicleImageActivity's layout views to its five view fields and sends clicks on the OK
 * toolbar view to toolbarOkClick. The base activity's bindings run first. reset then clears the
 * same fields after the base reset.
 */
package de.velleren.connected.garage;

import android.view.View;

import butterknife.ButterKnife;

public class VehicleImageActivity$$ViewInjector<T extends de.velleren.connected.garage.VehicleImageActivity> extends de.velleren.connected.BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with this description if the id is missing from source, so renaming
    // one of these ids in the layout breaks binding at startup, not at first use.
    view = finder.findRequiredView(source, de.velleren.connected.R.id.vehicle_image_toolbar_ok, "field 'mToolbarOk' and method 'toolbarOkClick'");
    target.mToolbarOk = (de.velleren.connected.utils.ToolbarExtraView) view;
    // DebouncingOnClickListener swallows clicks that arrive in quick succession, so a double tap
    // on OK runs toolbarOkClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toolbarOkClick();
        }
      });
    view = finder.findRequiredView(source, de.velleren.connected.R.id.vehicle_car_image, "field 'mVehicleImage'");
    target.mVehicleImage = (de.velleren.connected.garage.PreviewImageView) view;
    view = finder.findRequiredView(source, de.velleren.connected.R.id.vehicle_image_root, "field 'vehicleImageRoot'");
    target.vehicleImageRoot = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, de.velleren.connected.R.id.vehicle_image_progress, "field 'mVehicleImageProgressBar'");
    target.mVehicleImageProgressBar = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, de.velleren.connected.R.id.vehicle_image_thumbnail, "field 'thumbnailPreview'");
    target.thumbnailPreview = (android.widget.ImageView) view;
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Nulling each bound field lets the activity drop its references to the views; a field added
    // to inject must also be cleared here.
    target.mToolbarOk = null;
    target.mVehicleImage = null;
    target.vehicleImageRoot = null;
    target.mVehicleImageProgressBar = null;
    target.thumbnailPreview = null;
  }
}
