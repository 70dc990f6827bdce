/*
 * Parcelable progress report holding a SyncType and a float progress, which SyncReceiver reads
 * from broadcast extras.
 */
package de.velleren.common.library.sync;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncStatus implements Parcelable {
	public static final Parcelable.Creator<SyncStatus> CREATOR = new Parcelable.Creator<SyncStatus>() {
		public final SyncStatus createFromParcel(Parcel in) {
			return new SyncStatus(in);
		}

		public final SyncStatus[] newArray(int size) {
			return new SyncStatus[size];
		}

	};
	private SyncType syncType = null;
	/**
	 * Stays 0 when the single-argument constructor is used.
	 */
	private float progress = 0.0f;

	/**
	 * Reads the fields in the order writeToParcel writes them, type then progress. Changing one
	 * side alone corrupts unparcelled statuses.
	 */
	private SyncStatus(Parcel in) {
		syncType = (SyncType) in.readSerializable();
		progress = in.readFloat();
	}

	public SyncStatus(SyncType syncType) {
		this.syncType = syncType;
	}

	public SyncStatus(SyncType syncType, float progress) {
		this.syncType = syncType;
		this.progress = progress;
	}

	public SyncType getSyncType() {
		return syncType;
	}

	public void setSyncType(SyncType syncType) {
		this.syncType = syncType;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	/**
	 * Returns zero because no file descriptors are written.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(syncType);
		dest.writeFloat(progress);
	}

	public String toString() {
		return "SyncStatus{" +
				"syncType=" + syncType +
				", progress=" + progress +
				'}';
	}
}
