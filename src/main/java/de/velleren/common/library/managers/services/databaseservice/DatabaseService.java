/*
 * Builds one Database from a Context, with no cursor factory, and exposes it.
 */
package de.velleren.common.library.managers.services.databaseservice;

import android.content.Context;

/**
 * The Kernel Database Service
 */

public class DatabaseService {

	public static boolean DEBUG = false;

	private final Database database;

	public DatabaseService(Context context) {
		database = new Database(context, null);
		// Repeats the constructor's open; SQLiteOpenHelper returns the cached handle.
		database.open();
	}

	public Database getDatabase() {
		return database;
	}
}
