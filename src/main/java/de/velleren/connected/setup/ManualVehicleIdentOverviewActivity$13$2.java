package de.velleren.connected.setup;

import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * First step of the mileage check. The garage vehicle is looked up by the VIN in the connection
 * event, not by the chosen vehicle's VIN.
 */
class ManualVehicleIdentOverviewActivity$13$2 implements Func1<VehicleConnectionEvent, Observable<IdentStatus>> {
    final IdentificationFlow this$1;

    ManualVehicleIdentOverviewActivity$13$2(IdentificationFlow listener) {
        this.this$1 = listener;
    }

    @Override
    public Observable<IdentStatus> call(VehicleConnectionEvent event) {
        Timber.d("TEST save getMileage() start", new Object[0]);
        return this.this$1.activity.garageVehicleProvider.getGarageVehicleByVin(event.getVehicleVin()).flatMap(new ManualVehicleIdentOverviewActivity$13$2$1(this, event));
    }
}
