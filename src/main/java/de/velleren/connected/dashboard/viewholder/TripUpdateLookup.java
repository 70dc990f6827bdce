/*
 * Reloads the captured trip by its user trip UUID whenever an update id arrives, logging that id
 * first; it differs from TripByUuidLookup only in the log text.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.trip.Trip;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

class TripUpdateLookup implements Func1<Long, Observable<Trip>> {
    final ButtonsViewHolder holder;
    final Trip trip;
    TripUpdateLookup(ButtonsViewHolder holder, Trip trip){
        this.holder = holder;
        this.trip = trip;
    }

    @Override public Observable<Trip> call(Long aLong) {
        Timber.i("update trip %s", aLong);
        // Each emission repeats the same lookup, since the UUID comes from the trip fixed at
        // construction.
        return holder.tripDataProvider.getTripByUUID(trip.getUserTripUUID());
    }
}
