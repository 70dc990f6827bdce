/*
 * Binds FuelbookMonthViewHolder's month label and top shadow through required id lookups, and the
 * failure message names the field if either view is missing. reset nulls both references.
 */
package de.velleren.connected.triplog.fuelbook.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class FuelbookMonthViewHolder$$ViewInjector<T extends FuelbookMonthViewHolder> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.monthNameTextView = (TextView) ((View) finder.findRequiredView(source, R.id.month_name, "field 'monthNameTextView'"));
        target.topShadow = (ImageView) ((View) finder.findRequiredView(source, R.id.top_shadow, "field 'topShadow'"));
    }

    public void reset(T target) {
        target.monthNameTextView = null;
        target.topShadow = null;
    }
}
