package de.velleren.common.library.sync.manager;

import android.content.Context;

import de.velleren.common.library.sync.SyncStatus;
import de.velleren.common.library.sync.SyncType;

import rx.Observable;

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

	/**
	 * Runs this manager's part of the sync, reporting progress as SyncStatus items.
	 */
	public abstract Observable<SyncStatus> sync();
}
