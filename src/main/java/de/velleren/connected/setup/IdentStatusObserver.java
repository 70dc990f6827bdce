/*
 * Final subscriber for an identification run started from the overview activity: it hides the
 * progress dialog on a result or an error and forwards each reported status to the activity's
 * save.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import rx.Observer;

import timber.log.Timber;

class IdentStatusObserver implements Observer<IdentStatus> {

    final SemiAutomaticVehicleIdentificationOverviewActivity activity;

    IdentStatusObserver(SemiAutomaticVehicleIdentificationOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        Timber.d("TEST newVinActivity onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Timber.d("TEST onError in NewVinActivity");
        // Errors go to the activity's shared handling first; the dialog is dismissed afterwards.
        activity.handleCommonErrors(e);

        Timber.i(e, "db file download problem?");
        TransparentProgressDialog.dismiss(activity.progressDialog);
    }

    @Override
    public void onNext(IdentStatus status) {
        Timber.d("TEST newVinActivity onNext " + status.name());

        TransparentProgressDialog.dismiss(activity.progressDialog);

        // Every status is saved; statuses other than these three outcomes are additionally logged
        // as errors.
        if (status == IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET || status == IdentStatus.MILEAGE_NOT_SET || status == IdentStatus.OK) {
            activity.save(status);
        } else {
            activity.save(status);
            Timber.e("TEST Unexpected status: %s", status);

        }
    }
}
