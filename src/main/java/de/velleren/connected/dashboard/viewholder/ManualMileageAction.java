/*
 * Adds a local mileage entry to a randomly picked vehicle from the list, taking the amount from
 * the holder's fifth edit text.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.cars.GarageVehicle;

import java.util.Random;

import rx.functions.Action1;

class ManualMileageAction implements Action1<java.util.List<GarageVehicle>> {

    final ButtonsViewHolder holder;

    ManualMileageAction(ButtonsViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void call(java.util.List<GarageVehicle> vehicleList) {
        // nextInt needs a positive bound, so an empty list throws IllegalArgumentException.
        int randomVehicle = new Random().nextInt(vehicleList.size());
        // The typed number is multiplied by 1000; for example "12" stores 12000. Non-numeric text
        // makes parseInt throw NumberFormatException.
        holder.mMileageProvider.addMileageEntryLocal(vehicleList.get(randomVehicle).getVehicleId()
                , Integer.parseInt(holder.editTexts[4].getText().toString()) * 1000);
    }
}
