/*
 * Predicate that accepts only non-null vehicles; syncConnectedVehicle uses it so that the null
 * placeholder for an empty sync counts as no vehicle found.
 */
package de.velleren.common.library;

import de.velleren.common.library.model.cars.ConnectedVehicle;

import rx.functions.Func1;

/**
 * RxJava filter which accept only non-null ConnectedVehicle
 */
class NonNullVehicleFilter implements Func1<ConnectedVehicle, Boolean> {

    final ConnectedVehicleProvider provider;

    NonNullVehicleFilter(ConnectedVehicleProvider provider) {
        this.provider = provider;
    }

    @Override
    public Boolean call(ConnectedVehicle connectedVehicle) {
        return connectedVehicle != null;
    }
}
