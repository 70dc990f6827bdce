/*
 * Saves or updates a garage vehicle and re-emits that same vehicle once the save returns, via
 * ReturnGarageVehicleFunction.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.GarageVehicle;

import rx.Observable;
import rx.functions.Func1;

class SaveGarageVehicleFunction implements Func1<GarageVehicle, Observable<GarageVehicle>> {

    final SemiAutomaticVehicleIdentificationOverviewActivity activity;

    SaveGarageVehicleFunction(SemiAutomaticVehicleIdentificationOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<GarageVehicle> call(GarageVehicle garageVehicle) {
        // A null vehicle yields an empty stream, completing without saving or emitting anything.
        if (garageVehicle != null) {
            return activity.garageVehicleProvider.saveOrUpdateGarageVehicle(garageVehicle)
                    .map(new ReturnGarageVehicleFunction(this, garageVehicle));
        } else return Observable.empty();
    }
}
