package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.sync.SyncStatus;

import rx.functions.Action1;

/**
 * Each emitted status starts a syncDtcs run for the holder's vehicle provider, without Identifix
 * lookups; the status value itself is never read.
 */
class DtcSyncTrigger implements Action1<SyncStatus> {
    final ButtonsViewHolder holder;
    final ErrorProvider errorProvider;

    DtcSyncTrigger(ButtonsViewHolder holder, ErrorProvider errorProvider) {
        this.holder = holder;
        this.errorProvider = errorProvider;
    }

    @Override
    public void call(SyncStatus ignore) {
        errorProvider.syncDtcs(holder.garageVehicleProvider, new EmptyIdentifixFunc(this))
                .subscribe(new DtcSyncObserver(this));
    }
}
