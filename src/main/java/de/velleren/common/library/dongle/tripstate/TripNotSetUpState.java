/*
 * A state that only registers itself with the base in init and releases nothing on close.
 */
package de.velleren.common.library.dongle.tripstate;

public class TripNotSetUpState extends IManageTripInsideState {

    public void init(ManageTripBaseState base) {
        this.base = base;
        this.base.setiTripInsideState(TripNotSetUpState.this);
        iInsideState = this.base.getiTripInsideState();

    }

    @Override
    public void close() {}
}
