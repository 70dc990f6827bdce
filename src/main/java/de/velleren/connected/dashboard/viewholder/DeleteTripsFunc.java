/*
 * Maps a list of trips to an Observable that deletes them one by one on subscription, handing
 * itself to DeleteTripsOnSubscribe so the holder stays reachable.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.trip.Trip;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class DeleteTripsFunc implements Func1<List<Trip>, Observable<Trip>> {

    final ButtonsViewHolder holder;

    DeleteTripsFunc(ButtonsViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Observable<Trip> call(List<Trip> trips) {
        // Observable.create defers the work, so nothing is deleted until a subscriber arrives, and
        // each subscription runs the deletions again.
        return Observable.create(new DeleteTripsOnSubscribe(this, trips));
    }

}
