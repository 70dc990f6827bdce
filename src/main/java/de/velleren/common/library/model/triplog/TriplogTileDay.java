/*
 * Groups the tiles of one day under a month tile and keeps running totals of price, distance in km
 * and trip time in milliseconds over its TriplogTileTrip children. setTrips adds each trip's
 * values and reparents every child to this day. removeTrip subtracts those values again and passes
 * the same trip to the parent month, so both levels stay in step.
 */
package de.velleren.common.library.model.triplog;

import de.velleren.common.library.model.CurrencyValue;

import java.util.LinkedList;
import java.util.List;

public class TriplogTileDay extends TriplogTile {

    private double accumulatedPrice = 0, accumulatedMileage = 0;
    private long accumulatedTime = 0;

    List<TriplogTile> trips = new LinkedList<>();

    public TriplogTileDay(TriplogTile parent) {
        super(parent);
    }

    public double getAccumulatedMileage() {
        return accumulatedMileage;
    }

    public double getAccumulatedPrice() {
        return accumulatedPrice;
    }

    public long getAccumulatedTime() {
        return accumulatedTime;
    }

    @Override
    public int getSize() {
        int result = 0;
        // A collapsed day adds no rows; an expanded one adds one row per child tile, trips and
        // other tiles alike.
        if (isExpanded()) {
            result += trips.size();
        }
        return result;
    }

    @Override
    public void forceClose() {
        setExpanded(false);
    }

    public List<TriplogTile> getTrips() {
        return trips;
    }

    public void setTrips(List<TriplogTile> trips) {
        this.trips = trips;

        // Totals are not reset here, so each call adds the listed trips on top of the earlier
        // totals.
        for (TriplogTile trip : this.trips) {

            if (trip instanceof TriplogTileTrip) {

                CurrencyValue costs = ((TriplogTileTrip) trip).getTrip().getAggregatedCosts();

                // A trip with no aggregated costs counts as 0.0, e.g. trips costing 3.5 and null
                // give 3.5.
                accumulatedPrice += costs != null ? costs.getValue() : 0.0;
                accumulatedMileage += ((TriplogTileTrip) trip).getTrip().getDistanceKm();
                accumulatedTime += ((TriplogTileTrip) trip).getTrip().getTripTime().getMiliseconds();
            }
            // Runs for every child, not only trips, so refuel tiles also point back to this day.
            trip.setParent(this);
        }

    }

    public int getMileage() {
        // Sums the separately set int mileage of trip tiles, not the km totals; trips with 12 and
        // 30 give 42.
        int mileage = 0;
        for (TriplogTile triplogTileEntry : trips) {
            if (triplogTileEntry instanceof TriplogTileTrip) {
                mileage += ((TriplogTileTrip) triplogTileEntry).getMileage();
            }
        }
        return mileage;
    }

    /**
     * Subtracts the same three values setTrips added, keeping the totals equal to the trips still
     * listed, here and in the month this day belongs to.
     */
    public void removeTrip(TriplogTileTrip tile) {
        CurrencyValue costs = tile.getTrip().getAggregatedCosts();
        if (costs != null) {
            accumulatedPrice -= costs.getValue();
        }
        accumulatedMileage -= tile.getTrip().getDistanceKm();
        // Next, the parent is cast to TriplogTileMonth, so it must be one, as setDays makes it.
        accumulatedTime -= tile.getTrip().getTripTime().getMiliseconds();
        ((TriplogTileMonth) getParent()).removeTrip(tile);

        // Removes by identity, since no tile class overrides equals.
        trips.remove(tile);
    }
}
