/*
 * Logs the result of adding a vehicle: each emitted Long is logged as the adding status, an error
 * logs the throwable, and completion does nothing.
 */
package de.velleren.connected.dashboard.viewholder;

import rx.Observer;

import timber.log.Timber;

class VehicleAddingObserver implements Observer<Long> {
    final ButtonsViewHolder holder;

    VehicleAddingObserver(ButtonsViewHolder aView) {
        holder = aView;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Timber.i(e, "newVehicleOnline");
    }

    @Override
    public void onNext(Long aLong) {
        Timber.i("vehicle adding status: %s", aLong);
    }
}
