package de.velleren.connected.setup;

import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import rx.Observer;

import timber.log.Timber;

/**
 * Receives ident results for the chosen vehicle.
 */
class ManualVehicleIdentOverviewActivity$10 implements Observer<IdentStatus> {
    final ManualVehicleIdentOverviewActivity this$0;

    ManualVehicleIdentOverviewActivity$10(ManualVehicleIdentOverviewActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onCompleted() {
        Timber.d("TEST newVinActivity onCompleted", new Object[0]);
    }

    @Override
    public void onError(Throwable e) {
        // After an ident error the common error handling runs, and then the progress dialog is
        // dismissed.
        Timber.i(e, "Error from vehicle ident", new Object[0]);
        this.this$0.handleCommonErrors(e);
        TransparentProgressDialog.dismiss(this.this$0.progressDialog);
    }

    @Override
    public void onNext(IdentStatus status) {
        // Every status is passed to save. A status outside the three listed ones is also logged as
        // unexpected.
        if (status == IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET || status == IdentStatus.MILEAGE_NOT_SET || status == IdentStatus.OK) {
            this.this$0.save(status);
        } else {
            this.this$0.save(status);
            Timber.e("Unexpected status: %s", status);
        }
    }
}
