/*
 * Records a mileage entry locally for whichever vehicle it receives, reaching the mileage provider
 * through the owner's holder. The mileage is fixed when the action is built, not when it runs.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.cars.GarageVehicle;

import rx.functions.Action1;

class MileageEntryAction implements Action1<GarageVehicle> {
    final MileageUpdateObserver owner;
    final int newMileage;

    MileageEntryAction(MileageUpdateObserver owner, int newMileage){
        this.owner = owner;
        this.newMileage = newMileage;
    }

    @Override
    public void call(GarageVehicle vehicle) {
        // owner.holder and its mMileageProvider must be non-null by the time this runs.
        owner.holder.mMileageProvider.addMileageEntryLocal(vehicle.getVehicleId(), newMileage);
    }
}
