package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import rx.Observer;

import timber.log.Timber;

/**
 * Keeps the last vehicle received in onNext and acts on it only at completion.
 */
class GarageVehicleObserver implements Observer<GarageVehicle> {
    final ManualVehicleIdentOverviewActivity activity;
    GarageVehicle garageVehicle;

    GarageVehicleObserver(ManualVehicleIdentOverviewActivity activity) {
        this.activity = activity;
        garageVehicle = null;
    }

    @Override
    public void onCompleted() {
        Timber.b("MANUAL: onCompleted garageVeh not null: %s", garageVehicle);

        // With no vehicle the dialog is only dismissed. Otherwise it stays up while
        // downloadDiaxContent runs.
        if (garageVehicle != null) {
            activity.downloadDiaxContent(garageVehicle);
        } else {
            TransparentProgressDialog.dismiss(activity.progressDialog);
        }
    }

    @Override
    public void onError(Throwable e) {
        TransparentProgressDialog.dismiss(activity.progressDialog);
        Timber.a(e, "MANUAL: VehicleDetectionActivity error: %s", e);
        // The dialog is dismissed before handleCommonErrors runs.
        activity.handleCommonErrors(e);
    }

    @Override
    public void onNext(GarageVehicle garageVehicle) {
        Timber.b("MANUAL: VehicleDetectionActivity onNext garageVehicle: %s", garageVehicle);
        this.garageVehicle = garageVehicle;
    }
}
