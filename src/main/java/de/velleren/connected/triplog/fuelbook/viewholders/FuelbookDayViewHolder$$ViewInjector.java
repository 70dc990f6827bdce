/*
 * Binds FuelbookDayViewHolder's day label. inject looks up the required view by id and stores it
 * in dayNameTextView, and the failure message names the field if the view is absent. reset clears
 * the reference.
 */
package de.velleren.connected.triplog.fuelbook.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class FuelbookDayViewHolder$$ViewInjector<T extends FuelbookDayViewHolder> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.dayNameTextView = (TextView) ((View) finder.findRequiredView(source, R.id.day_name_text_view, "field 'dayNameTextView'"));
    }

    public void reset(T target) {
        target.dayNameTextView = null;
    }
}
