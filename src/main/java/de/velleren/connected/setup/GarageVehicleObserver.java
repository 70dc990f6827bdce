/*
 * Ends the vehicle save chain for the two ident overview screens: onNext keeps the latest vehicle,
 * onCompleted starts the content download for it, and onError reports the failure. Each
 * constructor sets one activity field and leaves the other null, so every callback checks
 * semiActivity first to pick its path and returns before reaching the manual code.
 */
package de.velleren.connected.setup;

import android.widget.Toast;

import com.android.volley.VolleyError;

import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import rx.Observer;

import timber.log.Timber;

/**
 * Keeps the last vehicle received in onNext and acts on it only at completion: the content
 * download starts for the saved garage vehicle. Built for the manual ident overview or for the
 * semi-automatic ident overview; each keeps its own handling.
 */
class GarageVehicleObserver implements Observer<GarageVehicle> {
    final ManualVehicleIdentOverviewActivity activity;
    final SemiAutomaticVehicleIdentificationOverviewActivity semiActivity;
    /**
     * Overwritten on every onNext, so if several vehicles arrive only the last one is downloaded.
     * It stays null when the stream completes without emitting anything.
     */
    GarageVehicle garageVehicle;

    GarageVehicleObserver(ManualVehicleIdentOverviewActivity activity) {
        this.activity = activity;
        this.semiActivity = null;
        garageVehicle = null;
    }

    GarageVehicleObserver(SemiAutomaticVehicleIdentificationOverviewActivity activity) {
        this.activity = null;
        this.semiActivity = activity;
        this.garageVehicle = null;
    }

    @Override
    public void onCompleted() {
        if (semiActivity != null) {
            semiActivity.progressDialog.dismiss();

            if (garageVehicle != null) {
                semiActivity.downloadDiaxContent(garageVehicle);
            }
            return;
        }

        Timber.d("MANUAL: onCompleted garageVeh not null: %s", garageVehicle);

        // The progress dialog is dismissed here only when nothing was emitted. When a vehicle
        // arrived, the dialog is not dismissed in this method and downloadDiaxContent runs
        // instead.
        if (garageVehicle != null) {
            activity.downloadDiaxContent(garageVehicle);
        } else {
            TransparentProgressDialog.dismiss(activity.progressDialog);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (semiActivity != null) {
            semiActivity.progressDialog.dismiss();
            Timber.w(e, "VehicleDetectionActivity error: %s", e);
            // A VolleyError whose network response has status 409 shows the car-limit message. Any
            // other error, including a VolleyError with no network response, goes to
            // handleCommonErrors.
            if (e instanceof VolleyError && ((VolleyError) e).networkResponse != null && ((VolleyError) e).networkResponse.statusCode == 409) {
                Toast.makeText(semiActivity, R.string.car_limit_reached, Toast.LENGTH_LONG).show();
            } else semiActivity.handleCommonErrors(e);
            return;
        }

        // The manual path has no 409 case, so every error goes to handleCommonErrors.
        TransparentProgressDialog.dismiss(activity.progressDialog);
        Timber.w(e, "MANUAL: VehicleDetectionActivity error: %s", e);
        activity.handleCommonErrors(e);
    }

    @Override
    public void onNext(GarageVehicle garageVehicle) {
        Timber.d(semiActivity != null ? "VehicleDetectionActivity onNext garageVehicle: %s"
                : "MANUAL: VehicleDetectionActivity onNext garageVehicle: %s", garageVehicle);
        this.garageVehicle = garageVehicle;
    }
}
