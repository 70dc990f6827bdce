package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.ErrorProvider;

/**
 * The status action that EmptyIdentifixFunc and DtcSyncObserver name: SyncStatusAction's work, a
 * syncDtcs run for the holder's vehicle provider without Identifix lookups.
 */
class DtcSyncTrigger extends SyncStatusAction {

    DtcSyncTrigger(ButtonsViewHolder holder, ErrorProvider errorProvider) {
        super(holder, errorProvider);
    }
}
