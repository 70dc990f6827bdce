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
        // Only editable rows react. Setting lock first makes further taps do nothing until the
        // options are loaded and their screen opens, or the load fails.
        if (adapter.vehicleDataList.get(position).isEditable()){
            if (!adapter.activity.lock) {
                adapter.activity.lock = true;
                adapter.activity.tappedRow = position;
                adapter.activity.getDataForSelectedCategory(position);
            }
        }
    }
}
