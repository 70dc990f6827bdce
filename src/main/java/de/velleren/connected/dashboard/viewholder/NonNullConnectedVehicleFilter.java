/*
 * A stream predicate that lets a connected vehicle through only when it is non-null, so later
 * steps can call its getters without null checks.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.cars.ConnectedVehicle;

import rx.functions.Func1;

class NonNullConnectedVehicleFilter implements Func1<ConnectedVehicle, Boolean> {
    final ButtonsViewHolder holder;

    NonNullConnectedVehicleFilter(ButtonsViewHolder aView) {
        holder = aView;
    }

    @Override
    public Boolean call(ConnectedVehicle connectedVehicle) {
        return connectedVehicle != null;
    }
}
