package de.velleren.common.library.sync.manager;

import android.content.Context;

import de.velleren.common.library.sync.SyncType;

/**
 * Holds the SyncType each manager reports, plus its context.
 */
public abstract class BaseSyncManager {
	protected SyncType syncType;

	private Context context;

	public BaseSyncManager(Context context, SyncType syncType) {
		this.syncType = syncType;
		this.context = context;
	}
}
