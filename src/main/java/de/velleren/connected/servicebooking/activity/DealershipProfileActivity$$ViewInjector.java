/*
 * Binds the views of DealershipProfileActivity's layout to its public fields and wires the map
 * row, call button and favorite button to the activity's methods; reset clears the same fields.
 * Both inject and reset let the BaseActivity injector handle the superclass's views first.
 */
package de.velleren.connected.servicebooking.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.volley.toolbox.NetworkImageView;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;
import de.velleren.connected.utils.BorderTextView;

public class DealershipProfileActivity$$ViewInjector<T extends DealershipProfileActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with an exception carrying the quoted description when the id is not
    // in the layout, so every id here must exist in the layout being bound.
    view = (View) finder.findRequiredView(source, R.id.dealership_profile_img, "field 'imageWorkshop'");
    target.imageWorkshop = (NetworkImageView) (view);
    view = (View) finder.findRequiredView(source, R.id.dealership_profile_name, "field 'textName'");
    target.textName = (TextView) (view);
    view = (View) finder.findRequiredView(source, R.id.dealership_profile_address, "field 'textDistance'");
    target.textDistance = (TextView) (view);
    view = (View) finder.findRequiredView(source, R.id.dealership_distance_address, "field 'textAddress'");
    target.textAddress = (TextView) (view);
    view = (View) finder.findRequiredView(source, R.id.dealership_hnumber_distance, "field 'linMap' and method 'goToMap'");
    target.linMap = (LinearLayout) (view);
    // Debouncing listeners drop rapid repeat taps. onCreate reads linMap, so binding has happened
    // by then, and it then calls setOnClickListener on linMap itself; a View keeps only one click
    // listener, so taps on the map row run onCreate's listener rather than reaching goToMap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.goToMap();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.dealership_profile_btn_call, "field 'dealershipCallButton' and method 'callPhone'");
    target.dealershipCallButton = (BorderTextView) (view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.callPhone();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.dealership_profile_btn_faver, "field 'dealershipAddFavoriteBtn' and method 'addFavorite'");
    target.dealershipAddFavoriteBtn = (BorderTextView) (view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.addFavorite();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Clears the seven fields that inject assigned; the click listeners stay attached to the views
    // themselves.
    target.imageWorkshop = null;
    target.textName = null;
    target.textDistance = null;
    target.textAddress = null;
    target.linMap = null;
    target.dealershipCallButton = null;
    target.dealershipAddFavoriteBtn = null;
  }
}
