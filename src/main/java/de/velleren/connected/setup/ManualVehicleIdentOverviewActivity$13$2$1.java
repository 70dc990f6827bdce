package de.velleren.connected.setup;

import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.Observable;
import rx.functions.Func1;

/**
 * Fetches mileage for the garage vehicle's id. It passes the status captured when the dialog
 * listener was created, then continues in the ident step.
 */
class ManualVehicleIdentOverviewActivity$13$2$1 implements Func1<GarageVehicle, Observable<? extends IdentStatus>> {
    final ManualVehicleIdentOverviewActivity$13$2 this$2;
    final VehicleConnectionEvent val$event;

    ManualVehicleIdentOverviewActivity$13$2$1(ManualVehicleIdentOverviewActivity$13$2 eventFunction, VehicleConnectionEvent vehicleConnectionEvent) {
        this.this$2 = eventFunction;
        this.val$event = vehicleConnectionEvent;
    }

    @Override
    public Observable<? extends IdentStatus> call(GarageVehicle garageVehicle) {
        return this.this$2.this$1.activity.mileageProvider.getMileage(this.this$2.this$1.status, garageVehicle.getVehicleId()).flatMap(new ManualVehicleIdentOverviewActivity$13$2$1$1(this));
    }
}
