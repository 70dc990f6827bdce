/*
 * Kinds of sync step carried by SyncStatus; terminal is true only for END, SYNC_FAILED and IDLE.
 */
package de.velleren.common.library.sync;

public enum SyncType {
	END(true), CARS(false), USER(false), TRIP(false), FUEL(false), ERROR(false),
	HEALTH_CHECK(false), ALL(false), ALL_WITH_CARS(false), SYNC_FAILED(true), NO_INTERNET(false), IDLE(true), TRIPS_MILEAGE(false);

	public static final String SYNC_TYPE = "SYNC_TYPE";

	public final boolean terminal;

	SyncType(boolean terminal) {
		this.terminal = terminal;
	}
}
