/*
 * A filter predicate that passes a trip only when it is non-null, so a stream using it drops null
 * emissions; holder is stored but unused.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.trip.Trip;

import rx.functions.Func1;

class NonNullTripFilter implements Func1<Trip, Boolean> {
    final ButtonsViewHolder holder;
    NonNullTripFilter(ButtonsViewHolder holder){
        this.holder = holder;
    }

    @Override public Boolean call(Trip trip) {
        return trip != null;
    }
}
