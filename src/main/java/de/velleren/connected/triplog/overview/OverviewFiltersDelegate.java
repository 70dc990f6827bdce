/*
 * Declares callbacks for trip overview filtering: handling a clicked trip type, supplying an
 * observer for filter events, and starting a manual-trip check whose subscription the caller can
 * cancel.
 */
package de.velleren.connected.triplog.overview;

import android.widget.ImageView;

import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.model.triplog.TripType;

import rx.Observer;
import rx.Subscription;

public interface OverviewFiltersDelegate {

    void onClick(TripType tripType, String tag, TriplogOverviewActivity activity);
    Observer<? super TripType> getFilterEventsObserver(TriplogOverviewActivity activity);
    Subscription checkManualTrips(TripDataProvider tripDataProvider, String deviceName, ImageView filterAll);
}
