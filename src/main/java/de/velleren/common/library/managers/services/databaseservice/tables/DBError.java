/*
 * Stores vehicle errors in SQLite. A few fields get their own columns for filtering and ordering:
 * uuid, parent uuid, vehicle id, timestamp, code and the fixed flag. The whole Error object is
 * also stored as JSON in one column. Every write builds its row through getValues, and every read
 * rebuilds the object through getErrorFromCursor, which uses only that JSON and stamps the result
 * with the current user's id. Errors form series: a first error has an empty or null parent uuid,
 * and later rows carry the first one's uuid as their parent. firstOfError and lastOfError search
 * on that link. Errors with zero mileage are refused on insert and passed over by lastOfError.
 */
package de.velleren.common.library.managers.services.databaseservice.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.carhealth.Error;

import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public class DBError {

    private static final String TABLE_NAME = "errorVehicle";
    private static final String KEY_ID = "id";
    private static final String KEY_UUID = "uuid"; // uuid of error
    private static final String KEY_PARENT_UUID = "parentUUID"; // uuid of parent error
    private static final String KEY_VEHICLE_ID = "vid";
    private static final String KEY_CODE = "code";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_FIXED = "fixed";
    private static final String KEY_JSON = "json";

    /**
     * Newest first; getErrorByUUID and getErrorsByVehicle both sort with this.
     */
    private static final String ORDER_BY = KEY_TIMESTAMP + " desc";

    /**
     * An INTEGER PRIMARY KEY column is SQLite's rowid, so a row inserted without an id gets the
     * next free rowid.
     */
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME +
            " (" + KEY_ID + " INTEGER PRIMARY KEY ," +
            " " + KEY_UUID + " CHAR," +
            " " + KEY_PARENT_UUID + " CHAR," +
            " " + KEY_VEHICLE_ID + " CHAR," +
            " " + KEY_TIMESTAMP + " LONG," +
            " " + KEY_CODE + " CHAR," +
            " " + KEY_FIXED + " INTEGER," +
            " " + KEY_JSON + " CHAR);" +
            " ";


    public static void create(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE);
    }

    public static void drop(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static int deleteAllByVehicleId(SQLiteDatabase database, String vehicleId) {
        String whereClause = KEY_VEHICLE_ID + " = ?";
        // Returns the number of rows removed, 0 if the vehicle had none.
        return database.delete(TABLE_NAME, whereClause, new String[]{String.valueOf(vehicleId)});
    }

    public static void deleteAll(SQLiteDatabase database) {
        database.delete(TABLE_NAME, null, null);
    }

    public static long insert(SQLiteDatabase database, Error error) {
        // -1 is also what SQLiteDatabase.insert returns on failure, so a caller cannot tell a
        // refused error from a failed insert.
        if (error.getMileage() == 0) {
            Timber.i("Error with 0 mileage wasn't added to db. Error should not have 0 mileage. It should be investigated");
            return -1;
        }
        return database.insert(TABLE_NAME, null, getValues(error));
    }

    public static long update(SQLiteDatabase database, Error error) {
        // Rows must match both vehicle id and uuid. The result is the number of rows changed, and
        // no row is inserted when nothing matches.
        String whereClause = KEY_VEHICLE_ID + " = ?" + " AND " + KEY_UUID + " = ?";
        String[] whereArgs = new String[]{String.valueOf(error.getVehicleId()), String.valueOf(error.getUuid())};
        return database.update(TABLE_NAME, getValues(error), whereClause, whereArgs);
    }

    private static ContentValues getValues(Error error) {
        Timber.i("get values id: " + error.getEventId());
        ContentValues values = new ContentValues();
        // A null or 0 event id leaves id out so SQLite assigns a rowid. Any other value becomes
        // the row id, and inserting an id that already exists fails.
        if (error.getEventId() != null && error.getEventId() != 0) {
            values.put(KEY_ID, error.getEventId());
        }
        values.put(KEY_UUID, error.getUuid());
        values.put(KEY_PARENT_UUID, error.getParentUUID());
        values.put(KEY_VEHICLE_ID, error.getVehicleId());
        values.put(KEY_TIMESTAMP, error.getTimestamp().getMiliseconds());
        values.put(KEY_FIXED, error.isFixed() ? 1 : 0);

        values.put(KEY_CODE, error.getDtc());

        // The full object is serialized so fields without a column of their own survive a round
        // trip.
        values.put(KEY_JSON, VellerenLibrary.getInstance().getGsonDB().toJson(error));

        return values;
    }

    private static Error getErrorFromCursor(Cursor cursor) {
        // Only the JSON column is read back, so the separate columns must stay consistent with it,
        // which getValues ensures on every write.
        Error error = VellerenLibrary.getInstance().getGsonDB().fromJson(cursor.getString(cursor.getColumnIndex(DBError.KEY_JSON)),
                Error.class);
        // The user id is not taken from storage; it is overwritten with the current account's id
        // on every read.
        error.setUserId(VellerenLibrary.getInstance().getAccountDataProvider().getCurrentUserQuick().getUserId());
        Timber.i(cursor.getString(cursor.getColumnIndex(DBError.KEY_JSON)));
        return error;
    }

    public static Error getErrorByUUID(SQLiteDatabase database, String uuid) {
        String selection = KEY_UUID + " = ?";
        // Matches uuid across all vehicles; if several rows share it, the newest is returned.
        Cursor cursor = database.query(TABLE_NAME, null, selection, new String[]{String.valueOf(uuid)}, null, null, ORDER_BY, null);
        Error result = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            result = getErrorFromCursor(cursor);
        }
        cursor.close();
        return result;
    }

    public static List<Error> getErrorsByVehicle(SQLiteDatabase database, String vehicleId, Boolean isFixed, Boolean isFirstInSerries) {
        String selection = KEY_VEHICLE_ID + " = ?";
        if (isFixed != null) {
            selection += " AND " + KEY_FIXED + " = " + (isFixed ? 1 : 0);
        }

        if (isFirstInSerries != null) {
            // With true the clause becomes "AND (parentUUID > '')", matching rows with a non-empty
            // parent. With false it becomes "AND (parentUUID = '' OR parentUUID IS NULL)",
            // matching series starters. A null argument adds no parent filter.
            selection += " AND (" + KEY_PARENT_UUID + (isFirstInSerries ? " > ''" : " = '' OR " + KEY_PARENT_UUID + " IS NULL") + ")";
        }

        Cursor cursor = database.query(TABLE_NAME, null, selection, new String[]{String.valueOf(vehicleId)}, null, null, ORDER_BY, null);
        // Stays null, not an empty list, when no row matches.
        List<Error> errors = null;
        if (cursor != null && cursor.getCount() > 0) {
            errors = new LinkedList<>();
            cursor.moveToFirst();
            do {
                errors.add(getErrorFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return errors;
    }

    public static Error firstOfError(SQLiteDatabase database, String uuid) {
        // Matches the error itself or any error naming it as parent, and keeps only the oldest by
        // timestamp.
        String selectQuery = "SELECT * FROM " + TABLE_NAME +
                " WHERE " + KEY_UUID + " = ?" +
                " OR " + KEY_PARENT_UUID + " = ?" +
                " ORDER BY " + KEY_TIMESTAMP + " ASC LIMIT 1";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(uuid), String.valueOf(uuid)});
        Error result = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            result = getErrorFromCursor(cursor);
        }
        cursor.close();
        return result;
    }

    public static Error lastOfError(SQLiteDatabase database, String uuid) {
        String selectQuery = "SELECT * FROM " + TABLE_NAME +
                " WHERE " + KEY_UUID + " = ?" +
                " OR " + KEY_PARENT_UUID + " = ?" +
                " ORDER BY " + KEY_TIMESTAMP + " DESC LIMIT 1";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(uuid), String.valueOf(uuid)});
        Error result = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            result = getErrorFromCursor(cursor);
        }
        cursor.close();
        // When the newest row has zero mileage, the series is scanned again for one with a usable
        // mileage.
        if (result != null && result.getMileage() == 0) {
            result = getLastOfErrorWithProperMileage(database, uuid);
        }
        return result;
    }

    public static Error getLastOfErrorWithProperMileage(SQLiteDatabase database, String uuid) {
        String selectQuery = "SELECT * FROM " + TABLE_NAME +
                " WHERE " + KEY_UUID + " = ?" +
                " OR " + KEY_PARENT_UUID + " = ?" +
                " ORDER BY " + KEY_TIMESTAMP + " DESC";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(uuid), String.valueOf(uuid)});
        Error result = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Walks rows newest to oldest and stops at the first non-zero mileage. For example,
            // with mileages 0, 0, 1200 the third row is returned. If every row is zero, the oldest
            // row is returned, still with zero mileage.
            do {
                result = getErrorFromCursor(cursor);
            } while (result.getMileage() == 0 && cursor.moveToNext());
        }
        cursor.close();
        return result;
    }
}
