/*
 * Binds the price and liter text views of a refuel row through ButterKnife. inject finds each
 * required view by ID and casts it to TextView, failing with the quoted field name if it is
 * absent, and reset nulls both.
 */
package de.velleren.connected.triplog.overview.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class RefuelViewHolder$$ViewInjector<T extends RefuelViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.priceTextView = (TextView) ((View) finder.findRequiredView(source, 2131428049,
        "field 'priceTextView'"));
    target.literTextView = (TextView) ((View) finder.findRequiredView(source, 2131428050,
        "field 'literTextView'"));
  }

  @Override public void reset(T target) {
    target.priceTextView = null;
    target.literTextView = null;
  }
}
