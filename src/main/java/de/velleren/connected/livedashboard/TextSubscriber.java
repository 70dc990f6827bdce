/*
 * Swaps the trip card between its time and distance panels on each tick of a Long stream, ignoring
 * the tick value. If the time panel is gone, time is shown and distance hidden; otherwise the
 * reverse. After every tick exactly one of the two panels is visible. Errors are logged and
 * completion is ignored.
 */
package de.velleren.connected.livedashboard;

import android.view.View;

import rx.Observer;

import timber.log.Timber;

class TextSubscriber implements Observer<Long> {
    final TripRecordBaseFragment fragment;

    TextSubscriber(TripRecordBaseFragment fragmentBaseTrip) {
        this.fragment = fragmentBaseTrip;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Timber.e("Problem with text subcription " + e.getMessage());
    }

    @Override
    public void onNext(Long count) {
        if (this.fragment.fragmentBaseTripTimeLayout.getVisibility() == View.GONE) {
            this.fragment.fragmentBaseTripTimeLayout.setVisibility(View.VISIBLE);
            this.fragment.fragmentBaseTripDistanceLayout.setVisibility(View.GONE);
        } else {
            this.fragment.fragmentBaseTripTimeLayout.setVisibility(View.GONE);
            this.fragment.fragmentBaseTripDistanceLayout.setVisibility(View.VISIBLE);
        }
    }
}
