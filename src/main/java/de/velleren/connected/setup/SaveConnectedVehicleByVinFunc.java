/*
 * Middle step of the vehicle save chain. After the connected vehicle is sent, it attaches the keys
 * held by SendConnectedVehicleFunc, saves or updates the vehicle by VIN, and passes the save
 * result to SendGarageVehicleFunc.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.GarageVehicle;

import rx.Observable;
import rx.functions.Func1;

class SaveConnectedVehicleByVinFunc implements Func1<ConnectedVehicle, Observable<GarageVehicle>> {
    final SendConnectedVehicleFunc sendFunc;

    SaveConnectedVehicleByVinFunc(SendConnectedVehicleFunc sendFunc){
        this.sendFunc = sendFunc;
    }

    @Override
    public Observable<GarageVehicle> call(ConnectedVehicle connectedVehicle) {
        // Changes the received vehicle itself, so the keys are part of what is saved by VIN.
        connectedVehicle.getVehicleClassification().setVehicleKeys(sendFunc.allVehicleKeys);

        return sendFunc.activity.connectedVehicleProvider.saveOrUpdateConnectedVehicleByVin(connectedVehicle)
                .flatMap(new SendGarageVehicleFunc(this, connectedVehicle));
    }
}
