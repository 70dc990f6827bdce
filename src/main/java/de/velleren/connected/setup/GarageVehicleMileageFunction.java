/*
 * Middle step of the mileage check: for the garage vehicle found by VIN it fetches the stored
 * mileage and lets MileageIdentResultFunction turn that into an IdentStatus.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.Observable;
import rx.functions.Func1;

class GarageVehicleMileageFunction implements Func1<GarageVehicle, Observable<? extends IdentStatus>> {

    final MileageIdentFunction mileageFunction;

    final VehicleConnectionEvent event;

    GarageVehicleMileageFunction(MileageIdentFunction mileageIdentFunction, VehicleConnectionEvent event) {
        this.mileageFunction = mileageIdentFunction;
        this.event = event;
    }

    @Override
    public Observable<? extends IdentStatus> call(GarageVehicle vehicle) {
        // The flow's status and the vehicle id select the mileage; the stored event supplies the
        // VIN that the next step identifies.
        return mileageFunction.flow.activity.mileageProvider.getMileage(mileageFunction.flow.status, vehicle.getVehicleId()).flatMap(new MileageIdentResultFunction(this));
    }
}
