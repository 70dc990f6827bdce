package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.functions.Func1;

import timber.log.Timber;

class ManualVehicleIdentOverviewActivity$13$3 implements Func1<VehicleConnectionEvent, Boolean> {
    final IdentificationFlow this$1;

    ManualVehicleIdentOverviewActivity$13$3(IdentificationFlow listener) {
        this.this$1 = listener;
    }

    @Override
    public Boolean call(VehicleConnectionEvent vehicleConnectionEvent) {
        // Only events that are connected and carry a VIN pass. A connected event with a null VIN
        // is dropped. The log line shows the chosen vehicle's VIN, not the event's.
        Boolean isConnected = Boolean.valueOf(false);
        if (vehicleConnectionEvent.isConnected() && vehicleConnectionEvent.getVehicleVin() != null) {
            Timber.d("TEST save() car '%s' is connected ", new Object[]{this.this$1.activity.chosenVehicle.getVin()});
            isConnected = Boolean.valueOf(true);
        }
        return isConnected;
    }
}
