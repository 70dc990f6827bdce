/*
 * On each sync status, starts a DTC sync through ErrorProvider for the holder's garage vehicles.
 * The sync gets a lookup that returns no Identifix results and an observer that logs the outcome.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.sync.SyncStatus;

import rx.functions.Action1;

class SyncStatusAction implements Action1<SyncStatus> {

    final ButtonsViewHolder holder;
    final ErrorProvider errorProvider;

    SyncStatusAction(ButtonsViewHolder holder, ErrorProvider errorProvider) {
        this.holder = holder;
        this.errorProvider = errorProvider;
    }

    @Override
    public void call(SyncStatus ignore) {

        // The incoming status is not checked, so every emission, whatever its value, starts
        // another sync.
        errorProvider.syncDtcs(holder.garageVehicleProvider, new SyncStatusIdentifixFunc(this))
                .subscribe(new SyncStatusObserver(this));
    }

}
