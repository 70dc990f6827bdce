package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.functions.Func1;

/**
 * Keeps only events that report a connected vehicle. The event's VIN is not checked here.
 */
class ManualVehicleIdentOverviewActivity$12 implements Func1<VehicleConnectionEvent, Boolean> {
    final ManualVehicleIdentOverviewActivity this$0;

    ManualVehicleIdentOverviewActivity$12(ManualVehicleIdentOverviewActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public Boolean call(VehicleConnectionEvent vehicleConnectionEvent) {
        return Boolean.valueOf(vehicleConnectionEvent.isConnected());
    }
}
