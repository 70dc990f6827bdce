/*
 * Logs the DTC sync outcome: one success message for each emitted status, the throwable on error,
 * and nothing on completion; the status contents are not inspected.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.sync.SyncStatus;

import rx.Observer;

import timber.log.Timber;

class DtcSyncObserver implements Observer<SyncStatus> {
    final DtcSyncTrigger trigger;

    DtcSyncObserver(DtcSyncTrigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Timber.i(e, "Dtcs error");
    }

    @Override
    public void onNext(SyncStatus status) {
        Timber.i("Dtcs sync successful!");
    }
}
