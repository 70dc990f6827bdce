/*
 * Top-level tile, with no parent, grouping day tiles and totalling their price, distance and time.
 * getSize turns the tree into a list row count, and removeTrip and removeDay keep the totals equal
 * to what remains.
 */
package de.velleren.common.library.model.triplog;

import de.velleren.common.library.model.CurrencyValue;

import java.util.LinkedList;
import java.util.List;

public class TriplogTileMonth extends TriplogTile {

    private double accumulatedPrice = 0, accumulatedMileage = 0;
    private long accumulatedTime = 0;

    public TriplogTileMonth() {
        super(null);
    }

    List<TriplogTile> days = new LinkedList<>();

    public double getAccumulatedPrice() {
        return accumulatedPrice;
    }

    public double getAccumulatedMileage() {
        return accumulatedMileage;
    }

    public long getAccumulatedTime() {
        return accumulatedTime;
    }

    @Override
    public int getSize() {
        // Days count only when the month is expanded, but each day's own rows are added either
        // way, e.g. expanded with 3 days, one of them open with 2 trips: 3 + 2 = 5.
        int result = isExpanded() ? days.size() : 0;
        for (TriplogTile day : days) {
            result += day.getSize();
        }
        return result;
    }

    @Override
    public void forceClose() {
        for (TriplogTile day : days) {
            day.forceClose();
        }
        setExpanded(false);
    }

    public List<TriplogTile> getDays() {
        return days;
    }

    public void setDays(List<TriplogTile> days) {

        for (TriplogTile dayTile : days) {
            // Every entry must be a TriplogTileDay whose trips are already set, since only the
            // day's totals at this moment are added.
            accumulatedMileage += ((TriplogTileDay) dayTile).getAccumulatedMileage();
            accumulatedPrice += ((TriplogTileDay) dayTile).getAccumulatedPrice();
            accumulatedTime += ((TriplogTileDay) dayTile).getAccumulatedTime();
            dayTile.setParent(this);
        }

        this.days = days;
    }

    public int getMileage() {
        int mileage = 0;
        for (TriplogTile triplogGroupEntry : days) {
            mileage += ((TriplogTileDay) triplogGroupEntry).getMileage();
        }
        return mileage;
    }

    /**
     * Subtracts a trip that one of this month's days removes, so a later removeDay takes only what
     * the day still holds.
     */
    void removeTrip(TriplogTileTrip tile) {
        CurrencyValue costs = tile.getTrip().getAggregatedCosts();
        if (costs != null) {
            accumulatedPrice -= costs.getValue();
        }
        accumulatedMileage -= tile.getTrip().getDistanceKm();
        accumulatedTime -= tile.getTrip().getTripTime().getMiliseconds();
    }

    public void removeDay(TriplogTileDay day) {
        // Subtracts what the day still holds; e.g. a 10 km day loses a 4 km trip, the month drops
        // 4, the day keeps 6, and this drops 6, so 10 is removed in all.
        accumulatedMileage -= day.getAccumulatedMileage();
        accumulatedPrice -= day.getAccumulatedPrice();
        accumulatedTime -= day.getAccumulatedTime();
        days.remove(day);
    }
}
