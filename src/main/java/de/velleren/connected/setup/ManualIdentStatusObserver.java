/*
 * Receives identification statuses and passes each one to the activity's save method. Errors go
 * through the activity's common error handling and then close its progress dialog.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import rx.Observer;

import timber.log.Timber;

class ManualIdentStatusObserver implements Observer<IdentStatus> {
    final ManualVehicleIdentOverviewActivity activity;

    ManualIdentStatusObserver(ManualVehicleIdentOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        Timber.d("TEST newVinActivity onCompleted", new Object[0]);
    }

    @Override
    public void onError(Throwable e) {
        Timber.i(e, "Error from vehicle ident", new Object[0]);
        this.activity.handleCommonErrors(e);
        TransparentProgressDialog.dismiss(this.activity.progressDialog);
    }

    @Override
    public void onNext(IdentStatus status) {
        // Both branches save the status. Statuses other than the two mileage cases and OK are also
        // logged as errors, so an unexpected status still moves the flow forward.
        if (status == IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET || status == IdentStatus.MILEAGE_NOT_SET || status == IdentStatus.OK) {
            this.activity.save(status);
        } else {
            this.activity.save(status);
            Timber.e("Unexpected status: %s", status);
        }
    }
}
