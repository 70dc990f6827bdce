/*
 * Attaches the seven view fields of VehicleDropdownViewHolder to child views found through a
 * ButterKnife.Finder, and clears them again on reset. The fields include the inner list, the
 * picture, the connectivity icon, the three text views and the arrow.
 */
package de.velleren.connected.dashboard.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class VehicleDropdownViewHolder$$ViewInjector<T extends de.velleren.connected.dashboard.viewholder.VehicleDropdownViewHolder>
    implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required. If a view is missing, injection fails with the quoted field
   * description, and no later field is assigned.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.innerRecyclerView =
        (RecyclerView) ((View) finder.findRequiredView(source, R.id.innerRecyclerView, "field 'innerRecyclerView'"));
    target.garageItemPicture =
        (ImageView) ((View) finder.findRequiredView(source, R.id.garageItemPicture, "field 'garageItemPicture'"));
    // This id is given as a literal int, not as an R.id constant.
    target.garageItemConnectivity =
        (ImageView) ((View) finder.findRequiredView(source, 2131427798, "field 'garageItemConnectivity'"));
    target.carNameTextView =
        (TextView) ((View) finder.findRequiredView(source, R.id.carNameTextView, "field 'carNameTextView'"));
    target.carBaseInfoTextView = (TextView) ((View) finder.findRequiredView(source, R.id.carBaseInfoTextView, "field 'carBaseInfoTextView'"));
    target.carLicensePlateNumTextView =
        (TextView) ((View) finder.findRequiredView(source, R.id.carLicensePlateNumTextView, "field 'carLicensePlateNumTextView'"));
    // The arrow must be found here, because the holder's bindItem and setExpanded use it
    // unconditionally.
    target.garageItemArrow = (ImageView) ((View) finder.findRequiredView(source, R.id.garageItemArrow, "field 'garageItemArrow'"));
  }

  /**
   * Nulls all seven fields set in inject, releasing the holder's view references.
   */
  @Override public void reset(T target) {
    target.innerRecyclerView = null;
    target.garageItemPicture = null;
    target.garageItemConnectivity = null;
    target.carNameTextView = null;
    target.carBaseInfoTextView = null;
    target.carLicensePlateNumTextView = null;
    target.garageItemArrow = null;
  }
}
