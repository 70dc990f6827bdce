/*
 * Binds the fuel card's amount text and status icon into a FuelLevelViewHolder and nulls both on
 * reset.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FuelLevelViewHolder$$ViewInjector<T extends FuelLevelViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails on a missing view, with the description naming the field.
        target.dashboardFuelLevel = (TextView) ((View) finder.findRequiredView(source, 2131428017, "field 'dashboardFuelLevel'"));
        target.fuelLevelStatus = (ImageView) ((View) finder.findRequiredView(source, 2131428018, "field 'fuelLevelStatus'"));
    }

    @Override
    public void reset(T target) {
        target.dashboardFuelLevel = null;
        target.fuelLevelStatus = null;
    }
}
