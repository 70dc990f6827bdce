package de.velleren.connected.setup;

import android.support.v7.widget.RecyclerView;

class ManualVehicleIdentOverviewActivity$2 extends RecyclerView.AdapterDataObserver {
    final ManualVehicleIdentOverviewActivity this$0;

    ManualVehicleIdentOverviewActivity$2(ManualVehicleIdentOverviewActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        for (VehicleData item : this.this$0.vehicleData) {
            if (item.isValid()) {
                this.this$0.toolbarOk.enable();
                this.this$0.toolbarOk.enable();
            } else {
                this.this$0.toolbarOk.disable();
                return;
            }
        }
    }
}
