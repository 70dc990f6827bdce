/*
 * An observer that only logs, recording each added sample id and any failure with its stack trace
 * at info level; completion does nothing.
 */
package de.velleren.connected.dashboard.viewholder;

import rx.Observer;

import timber.log.Timber;

class TripSampleObserver implements Observer<Long> {
    final ButtonsViewHolder holder;
    TripSampleObserver(ButtonsViewHolder holder){
        this.holder = holder;
    }
    @Override public void onCompleted() {

    }

    /**
     * The error is logged, not rethrown, so a failed sample insert ends the stream quietly.
     */
    @Override public void onError(Throwable e) {
        Timber.i(e, "addTripSamples");

    }

    @Override public void onNext(Long aLong) {
        Timber.i("added tripSample %s", aLong);
    }
}
