/*
 * Attaches the five view fields of VehicleDropdownItemViewHolder to child views found through a
 * ButterKnife.Finder, and clears them again on reset. Each lookup is required, so a missing view
 * stops injection.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class VehicleDropdownItemViewHolder$$ViewInjector<T extends de.velleren.connected.dashboard.viewholder.VehicleDropdownItemViewHolder>
    implements ButterKnife.Injector<T> {
  /**
   * Looks up each view under source and casts it to the field's widget type. The quoted
   * description names the field in the error raised when a view is absent.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.garageItemPicture =
        (ImageView) ((View) finder.findRequiredView(source, R.id.garageItemPicture, "field 'garageItemPicture'"));
    target.garageBluetoothState =
        (ImageView) ((View) finder.findRequiredView(source, 2131427798, "field 'garageBluetoothState'"));
    target.carNameTextView =
        (TextView) ((View) finder.findRequiredView(source, R.id.carNameTextView, "field 'carNameTextView'"));
    target.carBaseInfoTextView = (TextView) ((View) finder.findRequiredView(source, R.id.carBaseInfoTextView, "field 'carBaseInfoTextView'"));
    target.carLicensePlateNumTextView =
        (TextView) ((View) finder.findRequiredView(source, R.id.carLicensePlateNumTextView, "field 'carLicensePlateNumTextView'"));
  }

  /**
   * Nulls every field injected above, so the holder keeps no references to its views.
   */
  @Override public void reset(T target) {
    target.garageItemPicture = null;
    target.garageBluetoothState = null;
    target.carNameTextView = null;
    target.carBaseInfoTextView = null;
    target.carLicensePlateNumTextView = null;
  }
}
