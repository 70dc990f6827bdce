/*
 * Logs the DTC sync outcome at info level: a fixed success line for each status emitted, the
 * throwable on error, and nothing on completion. The status value itself is never read.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.sync.SyncStatus;

import rx.Observer;

import timber.log.Timber;

class SyncErrorObserver implements Observer<SyncStatus> {

    final SyncErrorAction action;

    SyncErrorObserver(SyncErrorAction action) {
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
