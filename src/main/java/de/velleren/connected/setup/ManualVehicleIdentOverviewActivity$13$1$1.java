package de.velleren.connected.setup;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.functions.Action1;

class ManualVehicleIdentOverviewActivity$13$1$1 implements Action1<VehicleConnectionEvent> {
    final ManualVehicleIdentOverviewActivity$13$1 this$2;

    ManualVehicleIdentOverviewActivity$13$1$1(ManualVehicleIdentOverviewActivity$13$1 observer) {
        this.this$2 = observer;
    }

    @Override
    public void call(VehicleConnectionEvent event) {
        // Disconnected events are ignored. For a connected event, setupVehicleConnection is called
        // with false and then with true for the event's VIN, in that order.
        if (event.isConnected()) {
            DongleLiveDataProvider.getInstance().setupVehicleConnection(false, event.getVehicleVin());
            DongleLiveDataProvider.getInstance().setupVehicleConnection(true, event.getVehicleVin());
        }
    }
}
