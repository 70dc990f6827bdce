/*
 * Saves a connected vehicle through the holder's provider and re-emits that same vehicle only when
 * the save reports a positive result, so downstream steps receive the vehicle rather than the
 * numeric result.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.cars.ConnectedVehicle;

import rx.Observable;
import rx.functions.Func1;

class ConnectedVehicleSaver implements Func1<ConnectedVehicle, Observable<ConnectedVehicle>> {
    final ButtonsViewHolder holder;

    ConnectedVehicleSaver(ButtonsViewHolder aView) {
        holder = aView;
    }

    @Override
    public Observable<ConnectedVehicle> call(final ConnectedVehicle connectedVehicle) {
        // A zero or negative result is filtered out, so the returned stream completes without
        // emitting the vehicle.
        return holder.connectedVehicleProvider.saveConnectedVehicle(connectedVehicle)
                .filter(new SaveSucceededFilter(this))
                .map(new ConnectedVehicleResult(this, connectedVehicle));
    }
}
