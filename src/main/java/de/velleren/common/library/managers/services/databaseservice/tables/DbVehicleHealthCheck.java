/*
 * Stores VehicleHealthCheck records as plain columns with no JSON copy, under a tableId key that
 * SQLite assigns separately from the event id. Update and delete find rows by the timestamp column
 * using getTimestampMs, while getValues writes getEventTimestamp in milliseconds. Both read
 * methods rebuild each record from six columns, newest first. They return an empty list rather
 * than null when nothing matches.
 */
package de.velleren.common.library.managers.services.databaseservice.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.velleren.common.library.model.cars.VehicleHealthCheck;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * This class is used to handle all methods operating with DB through {@link DbVehicleHealthCheck}
 */
public class DbVehicleHealthCheck
{
    private static final String TABLE_NAME = "healthChecks";

    /**
     * tableId is the row key and eventId is an ordinary column, so several rows may share an event
     * id.
     */
    private static final String KEY_TABLE_ID       = "tableId";
    private static final String KEY_ID             = "eventId";
    private static final String KEY_VEHICLE_ID     = "vid";
    private static final String KEY_USER_ID        = "userId";
    private static final String KEY_MILEAGE        = "mileage";
    private static final String KEY_TIMESTAMP      = "timestamp";
    private static final String KEY_STATUS         = "status";
    private static final String KEY_INVALID_STATUS = "invalidStatus";

    private static final String TABLE_CREATE;

    static
    {
        TABLE_CREATE = "CREATE TABLE " + TABLE_NAME +
                " (" + KEY_TABLE_ID + " INTEGER PRIMARY KEY" +
                ", " + KEY_ID + " INTEGER" +
                ", " + KEY_VEHICLE_ID + " CHAR" +
                ", " + KEY_USER_ID + " CHAR" +
                ", " + KEY_MILEAGE + " INTEGER" +
                ", " + KEY_TIMESTAMP + " INTEGER" +
                ", " + KEY_STATUS + " INTEGER" +
                ", " + KEY_INVALID_STATUS + " INTEGER" +
                "); ";
    }

    /**
     * Only static methods are used, so no instance is ever created.
     */
    private DbVehicleHealthCheck()
    {

    }


    public static void create(SQLiteDatabase db)
    {
        db.execSQL(TABLE_CREATE);
    }

    public static void drop(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static long insert(SQLiteDatabase db, VehicleHealthCheck vehicleHealthCheck)
    {
        ContentValues values = getValues(vehicleHealthCheck);
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Every row with the same millisecond timestamp is overwritten. Returns the number of rows
     * changed, 0 when none matched, and never falls back to an insert.
     */
    public static long update(SQLiteDatabase db, VehicleHealthCheck vehicleHealthCheck)
    {
        ContentValues values = getValues(vehicleHealthCheck);
        return db.update(TABLE_NAME, values, KEY_TIMESTAMP + "=?", new String[]{String.valueOf(vehicleHealthCheck.getTimestampMs())});
    }

    public static List<VehicleHealthCheck> getHealthChecks(SQLiteDatabase db, String vid, String userId)
    {
        List<VehicleHealthCheck> healthCheckList = new ArrayList<>();

        // With a null vehicle or user id, no query runs; the error is logged and the empty list is
        // returned.
        if (vid != null && userId != null)
        {
            Cursor cursor = db.query(
                    TABLE_NAME,
                    null,
                    KEY_VEHICLE_ID + "= ? AND " + KEY_USER_ID + "=?",
                    new String[]{vid, userId},
                    null,
                    null,
                    KEY_TIMESTAMP + " DESC");

            // The do-while below reads the first row before testing, so an empty cursor must leave
            // here, closed, before any column is read.
            if (cursor.getCount() == 0)
            {
                cursor.close();
                return healthCheckList;
            }

            cursor.moveToFirst();
            do
            {
                // The constructor takes event id, vehicle id, user id, mileage, timestamp and
                // status in that order. tableId and invalidStatus are never read back.
                VehicleHealthCheck healthCheck = new VehicleHealthCheck(cursor.getLong(cursor.getColumnIndex(KEY_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_VEHICLE_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_USER_ID)),
                        cursor.getInt(cursor.getColumnIndex(KEY_MILEAGE)),
                        cursor.getLong(cursor.getColumnIndex(KEY_TIMESTAMP)),
                        cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
                healthCheckList.add(healthCheck);
            } while (cursor.moveToNext());
            cursor.close();
        }
        else
        {
            Timber.e("Logging null value passed inside health check call, vehicleId=" + vid + " userId=" + userId);
        }

        return healthCheckList;
    }

    /**
     * Works like getHealthChecks, but across every vehicle of one user, newest first.
     */
    public static List<VehicleHealthCheck> getAllHealthChecks(SQLiteDatabase db, String userId)
    {
        Cursor cursor = db.query(
                TABLE_NAME,
                null,
                KEY_USER_ID + "=?",
                new String[]{userId},
                null,
                null,
                KEY_TIMESTAMP + " DESC");
        List<VehicleHealthCheck> healthCheckList = new ArrayList<>();

        if (cursor.getCount() == 0)
        {
            cursor.close();
            return healthCheckList;
        }
        cursor.moveToFirst();

        do
        {
            VehicleHealthCheck healthCheck = new VehicleHealthCheck(cursor.getLong(cursor.getColumnIndex(KEY_ID)),
                    cursor.getString(cursor.getColumnIndex(KEY_VEHICLE_ID)),
                    cursor.getString(cursor.getColumnIndex(KEY_USER_ID)),
                    cursor.getInt(cursor.getColumnIndex(KEY_MILEAGE)),
                    cursor.getLong(cursor.getColumnIndex(KEY_TIMESTAMP)),
                    cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
            healthCheckList.add(healthCheck);
        } while (cursor.moveToNext());
        cursor.close();

        return healthCheckList;
    }

    private static ContentValues getValues(VehicleHealthCheck vehicleHealthCheck)
    {

        ContentValues values = new ContentValues();
        values.put(KEY_ID, vehicleHealthCheck.getEventId());
        values.put(KEY_VEHICLE_ID, vehicleHealthCheck.getVehicleId() );
        values.put(KEY_USER_ID, vehicleHealthCheck.getUserId());
        values.put(KEY_MILEAGE, vehicleHealthCheck.getMileage());
        values.put(KEY_TIMESTAMP, vehicleHealthCheck.getEventTimestamp().getMiliseconds());
        values.put(KEY_STATUS, vehicleHealthCheck.getStatus());
        // invalidStatus is always written as 0.
        values.put(KEY_INVALID_STATUS, 0);

        return values;
    }

    /**
     * Removes every row with that millisecond timestamp and returns how many were removed.
     */
    public static long delete(SQLiteDatabase db, VehicleHealthCheck vehicleHealthCheck)
    {
        long count = db.delete(TABLE_NAME, KEY_TIMESTAMP + "=?", new String[]{String.valueOf(vehicleHealthCheck.getTimestampMs())});
        return count;
    }

    /**
     * Returns the number of rows removed for that vehicle.
     */
    public static int deleteByVid(SQLiteDatabase db, String vid)
    {
        return db.delete(TABLE_NAME, KEY_VEHICLE_ID + "= ?", new String[]{String.valueOf(vid)});
    }


}
