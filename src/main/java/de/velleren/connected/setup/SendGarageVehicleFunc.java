/*
 * Last step of the save chain. It builds a garage vehicle that links the saved connected vehicle's
 * id to the current account.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.GarageVehicle;

import rx.Observable;
import rx.functions.Func1;

class SendGarageVehicleFunc implements Func1<Long, Observable<GarageVehicle>> {
    final SaveConnectedVehicleByVinFunc saveFunc;
    final ConnectedVehicle connectedVehicle;

    SendGarageVehicleFunc(SaveConnectedVehicleByVinFunc saveFunc, ConnectedVehicle connectedVehicle){
        this.saveFunc = saveFunc;
        this.connectedVehicle = connectedVehicle;
    }

    @Override
    public Observable<GarageVehicle> call(Long aLong) {
        // The Long from the VIN save is ignored. The vehicle id comes from the connected vehicle
        // given at construction.
        GarageVehicle garageVehicle = new GarageVehicle();
        garageVehicle.setVehicleId(connectedVehicle.getVehicleId());
        garageVehicle.setUserId(saveFunc.sendFunc.activity.accountDataProvider.getAccountManager().getCurrentUser().getAccountId());

        // While an existing vehicle is being edited, the garage entry is emitted without any call
        // to sendGarageVehicle. Otherwise it is sent with sendGarageVehicle.
        return (saveFunc.sendFunc.activity.editedConnectedVehicle != null) ?
                Observable.just(garageVehicle) : saveFunc.sendFunc.activity.garageVehicleProvider.sendGarageVehicle(garageVehicle);
    }
}
