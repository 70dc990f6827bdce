/*
 * Builds a garage vehicle from a connected vehicle, copying its vehicle id and using its account
 * id as the user id, then passes it to the provider's send call and returns that stream.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.GarageVehicle;

import rx.Observable;
import rx.functions.Func1;

class GarageVehicleSender implements Func1<ConnectedVehicle, Observable<GarageVehicle>> {
    final ButtonsViewHolder holder;

    GarageVehicleSender(ButtonsViewHolder aView) {
        holder = aView;
    }

    @Override
    public Observable<GarageVehicle> call(ConnectedVehicle connectedVehicle) {
        GarageVehicle garageVehicle = new GarageVehicle();
        // Only these two fields are set; the rest keep the new object's defaults.
        garageVehicle.setVehicleId(connectedVehicle.getVehicleId());
        garageVehicle.setUserId(connectedVehicle.getAccountId());
        return holder.garageVehicleProvider.sendGarageVehicle(garageVehicle);
    }
}
