/*
 * Base for the inner trip states. changeState needs base to be set, stores the new state and
 * passes it to base, which closes the previous one.
 */
package de.velleren.common.library.dongle.tripstate;

import java.io.Closeable;

public abstract class IManageTripInsideState implements Closeable {
    protected ManageTripBaseState base;
    protected IManageTripInsideState iInsideState;

    protected void changeState(IManageTripInsideState tripInsideState) {
        this.iInsideState = tripInsideState;
        base.setiTripInsideState(iInsideState);
    }

}
