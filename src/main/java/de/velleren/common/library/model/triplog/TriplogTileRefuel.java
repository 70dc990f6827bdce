/*
 * Leaf tile wrapping a Refueling that always takes one row. isExpanded is fixed to false and
 * forceClose does nothing, so it never opens or adds child rows.
 */
package de.velleren.common.library.model.triplog;

import de.velleren.common.library.model.trip.Refueling;

public class TriplogTileRefuel extends TriplogTile {

    private Refueling refueling;

    public TriplogTileRefuel(TriplogTile parent) {
        super(parent);
    }

    public Refueling getRefueling() {

        return refueling;
    }

    public void setRefueling(Refueling refueling) {
        this.refueling = refueling;
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public void forceClose() {

    }
}
