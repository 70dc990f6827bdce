/*
 * Binds FuelbookRefuelingViewHolder's price and liter labels and its top separator through
 * required id lookups, and the failure message names the field. The separator is cast only to
 * View. reset sets all three to null.
 */
package de.velleren.connected.triplog.fuelbook.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class FuelbookRefuelingViewHolder$$ViewInjector<T extends FuelbookRefuelingViewHolder> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.priceTextView = (TextView) ((View) finder.findRequiredView(source, R.id.price, "field 'priceTextView'"));
        target.literTextView = (TextView) ((View) finder.findRequiredView(source, R.id.liters, "field 'literTextView'"));
        target.topSeparator = (View) finder.findRequiredView(source, R.id.top_separator, "field 'topSeparator'");
    }

    public void reset(T target) {
        target.priceTextView = null;
        target.literTextView = null;
        target.topSeparator = null;
    }
}
