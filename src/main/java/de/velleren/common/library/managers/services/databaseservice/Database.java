/*
 * Opens the app's SQLite file as a writable connection as soon as an instance is built, and keeps
 * that handle plus a Gson instance for the table services. The file path comes from getDBName,
 * which can move it to external storage. onCreate builds every table through each table class's
 * create method. onUpgrade either applies one connected-vehicle migration or drops and rebuilds
 * all tables, depending on the target version.
 */
package de.velleren.common.library.managers.services.databaseservice;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.mileage.MileageDatabase;
import de.velleren.common.library.managers.services.databaseservice.tables.DBConnectedVehicle;
import de.velleren.common.library.managers.services.databaseservice.tables.DBDtc;
import de.velleren.common.library.managers.services.databaseservice.tables.DBDtcIdentifix;
import de.velleren.common.library.managers.services.databaseservice.tables.DBError;
import de.velleren.common.library.managers.services.databaseservice.tables.DBFuelConsumption;
import de.velleren.common.library.managers.services.databaseservice.tables.DBGarageVehicle;
import de.velleren.common.library.managers.services.databaseservice.tables.DBMileage;
import de.velleren.common.library.managers.services.databaseservice.tables.DBRefueling;
import de.velleren.common.library.managers.services.databaseservice.tables.DBReminder;
import de.velleren.common.library.managers.services.databaseservice.tables.DBServiceType;
import de.velleren.common.library.managers.services.databaseservice.tables.DBTrip;
import de.velleren.common.library.managers.services.databaseservice.tables.DBTripSample;
import de.velleren.common.library.managers.services.databaseservice.tables.DbVehicleHealthCheck;
import de.velleren.common.library.managers.services.databaseservice.tables.VehicleStatusDatabaseService;
import de.velleren.common.library.servicebooking.databaseservice.DBFavoriteDealerShip;
import de.velleren.common.library.servicebooking.databaseservice.DBServiceInfo;

import timber.log.Timber;

/**
 * Database helper class
 */

public class Database extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "velleren.sqlite";

	/**
	 * Passed to SQLiteOpenHelper; raising it makes the next open call onUpgrade with this value as
	 * newVersion.
	 */
	private static final int DATABASE_VERSION = 54;

	public static final int VERSION_IN_STORE = 53;
	public static final int CURRENT_VERSION = 54;
	public static final int VERSION_54 = 54;
	public static final int VERSION_55 = 55;

	/**
	 * When true, getDBName skips the external-storage path and returns the bare file name.
	 */
	public static boolean TESTS = false;

	private Gson mGson;

	private SQLiteDatabase mDb;

	public Database(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, getDBName(context, DatabaseService.DEBUG), factory, DATABASE_VERSION);
		mGson = VellerenLibrary.generateGson(false).create();
		// Opening here runs onCreate or onUpgrade at once, on the thread that constructs the
		// object.
		open();
	}

	public Database(Context context, SQLiteDatabase.CursorFactory factory, Gson gson) {
		super(context, getDBName(context, DatabaseService.DEBUG), factory, DATABASE_VERSION);
		mGson = gson;
		open();
	}

	public Database(Context context, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler
			errorHandler) {
		// Uses the bare file name instead of getDBName and leaves mGson unset, so getGson returns
		// null for this instance.
		super(context, DATABASE_NAME, factory, DATABASE_VERSION, errorHandler);
		open();
	}

	public static String getDBName(Context context, boolean isDebug) {
		String dbName = DATABASE_NAME;
		if (!TESTS) {
			if (VellerenLibrary.optionTwo) {
				try {
					// If the external files directory is unavailable the lookup throws, and the
					// catch falls back to the bare name.
					dbName = context.getExternalFilesDir(null).getAbsolutePath() + "/velleren.sqlite";
				} catch (Exception e) {
					Timber.i(e, "Database can't create on external");
					dbName = DATABASE_NAME;
				}

			}
		} else {
			dbName = DATABASE_NAME;
		}

		Timber.i("db path %s", dbName);
		return dbName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table created here needs a matching drop in onUpgrade, whose default branch
		// rebuilds the schema by calling this method.
		DBTrip.create(db);
		DBRefueling.create(db);
		DBTripSample.create(db);
		DBError.create(db);
		DBServiceType.create(db);
		DBReminder.create(db);
		VehicleStatusDatabaseService.create(db);
		DBFuelConsumption.create(db);
		DBDtc.create(db);
		DbVehicleHealthCheck.create(db);
		DBConnectedVehicle.create(db);
		DBGarageVehicle.create(db);
		DBDtcIdentifix.create(db);
		MileageDatabase.create(db);
		DBServiceInfo.create(db);
		DBFavoriteDealerShip.create(db);
	}

	@Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Switches on the target version, not the old one: opening an existing file with
		// DATABASE_VERSION 54 reaches only the connected-vehicle upgrade, while any other target
		// drops every table and recreates them.
		switch (newVersion) {
			case VERSION_54:
				DBConnectedVehicle.upgrade(db);
				break;
			default:
		    	// handle the all version updates the same way
				DBTrip.drop(db);
				DBRefueling.drop(db);
				DBTripSample.drop(db);
				DBError.drop(db);
				DBServiceType.drop(db);
				DBReminder.drop(db);
				VehicleStatusDatabaseService.drop(db);
				DBFuelConsumption.drop(db);
				DBDtc.drop(db);
				DbVehicleHealthCheck.drop(db);
				DBConnectedVehicle.drop(db);
				DBGarageVehicle.drop(db);
				DBDtcIdentifix.drop(db);
				MileageDatabase.drop(db);
				DBServiceInfo.drop(db);
				DBFavoriteDealerShip.drop(db);
				onCreate(db);
		}
		// Runs after either branch, so this table is dropped on every upgrade; onCreate does not
		// recreate it.
		DBMileage.drop(db);
	}

	@Override public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	public void open() {
		// Cached in mDb so the table services share one connection instead of reopening it.
		mDb = getWritableDatabase();
		if (mDb != null) {
			Timber.i("db path: %s", mDb.getPath());
		}
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return mDb;
	}

	public Gson getGson() {
		return mGson;
	}
}
