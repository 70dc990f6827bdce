/*
 * Logs, once an error has been saved, whether that error is marked fixed; the Long passed to call
 * is ignored and holder is never read.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.carhealth.Error;

import rx.functions.Action1;

import timber.log.Timber;

class ErrorSavedAction implements Action1<Long> {
    final ButtonsViewHolder holder;
    final Error error;
    ErrorSavedAction(ButtonsViewHolder holder, Error error){
        this.holder = holder;
        this.error = error;
    }
    @Override public void call(Long aLong) {
        Timber.i("error saved - fixed %s", error.isFixed());
    }
}
