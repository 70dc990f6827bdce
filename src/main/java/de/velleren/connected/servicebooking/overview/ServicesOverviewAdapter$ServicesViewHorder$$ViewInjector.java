/*
 * Resolves the five required subviews of an overview service row from the source by resource id
 * and casts each into the holder field of the same name. Reset nulls them so the holder drops its
 * view references.
 */
package de.velleren.connected.servicebooking.overview;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;

import de.velleren.connected.R;

/**
 * Injects the views of the service row holder
 */
public class ServicesOverviewAdapter$ServicesViewHorder$$ViewInjector<T extends ServicesOverviewAdapter.ServicesViewHorder> implements ButterKnife.Injector<T> {
  /**
   * Lookups run in field order. If any id is absent, the finder fails with the quoted field
   * description, and a view of another type under an id makes its cast throw.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.layout_workshop_row, "field 'linbtn'");
    target.linbtn = (RelativeLayout) (view);
    view = (View) finder.findRequiredView(source, R.id.image_workshop, "field 'imageWorkshop'");
    target.imageWorkshop = (NetworkImageView) (view);
    view = (View) finder.findRequiredView(source, R.id.workshop_name, "field 'textName'");
    target.textName = (TextView) (view);
    view = (View) finder.findRequiredView(source, R.id.workshop_distance, "field 'textDistance'");
    target.textDistance = (TextView) (view);
    view = (View) finder.findRequiredView(source, R.id.workshop_address, "field 'textAddress'");
    target.textAddress = (TextView) (view);
  }

  @Override public void reset(T target) {
    target.linbtn = null;
    target.imageWorkshop = null;
    target.textName = null;
    target.textDistance = null;
    target.textAddress = null;
  }
}
