/*
 * First step of the manual save chain. It decides whether the connected vehicle may be sent, sends
 * it, and continues with SaveConnectedVehicleByVinFunc and then SendGarageVehicleFunc. Both later
 * steps read activity and allVehicleKeys from this object.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleKey;
import de.velleren.connected.garage.CheckCarLimitInGarage;

import rx.Observable;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

class SendConnectedVehicleFunc implements Func1<GarageVehicle, Observable<GarageVehicle>> {
    final ManualVehicleIdentOverviewActivity activity;
    final ConnectedVehicle connectedVehicle;
    final VehicleKey[] allVehicleKeys;

    SendConnectedVehicleFunc(ManualVehicleIdentOverviewActivity activity,
                             ConnectedVehicle connectedVehicle,
                             VehicleKey[] allVehicleKeys){

        this.activity = activity;
        this.connectedVehicle = connectedVehicle;
        this.allVehicleKeys = allVehicleKeys;
    }

    @Override
    public Observable<GarageVehicle> call(GarageVehicle garageVehicle) {
        // A non-null garage vehicle skips the limit check, because || stops early. Only a null one
        // counts activity.garageVehicles, which must already be set before this runs, as
        // GarageLoadObserver does. With a null vehicle and three loaded garage vehicles,
        // isLimitReached receives 3.
        boolean isNotCarLimit = garageVehicle != null
                || !CheckCarLimitInGarage.isLimitReached(activity.garageVehicles.size(), activity, new CompositeSubscription(), activity.getSupportFragmentManager());

        // When the limit is reached, nothing is sent and Observable.empty() is returned.
        return (isNotCarLimit) ?
                activity.connectedVehicleProvider.sendConnectedVehicle(connectedVehicle)
                        .flatMap(new SaveConnectedVehicleByVinFunc(this)) : Observable.empty();
    }
}
