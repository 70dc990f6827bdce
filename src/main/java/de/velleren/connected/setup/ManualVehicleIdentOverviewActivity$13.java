package de.velleren.connected.setup;

import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Dialog listener holding the ident status it was created with. The negative button does nothing.
 */
class ManualVehicleIdentOverviewActivity$13 implements CustomDialogFragment.OnClickListener {
    final ManualVehicleIdentOverviewActivity this$0;
    final IdentStatus val$status;

    ManualVehicleIdentOverviewActivity$13(ManualVehicleIdentOverviewActivity activity, IdentStatus identStatus) {
        this.this$0 = activity;
        this.val$status = identStatus;
    }

    @Override
    public void positiveButtonClick() {
        // The chain filters for connected events that carry a VIN, then looks up the garage
        // vehicle and mileage. The result is handled by $13$1. The subscription is kept in
        // mileageCheckSubscription.
        this.this$0.mileageCheckSubscription = this.this$0.dongleLiveDataProvider.checkVehicleConnectionStatus()
                .c(new ManualVehicleIdentOverviewActivity$13$3(this)).c()
                .d(new ManualVehicleIdentOverviewActivity$13$2(this)).a(AndroidSchedulers.a())
                .a(new ManualVehicleIdentOverviewActivity$13$1(this));
    }

    @Override
    public void negativeButtonClick() {
    }
}
