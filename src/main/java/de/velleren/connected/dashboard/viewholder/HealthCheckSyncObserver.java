/*
 * Logs the health check sync outcome: each emitted status writes a success message at error level,
 * a failure logs the throwable at info level, and completion is ignored.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.sync.SyncStatus;

import rx.Observer;

import timber.log.Timber;

class HealthCheckSyncObserver implements Observer<SyncStatus> {
    final ButtonsViewHolder holder;

    HealthCheckSyncObserver(ButtonsViewHolder aView) {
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
        Timber.e("Health checks synced!");
    }
}
