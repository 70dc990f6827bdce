/*
 * Keeps each user's garage vehicles in SQLite as JSON rows keyed by user id and vehicle id, with a
 * deleted flag for soft deletion. Reads rebuild GarageVehicle objects from the JSON column alone;
 * the other columns serve only for selection. deleteSoft sets the flag to 1, and the two list
 * queries split rows on it, while delete and deleteAll remove rows outright. Because getValues
 * always writes deleted = 0, both insert and update clear an earlier soft deletion.
 */
package de.velleren.common.library.managers.services.databaseservice.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.cars.GarageVehicle;

import java.util.LinkedList;
import java.util.List;

public class DBGarageVehicle {


    private static final String TABLE_NAME = "garageVehicle";
    private static final String KEY_ID = "id";
    private static final String KEY_VEHICLE_ID = "vehicleId";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_JSON = "json";
    private static final String KEY_DELETED = "deleted";

    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME +
                    " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_USER_ID + " INTEGER, " +
                    KEY_VEHICLE_ID + " CHAR, " +
                    KEY_DELETED + " INTEGER, " +
                    KEY_JSON + " CHAR); ";

    public static void create(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE);
    }

    public static void drop(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    private static GarageVehicle getGarageVehicleFromCursor(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex(KEY_JSON));
        return VellerenLibrary.getInstance().getGsonDB().fromJson(json, GarageVehicle.class);
    }

    public static ContentValues getValues(GarageVehicle vehicle, long userId) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, userId);
        values.put(KEY_VEHICLE_ID, vehicle.getVehicleId());
        values.put(KEY_DELETED, 0);
        values.put(KEY_JSON, VellerenLibrary.getInstance().getGsonDB().toJson(vehicle));
        return values;
    }

    /**
     * Does not check for an existing row; checkExists and update are the way to avoid duplicates.
     */
    public static long insert(SQLiteDatabase database, long userId, GarageVehicle vehicle) {
        return database.insert(TABLE_NAME, null, getValues(vehicle, userId));
    }

    /**
     * Returns the number of rows changed, 0 when the vehicle is not stored for this user. It also
     * resets deleted to 0.
     */
    public static long update(SQLiteDatabase database, long userId, GarageVehicle vehicle) {
        String whereClause = KEY_USER_ID + " = ? AND " + KEY_VEHICLE_ID + " = ?";
        String[] whereArgs = new String[]{String.valueOf(userId), String.valueOf(vehicle.getVehicleId())};
        return database.update(TABLE_NAME, getValues(vehicle, userId), whereClause, whereArgs);
    }

    /**
     * Does not look at the deleted flag, so a soft-deleted vehicle is still returned. With
     * duplicate rows, the first row the query yields is used.
     */
    public static GarageVehicle getGarageVehicle(SQLiteDatabase database, long userId, String vehicleId) {
        String selection = KEY_USER_ID + " = ? AND " + KEY_VEHICLE_ID + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(userId), String.valueOf(vehicleId)};
        Cursor cursor = database.query(TABLE_NAME, null, selection, selectionArgs, null, null, null, null);
        GarageVehicle result = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = getGarageVehicleFromCursor(cursor);
        }
        cursor.close();
        return result;
    }

    public static List<GarageVehicle> getGarageVehicles(SQLiteDatabase database, long userId) {
        // userId is a long, so it is concatenated straight into the clause. Only rows with deleted
        // = 0 match, and the result is null rather than empty when there are none.
        String selection = KEY_USER_ID + " = " + userId + " AND " + KEY_DELETED + " = " + 0;
        Cursor cursor = database.query(TABLE_NAME, null, selection, null, null, null, null, null);
        List<GarageVehicle> garageVehicles = null;
        if (cursor != null && cursor.getCount() > 0) {
            garageVehicles = new LinkedList<>();
            cursor.moveToFirst();
            do {
                garageVehicles.add(getGarageVehicleFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return garageVehicles;
    }

    public static List<GarageVehicle> getDeletedGarageVehicles(SQLiteDatabase database, long userId) {
        // Same as getGarageVehicles but selects rows with deleted = 1.
        String selection = KEY_USER_ID + " = " + userId + " AND " + KEY_DELETED + " = " + 1;
        Cursor cursor = database.query(TABLE_NAME, null, selection, null, null, null, null, null);
        List<GarageVehicle> garageVehicles = null;
        if (cursor != null && cursor.getCount() > 0) {
            garageVehicles = new LinkedList<>();
            cursor.moveToFirst();
            do {
                garageVehicles.add(getGarageVehicleFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return garageVehicles;
    }

    public static boolean checkExists(SQLiteDatabase database, long userId, String vehicleId) {
        // Soft-deleted rows count as absent here, so this can return false while getGarageVehicle
        // still finds the row.
        String selection = KEY_USER_ID + " = ? AND " + KEY_VEHICLE_ID + " = ? AND " + KEY_DELETED + " = " + 0;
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

    public static int delete(SQLiteDatabase database, long userId, String vehicleId) {
        return database.delete(TABLE_NAME, KEY_USER_ID + " = ? AND " + KEY_VEHICLE_ID + " = ?", new String[]{String.valueOf(userId), vehicleId});
    }

    /**
     * Keeps the row and its JSON and changes only the flag. Returns the number of rows marked.
     */
    public static int deleteSoft(SQLiteDatabase database, long userId, String vehicleId) {
        String[] whereArgs = new String[]{String.valueOf(userId), vehicleId};
        ContentValues values = new ContentValues();
        values.put(KEY_DELETED, 1);
        return database.update(TABLE_NAME, values, KEY_USER_ID + " = ? AND " + KEY_VEHICLE_ID + " = ?", whereArgs);
    }

    /**
     * Removes every row for the user, soft-deleted or not.
     */
    public static int deleteAll(SQLiteDatabase database, long userId) {
        return database.delete(TABLE_NAME, KEY_USER_ID + " = ?", new String[]{String.valueOf(userId)});
    }
}
