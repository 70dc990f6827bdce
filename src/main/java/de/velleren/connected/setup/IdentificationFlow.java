package de.velleren.connected.setup;

import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Dialog listener holding the ident status it was created with: after the content dialog it finds
 * the garage vehicle of the connected VIN, reads its mileage and runs the ident. The negative button
 * does nothing.
 */
class IdentificationFlow implements CustomDialogFragment.OnClickListener {
    final ManualVehicleIdentOverviewActivity activity;
    final IdentStatus status;

    IdentificationFlow(ManualVehicleIdentOverviewActivity activity, IdentStatus identStatus) {
        this.activity = activity;
        this.status = identStatus;
    }

    @Override
    public void positiveButtonClick() {
        // The chain filters for connected events that carry a VIN, then looks up the garage
        // vehicle and mileage. The result is handled by $13$1. The subscription is kept in
        // mileageCheckSubscription.
        this.activity.mileageCheckSubscription = this.activity.dongleLiveDataProvider.checkVehicleConnectionStatus()
                .filter(new ManualVehicleIdentOverviewActivity$13$3(this)).first()
                .flatMap(new ManualVehicleIdentOverviewActivity$13$2(this)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ManualVehicleIdentOverviewActivity$13$1(this));
    }

    @Override
    public void negativeButtonClick() {
    }
}
