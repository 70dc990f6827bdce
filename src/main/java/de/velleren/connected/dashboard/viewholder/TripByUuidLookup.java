/*
 * Turns the id emitted by a completed save into a fresh lookup of the trip captured at
 * construction, fetched by its user trip UUID; the incoming Long is only logged.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.trip.Trip;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

class TripByUuidLookup implements Func1<Long, Observable<Trip>> {
    final ButtonsViewHolder holder;
    final Trip trip;
    TripByUuidLookup(ButtonsViewHolder holder, Trip trip){
        this.holder = holder;
        this.trip = trip;
    }

    @Override public Observable<Trip> call(Long aLong) {
        Timber.i("added trip %s", aLong);
        // The UUID comes from the captured trip, not from aLong, so every emission fetches that
        // same trip again.
        return holder.tripDataProvider.getTripByUUID(trip.getUserTripUUID());
    }
}
