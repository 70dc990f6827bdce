/*
 * Rx filter predicate that lets through only connection events whose isConnected flag is true,
 * boxed to Boolean because Func1 returns an object type.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.functions.Func1;

class ManualConnectedEventFilter implements Func1<VehicleConnectionEvent, Boolean> {
    final ManualVehicleIdentOverviewActivity activity;

    ManualConnectedEventFilter(ManualVehicleIdentOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public Boolean call(VehicleConnectionEvent vehicleConnectionEvent) {
        return Boolean.valueOf(vehicleConnectionEvent.isConnected());
    }
}
