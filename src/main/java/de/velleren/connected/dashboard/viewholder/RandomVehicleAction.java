/*
 * Picks one vehicle at random from the list, sets up the dongle live-data connection for its VIN,
 * and records a local mileage entry of 2000000 for the same vehicle.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.model.cars.GarageVehicle;

import java.util.Random;

import rx.functions.Action1;

class RandomVehicleAction implements Action1<java.util.List<GarageVehicle>> {

    final ButtonsViewHolder holder;

    RandomVehicleAction(ButtonsViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void call(java.util.List<GarageVehicle> vehicleList) {
        // One index serves both the VIN and the vehicle id, so both calls refer to the same
        // vehicle. An empty list makes nextInt throw.
        int randomVehicle = new Random().nextInt(vehicleList.size());
        String vin = vehicleList.get(randomVehicle).getVin();
        DongleLiveDataProvider.getInstance().setupVehicleConnection(true, vin);
        holder.mMileageProvider.addMileageEntryLocal(vehicleList.get(randomVehicle).getVehicleId()
                , 2000000);
    }

}
