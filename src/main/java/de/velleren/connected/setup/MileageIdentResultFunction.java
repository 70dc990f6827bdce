/*
 * Decides the identification outcome from the fetched mileage: without a mileage it reports
 * MILEAGE_NOT_AVAILABLE_AND_NOT_SET at once, otherwise it runs the dongle ident for the event's
 * VIN.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.mileage.Mileage;

import rx.Observable;
import rx.functions.Func1;
import rx.internal.operators.OnSubscribeRedo;

import timber.log.Timber;

class MileageIdentResultFunction implements Func1<Mileage, Observable<IdentStatus>> {

    final GarageVehicleMileageFunction vehicleFunction;

    MileageIdentResultFunction(GarageVehicleMileageFunction vehicleFunction) {
        this.vehicleFunction = vehicleFunction;
    }

    @Override
    public Observable<IdentStatus> call(Mileage mileage) {
        Timber.d("TEST save getMileage() return '%s' ", mileage);
        if (mileage == null) {
            return Observable.just(IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET);
        } else {
            final Observable<IdentStatus> identStatusObservable = vehicleFunction.mileageFunction
                    .flow.activity.dongleLiveDataProvider.runIndent(vehicleFunction.event.getVehicleVin());
            // retry(1) resubscribes to the ident stream once after an error; a second error is
            // passed on to the subscriber.
            final Observable<IdentStatus> redoIndesObservable = identStatusObservable.retry(1L);

            return redoIndesObservable;
        }
    }
}
