/*
 * Decides whether a new drive may continue an earlier trip of a device: it loads that device's
 * trips synchronously from TripDataProvider and checks whether the first listed trip ended within
 * 120 minutes of now.
 */
package de.velleren.common.library.dongle;

import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.model.trip.Trip;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ContinueTripResolver {

    TripDataProvider tripDataProvider = null;

    public ContinueTripResolver(TripDataProvider tripDataProvider) {
        this.tripDataProvider = tripDataProvider;
    }

    private static final int TIME_WINDOW_FOR_CONTINUE_LAST_TRIP = 120;

    public boolean canContinueLastTrip(String idMobileDevice) {
        boolean result = false;
        Timber.d("ContinueTripResolver vehicle id is " + idMobileDevice);
        // A null or empty list leaves the result false.
        List<Trip> tripsForVehicle = tripDataProvider.getTripsByVehicleIdWithoudAsync(idMobileDevice);
        if (tripsForVehicle !=null  && !tripsForVehicle.isEmpty()) {
            long minutesSinceLastTripEnd = getMinutesSinceLastTrip(tripsForVehicle.get(0).getEndAddress().getTimestamp().getMiliseconds());
            // The bound is inclusive: a trip that ended 120 minutes ago still qualifies, one that
            // ended 121 minutes ago does not.
            result = minutesSinceLastTripEnd <= TIME_WINDOW_FOR_CONTINUE_LAST_TRIP;
            Timber.d("ContinueTripResolver minutes from last trip: " + minutesSinceLastTripEnd);
        }
        Timber.d("ContinueTripResolver: can continue last trip? " + result);
        return result;
    }

    private long getMinutesSinceLastTrip(long lastTripTime) {
        // toMinutes truncates, so 120 min 59 s counts as 120; an end time in the future gives a
        // negative value, which passes the check.
        long minutesSinceLastTrip = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - lastTripTime);
        return minutesSinceLastTrip;
    }

}
