/*
 * An IdentifixFunc that never supplies data: every code lookup returns an empty stream that
 * completes at once without emitting or failing.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.dongle.dtc.IdentifixFunc;
import de.velleren.common.library.model.carhealth.Identifix;

import rx.Observable;

class EmptyIdentifixFunc implements IdentifixFunc {
    final DtcSyncTrigger trigger;

    EmptyIdentifixFunc(DtcSyncTrigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public Observable<Identifix[]> getIdentifix(String dtcCode) {
        return Observable.empty();
    }
}
