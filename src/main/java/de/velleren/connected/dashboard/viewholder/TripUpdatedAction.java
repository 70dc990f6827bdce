/*
 * Logs an updated trip's UUID together with its start and end addresses, or logs a note when the
 * trip is null.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.trip.Trip;

import rx.functions.Action1;

import timber.log.Timber;

class TripUpdatedAction implements Action1<Trip> {
    final ButtonsViewHolder holder;
    TripUpdatedAction(ButtonsViewHolder holder){
        this.holder = holder;
    }
    @Override public void call(Trip trip) {
        if (trip != null) {
            Timber.i("trip updated %s", trip.getUserTripUUID());
            // A non-null trip must carry both a start and an end address, because getAddress is
            // called on each without a check.
            Timber.i("start address: %s", trip.getStartAddress().getAddress());
            Timber.i("end address: %s", trip.getEndAddress().getAddress());
        } else {
            Timber.i("trip null no addresses");
        }
    }
}
