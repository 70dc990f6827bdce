package de.velleren.common.library.model.triplog;

/**
 * Row for a gap between two trips: the car moved (mileage changed) between the end of one trip
 * and the start of the next, but no trip was recorded.
 */
public class TriplogTileMissing extends TriplogTile {

    private final long startTimestamp;
    private final long endTimestamp;
    private final double startMileage;
    private final double endMileage;

    public TriplogTileMissing(TriplogTile parent, long startTimestamp, long endTimestamp, double startMileage, double endMileage) {
        super(parent);
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.startMileage = startMileage;
        this.endMileage = endMileage;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public double getStartMileage() {
        return startMileage;
    }

    public double getEndMileage() {
        return endMileage;
    }

    /**
     * Distance not covered by any trip, in the unit the mileages were given in.
     */
    public double getMissingDistance() {
        return endMileage - startMileage;
    }

    /**
     * The missing distance, as the trip log's "missing trip" tile shows it.
     */
    public double getMileage() {
        return getMissingDistance();
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public void forceClose() {
    }
}
