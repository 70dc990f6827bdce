/*
 * On a received error, logs it and starts a DTC sync through ErrorProvider for the holder's garage
 * vehicles. The sync gets a lookup that yields no Identifix results and an observer that only
 * logs.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.ErrorProvider;

import rx.functions.Action1;

import timber.log.Timber;

class SyncErrorAction implements Action1<Throwable> {

    final ButtonsViewHolder holder;
    final ErrorProvider errorProvider;

    SyncErrorAction(ButtonsViewHolder holder, ErrorProvider errorProvider) {
        this.holder = holder;
        this.errorProvider = errorProvider;
    }

    @Override
    public void call(Throwable ignore) {
        Timber.i(ignore, "error sync error");
        // The error is not inspected; any throwable triggers the same sync.
        errorProvider.syncDtcs(holder.garageVehicleProvider, new SyncErrorIdentifixFunc(this))
                .subscribe(new SyncErrorObserver(this));
    }

}
