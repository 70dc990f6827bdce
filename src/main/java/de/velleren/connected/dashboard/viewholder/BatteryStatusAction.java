/*
 * Writes a battery status for the given vehicle through the vehicle status database service,
 * stamped with the current time and a random value.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.managers.services.databaseservice.tables.VehicleStatusDatabaseService;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.carstatus.BatteryStatus;

import java.util.Random;

class BatteryStatusAction implements rx.functions.Action1<GarageVehicle> {

    final ButtonsViewHolder holder;
    final VehicleStatusDatabaseService statusService;

    BatteryStatusAction(ButtonsViewHolder holder, VehicleStatusDatabaseService statusService) {
        this.holder = holder;
        this.statusService = statusService;
    }

    @Override
    public void call(GarageVehicle vehicle) {
        // nextInt(16) yields 0 to 15 inclusive. The record is inserted or updated under the
        // vehicle's id.
        statusService.insertOrUpdateBatteryStatus(
                new BatteryStatus(System.currentTimeMillis(), new Random().nextInt(16)), vehicle.getVehicleId());
    }

}
