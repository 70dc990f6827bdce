/*
 * Fills a day header holder's dayView and monthView from the source by two fixed ids, and sets
 * both fields back to null on reset.
 */
package de.velleren.connected.mycar.overview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class HealthOverviewAdapter$DayHeaderViewHolder$$ViewInjector<T extends HealthOverviewAdapter.DayHeaderViewHolder> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {

        // findRequiredView fails when no view with the id is found, instead of leaving the field
        // null.
        target.dayView = (TextView) ((View) finder.findRequiredView(source, 2131427860, "field 'dayView'"));
        target.monthView = (TextView) ((View) finder.findRequiredView(source, 2131427859, "field 'monthView'"));
    }

    @Override
    public void reset(T target) {
        target.dayView = null;
        target.monthView = null;
    }

}
