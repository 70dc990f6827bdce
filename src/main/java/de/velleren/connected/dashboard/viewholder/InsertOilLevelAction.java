/*
 * Writes an oil status for each vehicle it receives, through the VehicleStatusDatabaseService
 * supplied at construction; holder is stored but not read.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.managers.services.databaseservice.tables.VehicleStatusDatabaseService;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.carstatus.OilStatus;

import rx.functions.Action1;

class InsertOilLevelAction implements Action1<GarageVehicle> {
    final ButtonsViewHolder holder;
    final VehicleStatusDatabaseService service;
    InsertOilLevelAction(ButtonsViewHolder holder, VehicleStatusDatabaseService service){
        this.holder = holder;
        this.service = service;
    }

    @Override
    public void call(GarageVehicle vehicle) {
        // Only the timestamp varies between calls; false and 1 are passed to OilStatus unchanged
        // every time.
        service.insertOrUpdateOilLevel(new OilStatus(System.currentTimeMillis(), false, 1),vehicle.getVehicleId());
    }
}
