package de.velleren.connected.setup;

import android.view.View;

class VehicleDataClickListener implements View.OnClickListener {
    final ManualVehicleIdentOverviewActivity.VehicleDataAdapter adapter;
    final int position;

    VehicleDataClickListener(ManualVehicleIdentOverviewActivity.VehicleDataAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Only editable rows react. Setting lock first makes further taps do nothing until an
        // observer's onCompleted or onError clears it.
        if (adapter.vehicleDataList.get(position).isEditable()){
            if (!adapter.activity.lock) {
                adapter.activity.lock = true;
                adapter.activity.getDataForSelectedCategory(position);
            }
        }
    }
}
