/*
 * Holds one Database for a table service; getDatabase hands subclasses its already opened
 * SQLiteDatabase handle.
 */
package de.velleren.common.library.managers.services.databaseservice;

import android.database.sqlite.SQLiteDatabase;

/**
 * DB Service Base
 */
public abstract class BaseDatabaseService {

	private final Database database;

	public BaseDatabaseService(Database db) {
		database = db;
	}

	public SQLiteDatabase getDatabase() {
		return database.getSQLiteDatabase();
	}
}
