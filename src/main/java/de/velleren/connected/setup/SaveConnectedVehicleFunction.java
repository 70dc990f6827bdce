/*
 * Second save step: sets the collected vehicle keys on the uploaded connected vehicle's
 * classification, saves or updates it by VIN, then continues with SendGarageVehicleFunction.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.GarageVehicle;

import rx.Observable;
import rx.functions.Func1;

class SaveConnectedVehicleFunction implements Func1<ConnectedVehicle, Observable<GarageVehicle>> {

    final ConnectedVehicleSaveFunction parent;

    SaveConnectedVehicleFunction(ConnectedVehicleSaveFunction connectedVehicleSaveFunction) {
        this.parent = connectedVehicleSaveFunction;
    }

    @Override
    public Observable<GarageVehicle> call(ConnectedVehicle connectedVehicle) {
        // The keys come from the ConnectedVehicleSaveFunction that created this step and are set
        // before saving, so the stored record carries them.
        connectedVehicle.getVehicleClassification().setVehicleKeys(parent.allVehicleKeys);
        return parent.activity.connectedVehicleProvider.saveOrUpdateConnectedVehicleByVin(connectedVehicle)
                .flatMap(new SendGarageVehicleFunction(this, connectedVehicle));
    }
}
