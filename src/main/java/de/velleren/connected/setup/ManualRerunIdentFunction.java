/*
 * Maps each connection event, whose content is ignored, to a new identification run for the chosen
 * vehicle's VIN through the DongleLiveDataProvider singleton. The result is that run's IdentStatus
 * stream.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

class ManualRerunIdentFunction implements Func1<VehicleConnectionEvent, Observable<IdentStatus>> {
    final ManualVehicleIdentOverviewActivity activity;

    ManualRerunIdentFunction(ManualVehicleIdentOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<IdentStatus> call(VehicleConnectionEvent vehicleConnectionEvent) {
        Timber.d("TEST run ident one more time from flat map", new Object[0]);
        // chosenVehicle must be set on the activity before an event arrives, since its VIN is read
        // at call time.
        return DongleLiveDataProvider.getInstance().runIndent(this.activity.chosenVehicle.getVin());
    }
}
