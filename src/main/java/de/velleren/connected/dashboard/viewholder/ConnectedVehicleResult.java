/*
 * Maps each emitted save result to the connected vehicle captured at construction, so a stream of
 * numeric results continues with the vehicle object itself.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.cars.ConnectedVehicle;

import rx.functions.Func1;

class ConnectedVehicleResult implements Func1<Long, ConnectedVehicle> {
    final ConnectedVehicleSaver saver;
    final ConnectedVehicle connectedVehicle;

    ConnectedVehicleResult(ConnectedVehicleSaver saver, ConnectedVehicle connectedVehicle) {
        this.saver = saver;
        this.connectedVehicle = connectedVehicle;
    }

    @Override
    public ConnectedVehicle call(Long aLong) {
        // The Long argument plays no part; every call returns this same instance.
        return connectedVehicle;
    }
}
