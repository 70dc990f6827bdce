/*
 * Handles a saved trip by logging its UUID and, for non-manual trips with samples requested, asks
 * the holder to add trip samples. It passes on the mileage and address flags given at
 * construction, and errors are only logged.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.trip.Trip;

import rx.Observer;

import timber.log.Timber;

class TripSaveObserver implements Observer<Trip> {
    final ButtonsViewHolder holder;
    final boolean manual;
    final boolean samples;
    final boolean mileage;
    final boolean address;

    TripSaveObserver(ButtonsViewHolder holder,final boolean manual, final boolean samples, final boolean mileage, final boolean address){
        this.holder = holder;
        this.manual = manual;
        this.samples = samples;
        this.mileage = mileage;
        this.address = address;
    }
    @Override public void onCompleted() {

    }

    @Override public void onError(Throwable e) {
        Timber.i(e, "saveTrip");
    }

    @Override public void onNext(Trip trip) {
        Timber.i("added trip %s", trip.getUserTripUUID());
        // For example, manual=false with samples=true calls addTripSamples, while manual=true
        // skips it whatever samples is; mileage and address are not tested here, only forwarded.
        if (!manual && samples) {
            holder.addTripSamples(trip, mileage, address);
        }
    }
}
