/*
 * Stores each ConnectedVehicle as Gson JSON in the vehicle table, with a few fields copied into
 * their own columns so rows can be found by user and vehicle id or by VIN. getValues builds the
 * row on write. getConnectedVehicleFromCursor rebuilds the object from JSON on read, then lets the
 * tank capacity, manual-VIN and deleted columns overwrite the JSON values. Most lookups and
 * deletes are scoped to one user id, but the diax content id methods go by VIN alone, across all
 * users.
 */
package de.velleren.common.library.managers.services.databaseservice.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.KeyType;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DBConnectedVehicle {

	private static final String TABLE_NAME = "vehicle";

	private static final String KEY_ID = "id";

	private static final String KEY_VEHICLE_ID = "vid";
	private static final String KEY_DIAX_ID = "diaxId";

	private static final String KEY_USER_ID = "user_id";

	private static final String KEY_TANK_CAPACITY = "tankCapacity";
	private static final String KEY_VIN = "vin";
	private static final String KEY_FAS_IDENT = "fasIdent";
	private static final String KEY_TIMESTAMP_LAST_SYNC = "timestampLastSync";
	private static final String KEY_REV = "rev";
	private static final String KEY_DELETED = "deleted";
	private static final String KEY_JSON = "json";
	private static final String KEY_MANUAL_VIN = "manualVin";

	/**
	 * Column types follow SQLite affinity rules: CHAR gives TEXT affinity and INTEGER gives
	 * INTEGER affinity, while LONG matches neither and gives NUMERIC. manualVin must stay the last
	 * column, because upgrade copies old rows by position and appends its 0 at the end.
	 */
	private static final String TABLE_CREATE =
			"CREATE TABLE " + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					KEY_VEHICLE_ID + " CHAR, " +
					KEY_DIAX_ID + " CHAR, " +
					KEY_USER_ID + " INTEGER, " +
					KEY_TANK_CAPACITY + " INTEGER, " +
					KEY_VIN + " CHAR, " +
					KEY_FAS_IDENT + " CHAR, " +
					KEY_TIMESTAMP_LAST_SYNC + " LONG, " +
					KEY_REV + " CHAR, " +
					KEY_DELETED + " LONG, " +
					KEY_JSON + " CHAR, " +
					KEY_MANUAL_VIN + " INTEGER); ";


	public static void create(SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}

	public static void drop(SQLiteDatabase database) {
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	public static void upgrade(SQLiteDatabase database) {
		// Rebuilds the table to add the manualVin column. Old rows are copied by position with
		// SELECT *, so the old table must hold exactly the other eleven columns in this order. The
		// trailing 0 sets manualVin to false for every existing vehicle, and the ids are copied
		// along with the rest.
		database.execSQL("ALTER TABLE vehicle RENAME TO TEMP");
		database.execSQL(TABLE_CREATE);
		database.execSQL("INSERT INTO vehicle SELECT *, 0 FROM TEMP");
		database.execSQL("DROP TABLE TEMP");
	}

	private static ConnectedVehicle getConnectedVehicleFromCursor(Cursor cursor) {
		String json = cursor.getString(cursor.getColumnIndex(KEY_JSON));
		ConnectedVehicle connectedVehicle =
				VellerenLibrary.getInstance().getGsonDB().fromJson(json, ConnectedVehicle.class);
		// These columns win over the values in the JSON. Deleted counts only when the column holds
		// exactly 1, while manualVin is true for any non-zero value. A NULL column is read as 0,
		// which gives false. A vehicle stored without classification has no tank capacity to set.
		if (connectedVehicle.getVehicleClassification() != null) {
			connectedVehicle.getVehicleClassification().setTankCapacity(cursor.getInt(cursor.getColumnIndex(KEY_TANK_CAPACITY)));
		}
		connectedVehicle.setManualVin(cursor.getInt(cursor.getColumnIndex(KEY_MANUAL_VIN)) != 0);
		connectedVehicle.setDeleted(cursor.getInt(cursor.getColumnIndex(KEY_DELETED)) == 1);
		return connectedVehicle;
	}

	/**
	 * Optional values are left out rather than written as NULL. On insert an omitted column stays
	 * NULL. On update an omitted column keeps its old value, because ContentValues only names the
	 * columns it sets. A timestamp of -1 is skipped, and without a classification neither the tank
	 * capacity nor the FAS ident is written.
	 */
	public static ContentValues getValues(ConnectedVehicle connectedVehicle, long userId) {
		ContentValues values = new ContentValues();
		values.put(KEY_VEHICLE_ID, connectedVehicle.getVehicleId());
		values.put(KEY_USER_ID, userId);
		values.put(KEY_VIN, connectedVehicle.getVin());
		values.put(KEY_MANUAL_VIN, connectedVehicle.isManualVin() ? 1 : 0);
		if (connectedVehicle.getVehicleClassification() != null) {
			values.put(KEY_TANK_CAPACITY, connectedVehicle.getVehicleClassification().getTankCapacity());
			values.put(KEY_FAS_IDENT, connectedVehicle.getVehicleClassification().getKey(KeyType.FAS_IDENT));
		}
		values.put(KEY_REV, connectedVehicle.getRev());
		values.put(KEY_DELETED, connectedVehicle.isDeleted() ? 1 : 0);
		if(connectedVehicle.getTimestampSync() != -1) {
			values.put(KEY_TIMESTAMP_LAST_SYNC, connectedVehicle.getTimestampSync());
		}
		// If Gson recurses too deep while serialising, the error is logged and the JSON column is
		// left out. An insert then stores NULL JSON, and an update keeps the previous JSON while
		// the other columns change.
		try {
			values.put(KEY_JSON, VellerenLibrary.getInstance().getGsonDB().toJson(connectedVehicle, ConnectedVehicle.class));
		} catch (StackOverflowError e) {
			Timber.e(connectedVehicle.toString());
		}
		return values;
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the insert.
	 */
	public static long insert(SQLiteDatabase database, long userId, ConnectedVehicle connectedVehicle) {
		return database.insert(TABLE_NAME, null, getValues(connectedVehicle, userId));
	}

	/**
	 * Matches on user and vehicle id together and returns the number of rows changed; the vid
	 * column is rewritten with the same value.
	 */
	public static long update(SQLiteDatabase database, long userId, ConnectedVehicle connectedVehicle) {
		String whereClause = KEY_USER_ID + " = ? AND " + KEY_VEHICLE_ID + " = ?";
		String[] whereArgs = new String[]{String.valueOf(userId), connectedVehicle.getVehicleId()};
		return database.update(TABLE_NAME, getValues(connectedVehicle, userId), whereClause, whereArgs);
	}

	public static ConnectedVehicle getConnectedVehicle(SQLiteDatabase database, long userId, String vehicleId) {
		ConnectedVehicle connectedVehicle = null;
		String selection = KEY_USER_ID + " = ? AND " + KEY_VEHICLE_ID + " = ?";
		// Returns null when no row matches and the first row when several do. String.valueOf turns
		// a null vehicleId into the text "null", which then only matches a vid that is literally
		// that text.
		String[] selectionArgs = new String[]{String.valueOf(userId), String.valueOf(vehicleId)};
		Cursor cursor = database.query(TABLE_NAME, null, selection, selectionArgs, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			connectedVehicle = getConnectedVehicleFromCursor(cursor);
		}
		cursor.close();
		return connectedVehicle;
	}

	public static ConnectedVehicle getConnectedVehicleByVin(SQLiteDatabase database, long userId, String vin) {
		ConnectedVehicle connectedVehicle = null;
		String selection = KEY_USER_ID + " = ? AND " + KEY_VIN + " = ?";
		String[] selectionArgs = new String[]{String.valueOf(userId), vin};
		Cursor cursor = database.query(TABLE_NAME, null, selection, selectionArgs, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			connectedVehicle = getConnectedVehicleFromCursor(cursor);
		}
		cursor.close();
		return connectedVehicle;
	}

	/**
	 * Returns null, not an empty list, when the user has no vehicles. Soft-deleted rows are
	 * included and are marked by their deleted flag.
	 */
	public static List<ConnectedVehicle> getConnectedVehicles(SQLiteDatabase database, long userId) {
		List<ConnectedVehicle> connectedVehicles = null;
		String selection = KEY_USER_ID + " = ?";
		String[] selectionArgs = new String[]{String.valueOf(userId)};
		Cursor cursor = database.query(TABLE_NAME, null, selection, selectionArgs, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			connectedVehicles = new ArrayList<>(cursor.getCount());
			cursor.moveToFirst();
			do {
				connectedVehicles.add(getConnectedVehicleFromCursor(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return connectedVehicles;
	}

	/**
	 * Only the row count is used, so a soft-deleted vehicle still counts as existing.
	 */
	public static boolean checkExists(SQLiteDatabase database, long userId, String vehicleId) {
		String selection = KEY_USER_ID + " = ? AND " + KEY_VEHICLE_ID + " = ?";
		String[] selectionArgs = new String[]{String.valueOf(userId), String.valueOf(vehicleId)};
		Cursor cursor = database.query(TABLE_NAME, null, selection, selectionArgs, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	public static boolean checkExistsByVin(SQLiteDatabase database, long userId, String vin) {
		String selection = KEY_USER_ID + " = ? AND " + KEY_VIN + " = ?";
		String[] selectionArgs = new String[]{String.valueOf(userId), String.valueOf(vin)};
		Cursor cursor = database.query(TABLE_NAME, null, selection, selectionArgs, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * Sets only the deleted flag; the row and its JSON stay. Reads report the vehicle as deleted
	 * because the column now holds 1. Returns the number of rows matched.
	 */
	public static int deleteSoft(SQLiteDatabase database, long userId, String vehicleId) {
		String whereClause = KEY_USER_ID + " = ? AND " + KEY_VEHICLE_ID + " = ?";
		String[] whereArgs = new String[]{String.valueOf(userId), vehicleId};
		ContentValues values = new ContentValues();
		values.put(KEY_DELETED, 1);
		return database.update(TABLE_NAME, values, whereClause, whereArgs);
	}

	/**
	 * Removes the row outright, unlike deleteSoft.
	 */
	public static int delete(SQLiteDatabase database, long userId, String vehicleId) {
		String whereClause = KEY_USER_ID + " = ? AND " + KEY_VEHICLE_ID + " = ?";
		String[] whereArgs = new String[]{String.valueOf(userId), vehicleId};
		return database.delete(TABLE_NAME, whereClause, whereArgs);
	}

	public static int deleteAll(SQLiteDatabase database, long userId) {
		String whereClause = KEY_USER_ID + " = ?";
		String[] whereArgs = new String[]{String.valueOf(userId)};
		return database.delete(TABLE_NAME, whereClause, whereArgs);
	}

	/**
	 * Matches by VIN alone, so every row with that VIN gets the id, whatever its user. Returns the
	 * changed-row count.
	 */
	public static long updateDiaxContentId(SQLiteDatabase database, String contentId, String vin) {
		ContentValues values = new ContentValues();
		values.put(KEY_DIAX_ID, contentId);
		String where = KEY_VIN + "=?";
		return database.update(TABLE_NAME, values, where, new String[]{vin});
	}

	/**
	 * Returns the diax id of the first matching row. It returns null when no row matches, and also
	 * when the query fails, after logging the failure.
	 */
	public static String getDiaxContentId(SQLiteDatabase database, String vin) {
		String result = null;
		Cursor cursor = database.query(TABLE_NAME, new String[]{KEY_DIAX_ID}, KEY_VIN + " = ?", new String[]{vin}, null, null, null);
		try {
			if (cursor.getCount() <= 0) {
				return result;
			}
			cursor.moveToFirst();
			return cursor.getString(0);
		} catch (Exception e) {
			Timber.i(e, "Query for diax content failed!");
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Reads the diax id of every row, across all users. Returns null both when the table is empty
	 * and on failure.
	 */
	public static String[] getAllDiaxContentIds(SQLiteDatabase database) {
		String[] result = null;
		Cursor cursor = database.query(TABLE_NAME, new String[]{KEY_DIAX_ID}, null, null, null, null, null);
		try {
			if (cursor.getCount() <= 0) {
				return result;
			}
			result = new String[cursor.getCount()];
			int index = 0;
			// A fresh cursor sits before the first row, so moveToNext alone visits every row from
			// the first. An entry is null for any row without a diax id.
			while (cursor.moveToNext()) {
				result[index] = cursor.getString(0);
				index++;
			}
			return result;
		} catch (Exception e) {
			Timber.i(e, "Query for diax content failed!");
			return null;
		} finally {
			cursor.close();
		}
	}
}
