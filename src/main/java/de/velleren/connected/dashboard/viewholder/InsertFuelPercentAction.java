/*
 * Writes a random fuel percentage for each vehicle it receives, through the
 * VehicleStatusDatabaseService supplied at construction; holder is stored but not read.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.managers.services.databaseservice.tables.VehicleStatusDatabaseService;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.carstatus.FuelLevel;

import java.util.Random;

import rx.functions.Action1;

class InsertFuelPercentAction implements Action1<GarageVehicle> {
    final ButtonsViewHolder holder;
    final VehicleStatusDatabaseService service;
    InsertFuelPercentAction(ButtonsViewHolder holder, VehicleStatusDatabaseService service){
        this.holder = holder;
        this.service = service;
    }

    @Override
    public void call(GarageVehicle vehicle) {
        // nextInt(100) yields 0 to 99, so a value of 100 is never produced. The value goes through
        // insertOrUpdateFuelLevelPercent rather than the insertOrUpdateFuelLevel used by
        // InsertFuelLevelAction.
        service.insertOrUpdateFuelLevelPercent(new FuelLevel(System.currentTimeMillis(), new Random().nextInt(100)),vehicle.getVehicleId());
    }
}
