/*
 * Observer for the trip deletion stream that logs each deleted trip's user trip UUID at info
 * level. Completion and errors are ignored, so a failed deletion produces no log output here.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.trip.Trip;

import rx.Observer;

import timber.log.Timber;

class DeletedTripObserver implements Observer<Trip> {

    final ButtonsViewHolder holder;

    DeletedTripObserver(ButtonsViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCompleted() { }

    @Override
    public void onError(Throwable e) { }

    @Override
    public void onNext(Trip trip) {
        Timber.i("deleted trip: %s", trip.getUserTripUUID());
    }

}
