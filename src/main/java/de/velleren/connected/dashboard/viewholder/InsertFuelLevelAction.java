/*
 * Writes a random fuel level for each vehicle it receives, through the
 * VehicleStatusDatabaseService supplied at construction; holder is stored but not read.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.managers.services.databaseservice.tables.VehicleStatusDatabaseService;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.carstatus.FuelLevel;

import java.util.Random;

import rx.functions.Action1;

class InsertFuelLevelAction implements Action1<GarageVehicle> {
    final ButtonsViewHolder holder;
    final VehicleStatusDatabaseService service;
    InsertFuelLevelAction(ButtonsViewHolder holder, VehicleStatusDatabaseService service){
        this.holder = holder;
        this.service = service;
    }

    @Override
    public void call(GarageVehicle vehicle) {
        // nextInt(88) gives a value from 0 to 87 inclusive, stamped with the current time and
        // keyed by the vehicle's id. A new Random is created on every call.
        service.insertOrUpdateFuelLevel(new FuelLevel(System.currentTimeMillis(), new Random().nextInt(88)),vehicle.getVehicleId());
    }
}
