/*
 * Starts saving an identified vehicle: unless the garage is full, it uploads the connected vehicle
 * and passes the reply to SaveConnectedVehicleFunction, which applies the stored vehicle keys.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleKey;
import de.velleren.connected.garage.CheckCarLimitInGarage;

import rx.Observable;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

class ConnectedVehicleSaveFunction implements Func1<GarageVehicle, Observable<GarageVehicle>> {

    final SemiAutomaticVehicleIdentificationOverviewActivity activity;

    final ConnectedVehicle connectedVehicle;

    final VehicleKey[] allVehicleKeys;

    ConnectedVehicleSaveFunction(
            SemiAutomaticVehicleIdentificationOverviewActivity activity,
            ConnectedVehicle connectedVehicle,
            VehicleKey[] allVehicleKeys
    ) {
        this.activity = activity;
        this.connectedVehicle = connectedVehicle;
        this.allVehicleKeys = allVehicleKeys;
    }

    @Override
    public Observable<GarageVehicle> call(GarageVehicle localGarageVehicle) {
        // The limit is checked only when no local garage vehicle exists (null), using the
        // activity's current garage count; an existing vehicle is updated even at the limit, and a
        // full garage yields an empty stream so nothing is saved.
        if (localGarageVehicle == null && CheckCarLimitInGarage.isLimitReached(activity.garageVehicles.size(), activity, new CompositeSubscription(), activity.getSupportFragmentManager())) {
            return Observable.empty();
        } else
            return activity.connectedVehicleProvider.sendConnectedVehicle(connectedVehicle)
                    .flatMap(new SaveConnectedVehicleFunction(this));
    }
}
