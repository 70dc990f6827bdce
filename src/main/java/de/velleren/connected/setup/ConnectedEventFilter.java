/*
 * Passes only connection events that report a connected vehicle, for use as an RxJava filter over
 * connection-status streams; disconnected events are dropped.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.functions.Func1;

class ConnectedEventFilter implements Func1<VehicleConnectionEvent, Boolean> {

    final SemiAutomaticVehicleIdentificationOverviewActivity activity;

    ConnectedEventFilter(SemiAutomaticVehicleIdentificationOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public Boolean call(VehicleConnectionEvent vehicleConnectionEvent) {
        return vehicleConnectionEvent.isConnected();
    }
}
