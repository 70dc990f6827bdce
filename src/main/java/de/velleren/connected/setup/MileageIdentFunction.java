/*
 * Entry step of the mileage-aware identification: for a connection event it looks up the garage
 * vehicle by the event's VIN and continues with GarageVehicleMileageFunction, which fetches
 * mileage and then runs identification.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

class MileageIdentFunction implements Func1<VehicleConnectionEvent, Observable<IdentStatus>> {

    final IdentificationFlow flow;

    MileageIdentFunction(IdentificationFlow flow) {
        this.flow = flow;
    }

    @Override
    public Observable<IdentStatus> call(VehicleConnectionEvent event) {
        Timber.d("TEST save getMileage() start");
        return flow.activity.garageVehicleProvider.getGarageVehicleByVin(event.getVehicleVin()).flatMap(new GarageVehicleMileageFunction(this, event));
    }
}
