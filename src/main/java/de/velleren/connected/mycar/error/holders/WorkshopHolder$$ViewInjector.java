/*
 * Assigns WorkshopHolder's five view fields for ButterKnife. inject finds each required view in
 * the source by numeric id and casts it, throwing if any is missing. reset sets the same five
 * fields back to null. The textName lookup uses the same id as ErrorHolder's textName.
 */
package de.velleren.connected.mycar.error.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class WorkshopHolder$$ViewInjector<T extends de.velleren.connected.mycar.error.holders.WorkshopHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.imageWorkshop = (ImageView) ((View) finder.findRequiredView(source, 2131427439, "field 'imageWorkshop'"));
    target.textName = (TextView) ((View) finder.findRequiredView(source, 2131427440, "field 'textName'"));
    target.textDistance = (TextView) ((View) finder.findRequiredView(source, 2131427442, "field 'textDistance'"));
    target.textAddress = (TextView) ((View) finder.findRequiredView(source, 2131427441, "field 'textAddress'"));
    target.ratingsView = (RatingBar) ((View) finder.findRequiredView(source, 2131427945, "field 'ratingsView'"));
  }

  @Override public void reset(T target) {
    target.imageWorkshop = null;
    target.textName = null;
    target.textDistance = null;
    target.textAddress = null;
    target.ratingsView = null;
  }
}
