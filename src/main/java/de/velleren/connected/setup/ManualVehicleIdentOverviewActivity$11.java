package de.velleren.connected.setup;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Maps each connection event to a new ident run. The run uses the chosen vehicle's VIN, not the
 * VIN carried by the event.
 */
class ManualVehicleIdentOverviewActivity$11 implements Func1<VehicleConnectionEvent, Observable<IdentStatus>> {
    final ManualVehicleIdentOverviewActivity this$0;

    ManualVehicleIdentOverviewActivity$11(ManualVehicleIdentOverviewActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public Observable<IdentStatus> call(VehicleConnectionEvent vehicleConnectionEvent) {
        Timber.d("TEST run ident one more time from flat map", new Object[0]);
        return DongleLiveDataProvider.getInstance().runIndent(this.this$0.chosenVehicle.getVin());
    }
}
