/*
 * After a connected vehicle is saved, creates a garage vehicle that links the vehicle's id to its
 * account id as the user id, saves it and emits the provider's save result.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.GarageVehicle;

import rx.Observable;
import rx.functions.Func1;

class GarageVehicleCreator implements Func1<Long, Observable<Long>> {
    final VehicleSaveAction saveAction;
    final ConnectedVehicle connectedVehicle;

    GarageVehicleCreator(VehicleSaveAction action, ConnectedVehicle cVehicle) {
        saveAction = action;
        connectedVehicle = cVehicle;

    }

    @Override
    public Observable<Long> call(Long aLong) {
        GarageVehicle garageVehicle = new GarageVehicle();
        garageVehicle.setVehicleId(connectedVehicle.getVehicleId());
        garageVehicle.setUserId(connectedVehicle.getAccountId());
        return saveAction.holder.garageVehicleProvider.saveGarageVehicle(garageVehicle);
    }
}
