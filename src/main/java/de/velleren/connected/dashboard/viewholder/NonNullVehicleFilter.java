/*
 * A stream predicate that passes a garage vehicle only when it is non-null; null items are dropped
 * instead of failing the stream.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.cars.GarageVehicle;

import rx.functions.Func1;

class NonNullVehicleFilter implements Func1<GarageVehicle, Boolean> {
    final ButtonsViewHolder holder;

    NonNullVehicleFilter(ButtonsViewHolder aView) {
        holder = aView;
    }

    @Override
    public Boolean call(GarageVehicle garageVehicle) {
        return garageVehicle != null;
    }
}
