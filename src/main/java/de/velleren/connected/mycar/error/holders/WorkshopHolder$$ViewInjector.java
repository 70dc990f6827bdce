package de.velleren.connected.mycar.error.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Assigns the five public view fields of the workshop holder from source by resource id.
 */
public class WorkshopHolder$$ViewInjector<T extends de.velleren.connected.mycar.error.holders.WorkshopHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.imageWorkshop = (ImageView) ButterKnife.Finder.a((View) finder.a(source, 2131427439, "field 'imageWorkshop'"));
    // This id is shared with the name view in ErrorHolder's injector.
    target.textName = (TextView) ButterKnife.Finder.a((View) finder.a(source, 2131427440, "field 'textName'"));
    target.textDistance = (TextView) ButterKnife.Finder.a((View) finder.a(source, 2131427442, "field 'textDistance'"));
    target.textAddress = (TextView) ButterKnife.Finder.a((View) finder.a(source, 2131427441, "field 'textAddress'"));
    target.ratingsView = (RatingBar) ButterKnife.Finder.a((View) finder.a(source, 2131427945, "field 'ratingsView'"));
  }

  /**
   * Nulls all five fields, so the holder keeps no references to the old views.
   */
  @Override public void reset(T target) {
    target.imageWorkshop = null;
    target.textName = null;
    target.textDistance = null;
    target.textAddress = null;
    target.ratingsView = null;
  }
}
