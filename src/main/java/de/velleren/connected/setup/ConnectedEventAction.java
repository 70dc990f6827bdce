/*
 * Handles a vehicle connection event emitted after a successful identification by re-running the
 * dongle live-data connection setup for that vehicle's VIN.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.functions.Action1;

class ConnectedEventAction implements Action1<VehicleConnectionEvent> {

    final IdentStatusResultObserver parent;

    ConnectedEventAction(IdentStatusResultObserver identStatusResultObserver) {
        this.parent = identStatusResultObserver;
    }

    @Override
    public void call(VehicleConnectionEvent vehicleConnectionEvent) {
        // Only connected events act; setup is called with false and then with true for the same
        // VIN, in that order.
        if (vehicleConnectionEvent.isConnected()) {
            DongleLiveDataProvider.getInstance().setupVehicleConnection(false, vehicleConnectionEvent.getVehicleVin());
            DongleLiveDataProvider.getInstance().setupVehicleConnection(true, vehicleConnectionEvent.getVehicleVin());
        }
    }
}
