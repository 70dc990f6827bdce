/*
 * For a given vehicle, asks DiaxIdentProvider to set up its databases config and subscribes a
 * SetupDiaxConfigObserver to the result.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;

import de.velleren.common.library.DiaxIdentProvider;
import de.velleren.common.library.model.cars.GarageVehicle;

class SetupDiaxConfigAction implements rx.functions.Action1<GarageVehicle> {

    final ButtonsViewHolder holder;
    final View view;

    SetupDiaxConfigAction(ButtonsViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void call(GarageVehicle vehicle) {
        // The observer receives this action so it can reach the stored view's context for its
        // toast.
        DiaxIdentProvider.getInstance().setupDiaxDatabasesConfig(vehicle)
                .subscribe(new SetupDiaxConfigObserver(this));
    }

}
