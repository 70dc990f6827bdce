/*
 * Maps the Long emitted by saveOrUpdateGarageVehicle back to the garage vehicle that was saved, so
 * the chain carries the vehicle rather than the number.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.GarageVehicle;

import rx.functions.Func1;

import timber.log.Timber;

class SaveGarageVehicleResultFunc implements Func1<Long, GarageVehicle> {
    final SaveGarageVehicleFunc saveFunc;
    final GarageVehicle garageVehicle;
    SaveGarageVehicleResultFunc(SaveGarageVehicleFunc saveFunc, GarageVehicle garageVehicle){
        this.saveFunc = saveFunc;
        this.garageVehicle = garageVehicle;
    }

    /**
     * The Long is ignored, and the object given to the constructor is returned.
     */
    @Override
    public GarageVehicle call(Long aLong) {
        Timber.d("MANUAL: saveOrUpdateGarageVehicle CALL garageVeh not null: %s", garageVehicle);
        return garageVehicle;
    }
}
