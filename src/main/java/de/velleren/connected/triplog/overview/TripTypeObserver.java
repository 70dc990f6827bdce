/*
 * Applies trip type filter events to the overview activity by writing its shared type fields;
 * errors are only logged.
 */
package de.velleren.connected.triplog.overview;

import android.view.View;

import de.velleren.common.library.model.triplog.TripType;

import rx.Observer;

import timber.log.Timber;

public class TripTypeObserver implements Observer<TripType> {

    private TriplogOverviewActivity mActivity;

    public TripTypeObserver(TriplogOverviewActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Timber.i(e, "Triplog filter error");

    }

    @Override
    public void onNext(TripType currentType) {
        Timber.d(String.valueOf(currentType));
        // Repeated types are ignored; otherwise the old type becomes previousType.
        if (mActivity.currentType != currentType) {
            mActivity.previousType = mActivity.currentType;

            // Entering refuel stops the automatic-trip check and shows the add-refuel control;
            // leaving refuel sets the new type first, so it is already in place when the check
            // runs again.
            if (TripType.REFUEL.equals(currentType)) {
                mActivity.disableCheckHasAutomaticTrips();
                mActivity.triplogAddRefuel.setVisibility(View.VISIBLE);
            } else if (mActivity.currentType == TripType.REFUEL) {
                mActivity.currentType = currentType;
                mActivity.checkHasAutomaticTrips();
            }

            mActivity.currentType = currentType;

        }
    }
}
