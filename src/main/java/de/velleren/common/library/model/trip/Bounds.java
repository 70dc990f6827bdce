/*
 * Keeps four coordinates fixed at construction and only hands them back; the constructor takes
 * them in north, south, east, west order and stores them as given, with no check that north
 * exceeds south.
 */
package de.velleren.common.library.model.trip;

/**
 * A latitude/longitude box: north and south latitudes, east and west longitudes.
 */
public class Bounds {
    private final double north;
    private final double south;
    private final double east;
    private final double west;

    public Bounds(double north, double south, double east, double west) {
        this.north = north;
        this.south = south;
        this.east = east;
        this.west = west;
    }

    public double getNorth() {
        return north;
    }

    public double getSouth() {
        return south;
    }

    public double getEast() {
        return east;
    }

    public double getWest() {
        return west;
    }
}
