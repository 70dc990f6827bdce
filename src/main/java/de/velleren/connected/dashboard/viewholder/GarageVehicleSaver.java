/*
 * Saves each emitted garage vehicle through the holder's provider and returns the provider's
 * result stream, one for each input vehicle.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.cars.GarageVehicle;

import rx.Observable;
import rx.functions.Func1;

class GarageVehicleSaver implements Func1<GarageVehicle, Observable<Long>> {
    final ButtonsViewHolder holder;

    GarageVehicleSaver(ButtonsViewHolder aView) {
        holder = aView;
    }

    @Override
    public Observable<Long> call(GarageVehicle garageVehicle) {
        return holder.garageVehicleProvider.saveGarageVehicle(garageVehicle);
    }
}
