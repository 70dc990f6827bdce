/*
 * Keeps the toolbar OK button in step with the vehicle data list: whenever the adapter reports a
 * change, it is enabled while entries are valid and disabled at the first invalid one.
 */
package de.velleren.connected.setup;

import android.support.v7.widget.RecyclerView;

class VehicleDataChangeObserver extends RecyclerView.AdapterDataObserver {

    final SemiAutomaticVehicleIdentificationOverviewActivity activity;

    VehicleDataChangeObserver(SemiAutomaticVehicleIdentificationOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // An empty list leaves the button as it was.
        for (VehicleData vehicleData : activity.vehicleData) {
            if (!vehicleData.isValid()) {
                activity.toolbarOk.disable();
                break;
            } else {
                activity.toolbarOk.enable();
                activity.toolbarOk.enable();
            }
        }
    }
}
