/*
 * Logs the outcome of the DTC sync started by SyncStatusAction: one fixed success line per status
 * emitted, the throwable with a message on error, and nothing on completion.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.sync.SyncStatus;

import rx.Observer;

import timber.log.Timber;

class SyncStatusObserver implements Observer<SyncStatus> {

    final SyncStatusAction action;

    SyncStatusObserver(SyncStatusAction action) {
        this.action = action;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Timber.i(e, "Dtcs error");
    }

    @Override
    public void onNext(SyncStatus ss) {
        Timber.i("Dtcs sync successful!");
    }

}
