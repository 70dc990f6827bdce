package de.velleren.connected.setup;

import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.mileage.Mileage;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

class ManualVehicleIdentOverviewActivity$13$2$1$1 implements Func1<Mileage, Observable<IdentStatus>> {
    final ManualVehicleIdentOverviewActivity$13$2$1 this$3;

    ManualVehicleIdentOverviewActivity$13$2$1$1(ManualVehicleIdentOverviewActivity$13$2$1 vehicleFunction) {
        this.this$3 = vehicleFunction;
    }

    @Override
    public Observable<IdentStatus> call(Mileage mileage) {
        Timber.d("TEST save getMileage() return '%s' ", new Object[]{mileage});
        // A null mileage returns MILEAGE_NOT_AVAILABLE_AND_NOT_SET directly, without running
        // ident. Otherwise ident runs for the VIN of the connection event.
        return mileage == null ? Observable.just(IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET) : this.this$3.this$2.this$1.activity.dongleLiveDataProvider.runIndent(this.this$3.val$event.getVehicleVin());
    }
}
