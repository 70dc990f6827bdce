/*
 * Takes the vehicle array returned by a manual identification and saves its first entry through
 * the activity, stamped with the VIN of the chosen vehicle. When an edited connected vehicle
 * exists, copyUpdatedVehicleData merges the returned data before saving. Otherwise the chosen
 * vehicle adopts the returned vehicle ID. Errors close the progress dialog and go to the common
 * error handler.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import rx.Observer;

import timber.log.Timber;

class ManualIdentVehiclesObserver implements Observer<Vehicle[]> {
    final ManualVehicleIdentOverviewActivity activity;

    ManualIdentVehiclesObserver(ManualVehicleIdentOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        Timber.d("MANUAL vehicles onCompleted", new Object[0]);
    }

    @Override
    public void onError(Throwable e) {
        TransparentProgressDialog.dismiss(this.activity.progressDialog);
        this.activity.handleCommonErrors(e);
        Timber.i(e, "MANUAL vehicles onError %s ", new Object[]{e});
    }

    @Override
    public void onNext(Vehicle[] vehicles) {
        String prefix = "MANUAL vehicles size: ";
        Object[] sizeArgs = new Object[1];
        sizeArgs[0] = vehicles != null ? String.valueOf(vehicles.length) : "null";
        Timber.d(prefix + sizeArgs[0], new Object[0]);
        // A null or empty array is only logged: nothing is saved, and onNext does not dismiss the
        // progress dialog.
        if (vehicles != null && vehicles.length > 0) {
            Timber.d("MANUAL vehicle vin: " + this.activity.chosenVehicle.getVin() + "VehicleJson: " + vehicles[0], new Object[0]);
            // Only the first returned vehicle is used, and its VIN is overwritten so it stays tied
            // to the chosen vehicle.
            vehicles[0].setVin(this.activity.chosenVehicle.getVin());
            if (this.activity.editedConnectedVehicle != null) {
                this.activity.saveVehicle(this.activity.copyUpdatedVehicleData(vehicles[0]));
            } else {
                this.activity.chosenVehicle.setVehicleId(vehicles[0].getVehicleId());
                this.activity.saveVehicle(vehicles[0]);
            }
        }
    }
}
