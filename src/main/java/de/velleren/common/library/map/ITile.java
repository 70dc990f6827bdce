/*
 * Per-trip data a tile generator queries: point groups inside bounds, point counts, the first and
 * last samples under filters, corner points for the trip's extent, and a Context. CDMap implements
 * it by forwarding to MapDataProvider.
 */
package de.velleren.common.library.map;

import android.content.Context;

import de.velleren.common.library.model.trip.Bounds;
import de.velleren.common.library.model.trip.Gps;

import java.util.List;

public interface ITile {
    List<List<Gps>> getPointsIn(Bounds bounds);

    Context getContext();

    long getPointsCount();

    long getPointsWithDongleSpeedCount();

    Gps getFirstTripSample(String tripId, boolean withObdSpeed, boolean withDongleSpeed,
                           boolean withAltitude, Bounds bounds);

    Gps getLastTripSample(String tripId, boolean withObdSpeedOnNull, boolean withDongleSpeed,
                          boolean withAltitude, Bounds bounds);

    List<Gps> getCorners(boolean withSpeedFromDongle);
}
