/*
 * Logs the refueling sync outcome: each emitted status writes a success message, an error logs the
 * throwable, and completion does nothing.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.sync.SyncStatus;

import rx.Observer;

import timber.log.Timber;

class RefuelingSyncObserver implements Observer<SyncStatus> {
    final ButtonsViewHolder holder;

    RefuelingSyncObserver(ButtonsViewHolder aView) {
        holder = aView;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Timber.i(e, "sync test error");
    }

    @Override
    public void onNext(SyncStatus status) {
        status.getProgress();
        Timber.e("Refueling synced!");
    }
}
