/*
 * Shows one workshop row: bindItem writes the name, a two-line address, a fixed distance text and
 * the rating into views that ButterKnife assigns.
 */
package de.velleren.connected.mycar.error.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.model.workshops.Workshop;

public class WorkshopHolder extends BaseErrorHolder<Workshop> {

  public ImageView imageWorkshop;
  public TextView textName;
  public TextView textDistance;
  public TextView textAddress;
  public RatingBar ratingsView;

  public WorkshopHolder(View itemView) {
    super(itemView);
    ButterKnife.inject(itemView);
  }

  @Override public void bindItem(Workshop workshopModule) {
    textName.setText(workshopModule.getName());
    // Street goes on the first line, postcode and city on the second. Any null part appears as the
    // text null.
    textAddress.setText(workshopModule.getStreet() + "\n" + workshopModule.getPostcode() + " " + workshopModule.getCity());
    textDistance.setText("0,2 km");
    ratingsView.setRating(workshopModule.getRate());
  }
}
