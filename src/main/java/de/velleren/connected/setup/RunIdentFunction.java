/*
 * Starts the dongle identification for the semi-automatic flow whenever a connection event
 * arrives, always using the VIN of the vehicle the user chose in the activity.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

class RunIdentFunction implements Func1<VehicleConnectionEvent, Observable<IdentStatus>> {

    final SemiAutomaticVehicleIdentificationOverviewActivity activity;

    RunIdentFunction(SemiAutomaticVehicleIdentificationOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<IdentStatus> call(VehicleConnectionEvent vehicleConnectionEvent) {
        Timber.d("Run ident process for semi automatic identification");
        // The event's own VIN is not used; activity.chosenVehicle must be non-null when this runs.
        return DongleLiveDataProvider.getInstance().runIndent(activity.chosenVehicle.getVin());
    }
}
