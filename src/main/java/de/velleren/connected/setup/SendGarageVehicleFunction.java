/*
 * Final save step: builds a garage vehicle linking the connected vehicle to the current user's
 * account and sends it through the garage vehicle provider.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.GarageVehicle;

import rx.Observable;
import rx.functions.Func1;

class SendGarageVehicleFunction implements Func1<Long, Observable<GarageVehicle>> {

    final SaveConnectedVehicleFunction parent;

    final ConnectedVehicle connectedVehicle;

    SendGarageVehicleFunction(SaveConnectedVehicleFunction parent, ConnectedVehicle connectedVehicle) {
        this.parent = parent;
        this.connectedVehicle = connectedVehicle;
    }

    @Override
    public Observable<GarageVehicle> call(Long vehicleId) {
        // The Long from the previous save is not used; the id comes from the connected vehicle,
        // and getCurrentUser must return a user for getAccountId to be read.
        GarageVehicle garageVehicle = new GarageVehicle();
        garageVehicle.setVehicleId(connectedVehicle.getVehicleId());
        garageVehicle.setUserId(parent.parent.activity.accountDataProvider.getAccountManager()
                .getCurrentUser().getAccountId());

        return parent.parent.activity.garageVehicleProvider.sendGarageVehicle(garageVehicle);
    }
}
