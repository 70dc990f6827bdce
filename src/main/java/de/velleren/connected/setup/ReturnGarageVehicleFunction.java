/*
 * Maps the Long result of saving a garage vehicle back to the GarageVehicle that was saved, so the
 * chain keeps emitting the vehicle rather than the save result.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.GarageVehicle;

import rx.functions.Func1;

class ReturnGarageVehicleFunction implements Func1<Long, GarageVehicle> {

    final SaveGarageVehicleFunction function;

    final GarageVehicle garageVehicle;

    ReturnGarageVehicleFunction(SaveGarageVehicleFunction function, GarageVehicle garageVehicle) {
        this.function = function;
        this.garageVehicle = garageVehicle;
    }

    @Override
    public GarageVehicle call(Long aLong) {
        return garageVehicle;
    }
}
