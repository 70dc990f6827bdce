/*
 * Treats a save as successful only when its result is above zero, so ConnectedVehicleSaver
 * re-emits the vehicle only in that case.
 */
package de.velleren.connected.dashboard.viewholder;

import rx.functions.Func1;

class SaveSucceededFilter implements Func1<Long, Boolean> {
    final ConnectedVehicleSaver saver;

    SaveSucceededFilter(ConnectedVehicleSaver saver) {
        this.saver = saver;
    }

    @Override
    public Boolean call(Long aLong) {
        return aLong > 0;
    }
}
