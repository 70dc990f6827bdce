/*
 * Leaf tile holding a Trip and a separate int mileage that starts at 0 and is set on its own. Days
 * and months sum this value in getMileage, and the tile always takes one row.
 */
package de.velleren.common.library.model.triplog;

import de.velleren.common.library.model.trip.Trip;

public class TriplogTileTrip extends TriplogTile {
    Trip trip;
    int mileage = 0;

    public TriplogTileTrip(TriplogTile parent) {
        super(parent);
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public void forceClose() {

    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public Trip getTrip() {
        return trip;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }
}
