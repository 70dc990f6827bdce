/*
 * Logs a fixed message for each emitted save result; the Long value itself is not logged.
 */
package de.velleren.connected.dashboard.viewholder;

import rx.functions.Action1;

import timber.log.Timber;

class DtcSavedAction implements Action1<Long> {
    final ButtonsViewHolder holder;

    DtcSavedAction(ButtonsViewHolder aView) {
        holder = aView;
    }

    @Override
    public void call(Long aLong) {
        Timber.i("dtc saved");

    }
}
