package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import rx.Observer;

import timber.log.Timber;

/**
 * Receives the vehicles found for the chosen vehicle. Only the first element is used; any further
 * elements are ignored.
 */
class ManualVehicleIdentOverviewActivity$1 implements Observer<Vehicle[]> {
    final ManualVehicleIdentOverviewActivity this$0;

    ManualVehicleIdentOverviewActivity$1(ManualVehicleIdentOverviewActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onCompleted() {
        Timber.d("MANUAL vehicles onCompleted", new Object[0]);
    }

    @Override
    public void onError(Throwable e) {
        TransparentProgressDialog.dismiss(this.this$0.progressDialog);
        this.this$0.handleCommonErrors(e);
        Timber.i(e, "MANUAL vehicles onError %s ", new Object[]{e});
    }

    @Override
    public void onNext(Vehicle[] vehicles) {
        String prefix = "MANUAL vehicles size: ";
        Object[] sizeArgs = new Object[1];
        sizeArgs[0] = vehicles != null ? String.valueOf(vehicles.length) : "null";
        Timber.d(prefix + sizeArgs[0], new Object[0]);
        // A null or empty array is only logged, and nothing is saved.
        if (vehicles != null && vehicles.length > 0) {
            Timber.d("MANUAL vehicle vin: " + this.this$0.chosenVehicle.getVin() + "VehicleJson: " + vehicles[0], new Object[0]);
            // The returned vehicle takes the chosen vehicle's VIN before it is saved.
            vehicles[0].setVin(this.this$0.chosenVehicle.getVin());
            // When an existing connected vehicle is being edited, its data is merged through
            // copyUpdatedVehicleData. Otherwise the chosen vehicle takes over the new vehicle id.
            if (this.this$0.editedConnectedVehicle != null) {
                this.this$0.saveVehicle(this.this$0.copyUpdatedVehicleData(vehicles[0]));
            } else {
                this.this$0.chosenVehicle.setVehicleId(vehicles[0].getVehicleId());
                this.this$0.saveVehicle(vehicles[0]);
            }
        }
    }
}
