package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.GarageVehicle;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Saves or updates a non-null garage vehicle and then yields that vehicle through
 * SaveGarageVehicleResultFunc. A null vehicle is not saved; Observable.empty() is returned instead.
 */
class SaveGarageVehicleFunc implements Func1<GarageVehicle, Observable<GarageVehicle>> {

    final ManualVehicleIdentOverviewActivity activity;
    SaveGarageVehicleFunc(ManualVehicleIdentOverviewActivity activity){
        this.activity = activity;
    }

    @Override
    public Observable<GarageVehicle> call(GarageVehicle garageVehicle) {
        final Observable<GarageVehicle> result;
        if (garageVehicle != null) {
            result = activity.garageVehicleProvider.saveOrUpdateGarageVehicle(garageVehicle).map(new SaveGarageVehicleResultFunc(this, garageVehicle));
        } else {
            Timber.d("MANUAL: Observable.empty() garageVeh null:");
            result = Observable.empty();
        }

        return result;
    }
}
