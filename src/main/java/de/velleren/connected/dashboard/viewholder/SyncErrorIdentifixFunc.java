package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.dongle.dtc.IdentifixFunc;
import de.velleren.common.library.model.carhealth.Identifix;

import rx.Observable;

class SyncErrorIdentifixFunc implements IdentifixFunc {

    final SyncErrorAction action;

    SyncErrorIdentifixFunc(SyncErrorAction action) {
        this.action = action;
    }

    /**
     * The lookup string is ignored; every input gets the same Observable.empty() result.
     */
    @Override
    public Observable<Identifix[]> getIdentifix(String s) {
        return Observable.empty();
    }

}
