/*
 * Deletes trips when subscribed, using the trip data provider reached through the
 * DeleteTripsFunc's holder, and emits each trip that was actually removed.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.trip.Trip;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class DeleteTripsOnSubscribe implements Observable.OnSubscribe<Trip> {

    final DeleteTripsFunc action;
    final List trips;

    DeleteTripsOnSubscribe(DeleteTripsFunc action, List trips) {
        this.action = action;
        this.trips = trips;
    }

    @Override
    public void call(Subscriber<? super Trip> subscriber) {
        for (Trip trip : (List<Trip>) trips) {
            // Only a return value above zero counts as deleted; those trips are emitted and the
            // rest are skipped without notice. onCompleted follows the loop, so an empty list
            // completes at once.
            if (action.holder.tripDataProvider.deleteTripFromDB(trip) > 0) {
                subscriber.onNext(trip);
            }
        }
        subscriber.onCompleted();
    }

}
