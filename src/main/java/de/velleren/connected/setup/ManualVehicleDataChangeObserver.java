/*
 * Enables the activity's toolbar OK button only while every row in vehicleData is valid, rechecked
 * on each adapter change.
 */
package de.velleren.connected.setup;

import android.support.v7.widget.RecyclerView;

class ManualVehicleDataChangeObserver extends RecyclerView.AdapterDataObserver {
    final ManualVehicleIdentOverviewActivity activity;

    ManualVehicleDataChangeObserver(ManualVehicleIdentOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // An empty list changes nothing, so the button keeps its last state.
        for (VehicleData item : this.activity.vehicleData) {
            if (item.isValid()) {
                this.activity.toolbarOk.enable();
                this.activity.toolbarOk.enable();
            } else {
                // The first invalid row disables the button and ends the loop.
                this.activity.toolbarOk.disable();
                return;
            }
        }
    }
}
