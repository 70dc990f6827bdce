package de.velleren.connected.setup;

import android.widget.Toast;

import com.android.volley.VolleyError;

import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.connected.R;

import rx.Observer;

import timber.log.Timber;

/**
 * Receives the saved garage vehicle and starts the content download once the save sequence
 * completes.
 */
class GarageVehicleObserver implements Observer<GarageVehicle> {

    final SemiAutomaticVehicleIdentificationOverviewActivity activity;

    GarageVehicle garageVehicle;

    GarageVehicleObserver(SemiAutomaticVehicleIdentificationOverviewActivity activity) {
        this.activity = activity;
        this.garageVehicle = null;
    }

    @Override
    public void onCompleted() {
        // Only one terminal callback runs, so the dialog is dismissed exactly once, on either
        // success or error.
        activity.progressDialog.dismiss();

        // Stays null when onNext never ran. The download is then skipped.
        if (garageVehicle != null) {
            activity.downloadDiaxContent(garageVehicle);
        }
    }

    @Override
    public void onError(Throwable e) {
        activity.progressDialog.dismiss();
        Timber.a(e, "VehicleDetectionActivity error: %s", e);
        // An error carrying a network response equal to 409 shows the car-limit toast. All other
        // errors go through the common handling.
        if (e instanceof VolleyError && ((VolleyError) e).networkResponse != null && ((VolleyError) e).networkResponse.a == 409) {
            Toast.makeText(activity, R.string.car_limit_reached, Toast.LENGTH_LONG).show();
        } else activity.handleCommonErrors(e);
    }

    @Override
    public void onNext(GarageVehicle garageVehicle) {
        Timber.b("VehicleDetectionActivity onNext garageVehicle: %s", garageVehicle);
        // Keeps only the latest vehicle. onCompleted uses whatever arrived last.
        this.garageVehicle = garageVehicle;
    }
}
