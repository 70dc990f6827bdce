/*
 * Given the current list of garage vehicles, builds a new connected vehicle whose name, VIN and
 * vehicle id vary with the list size, and fills its classification with fixed values. It then
 * saves the vehicle and, when the save returns a positive id, creates the matching garage vehicle
 * and shows a success toast.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.KeyType;
import de.velleren.common.library.model.cars.VehicleClassification;

import java.util.List;

import rx.functions.Action1;

class VehicleSaveAction implements Action1<List<GarageVehicle>> {
    final ButtonsViewHolder holder;

    VehicleSaveAction(ButtonsViewHolder aView) {
        holder = aView;
    }

    @Override
    public void call(final List<GarageVehicle> list) {
        String brandName = "No name ";
        String vin;
        String vehicleId;
        // The suffixes grow with the list size: with three vehicles the name is "No name 3", the
        // VIN ends in 5 and the id ends in 'h', the character three past 'e'.
        if (list != null && list.size() > 0) {
            brandName = brandName + list.size();
            // The list size plus two is appended as decimal text, so from size 8 onward the VIN is
            // one character longer.
            vin = "1FAHP35N59W10549" + (list.size() + 2);
            // The suffix is a single character; larger lists go past the lowercase letters, so
            // size 22 gives '{'.
            vehicleId = "70e45aa5-fb73-4d04-a44b-afe38d38f62" + new String(Character.toChars('e' + list.size()));
        } else {
            vin = "1FAHP35N59W10549" + "2";
            vehicleId = "70e45aa5-fb73-4d04-a44b-afe38d38f62" + "e";
        }

        VehicleClassification classification = new VehicleClassification();
        classification.setKey(KeyType.ACES_IDENT, "301029");
        Criteria brandCriteria = new Criteria();
        brandCriteria.setValue("Brand");
        classification.setBrandCriteria(brandCriteria);
        Criteria modelCriteria = new Criteria();
        modelCriteria.setValue("Model");
        classification.setModelCriteria(modelCriteria);
        Criteria bodyTypeCriteria = new Criteria();
        bodyTypeCriteria.setValue("Body");
        classification.setBodyTypeCriteria(bodyTypeCriteria);
        Criteria buildFromCriteria = new Criteria();
        buildFromCriteria.setValue("BuildFrom");
        classification.setBuildFromCriteria(buildFromCriteria);
        Criteria capacityCriteria = new Criteria();
        capacityCriteria.setValue("Capacity");
        classification.setCapacityCriteria(capacityCriteria);
        Criteria fuelTypeCriteria = new Criteria();
        fuelTypeCriteria.setValue("FuelType");
        classification.setFuelTypeCriteria(fuelTypeCriteria);
        Criteria powerCriteria = new Criteria();
        powerCriteria.setValue("Power");
        classification.setPowerCriteria(powerCriteria);
        int tankCapacity = 50;
        classification.setTankCapacity(tankCapacity);
        classification.setTaxonomy("Taxonomy");
        Criteria yearOfManufacturingCriteria = new Criteria();
        yearOfManufacturingCriteria.setValue("2015");
        classification.setYearOfManufacturingCriteria(yearOfManufacturingCriteria);


        ConnectedVehicle mConnectedVehicle = new ConnectedVehicle();
        mConnectedVehicle.setVehicleClassification(classification);

        mConnectedVehicle.setVin(vin);
        // Reads the current user's account id; GarageVehicleCreator later copies it into the
        // garage vehicle's user id.
        mConnectedVehicle.setAccountId(holder.accountDataProvider.getAccountManager().getCurrentUser().getAccountId());
        mConnectedVehicle.setVehicleId(vehicleId);

        mConnectedVehicle.setName(brandName);

        // The save is subscribed here, so the work starts on every call; a non-positive id stops
        // the chain before the garage vehicle is created.
        holder.connectedVehicleProvider.saveConnectedVehicle(mConnectedVehicle)
                .filter(new PositiveIdFilter(this))
                .flatMap(new GarageVehicleCreator(this, mConnectedVehicle))
                .subscribe(new SaveSuccessToast(this));
    }
}
