/*
 * Dashboard row for battery status: the constructor has Butter Knife fill batteryView from the row
 * view, and bindItem passes the item on to that view.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import de.velleren.connected.dashboard.BatteryStatusView;

public class BatteryViewHolder extends BaseDashboardViewHolder {
    BatteryStatusView batteryView;

    public BatteryViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }

    @Override
    public void bindItem(DashboardItem item) {
        // The cast throws ClassCastException if any item other than a BatteryItem is bound here.
        batteryView.setState((BatteryItem) item);
    }
}
