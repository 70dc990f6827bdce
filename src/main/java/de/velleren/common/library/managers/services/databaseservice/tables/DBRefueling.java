/*
 * Keeps Refueling records in a SQLite table that holds a few searchable columns next to a Gson
 * JSON copy of the whole object. Writes go through insert, which first tries update and inserts
 * only when no row changed. The update matches by event id when one is set, and otherwise by
 * scaled mileage plus whole-second timestamp. Reads parse the json column and then take the trip
 * id from the tid column; only getByCar also restores the event id from the id column. Every
 * method is static and works on a database that the caller opens and owns.
 */
package de.velleren.common.library.managers.services.databaseservice.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.trip.Refueling;

import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public class DBRefueling
{
    /**
     * Column names: the json column carries the full object, and the other columns exist for
     * filtering, ordering and matching.
     */
    private static final String KEY_ID                 = "id";
    private static final String KEY_VEHICLE_ID         = "vid";
    private static final String KEY_TRIP_ID            = "tid";
    private static final String KEY_TIMESTAMP          = "timestamp";
    private static final String KEY_TIMESTAMP_MODIFIED = "timestampModified";
    private static final String KEY_TIMESTAMP_CREATED  = "timestampCreated";
    private static final String KEY_TIMESTAMP_DELETED  = "timestampDeleted";
    private static final String KEY_TIMESTAMP_LAST_SYNC  = "timestampLastSync";
    private static final String KEY_MILEAGE            = "mil";
    private static final String KEY_JSON               = "json";

    private static final String TABLE_NAME = "refueling";
    /**
     * Newest first; every list query and getLastByCar rely on this order.
     */
    private static final String ORDER_BY   = KEY_TIMESTAMP + " desc";


    private static final String TABLE_CREATE;

    static
    {
        // An INTEGER PRIMARY KEY column aliases the SQLite rowid, so a row inserted without an id
        // gets the next free number automatically. Column types follow SQLite affinity rules:
        // DOUBLE gives REAL, CHAR gives TEXT and LONG gives NUMERIC.
        TABLE_CREATE = "CREATE TABLE " + TABLE_NAME +
                       " (" +
                       KEY_ID + " INTEGER PRIMARY KEY " +
                       ", " + KEY_VEHICLE_ID + " CHAR" +
                       ", " + KEY_TRIP_ID + " INTEGER" +
                       ", " + KEY_TIMESTAMP_CREATED + " LONG" +
                       ", " + KEY_TIMESTAMP_MODIFIED + " LONG" +
                       ", " + KEY_TIMESTAMP_DELETED + " LONG" +
                       ", " + KEY_TIMESTAMP_LAST_SYNC + " LONG" +
                       ", " + KEY_MILEAGE + " DOUBLE" +
                       ", " + KEY_TIMESTAMP + " LONG" +
                       ", " + KEY_JSON + " CHAR" +
                       "); ";
    }


    public static void create(SQLiteDatabase db)
    {
        db.execSQL(TABLE_CREATE);
    }


    public static void drop(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }


    /**
     * Builds the column values for both update and insert. The created, modified and deleted
     * timestamp columns are never filled here, so they stay null on insert and keep their old
     * values on update.
     */
    private static ContentValues getValues(Refueling refueling)
    {
        ContentValues values = new ContentValues();
        // Without an event id the id column is left out, so SQLite assigns the row id.
        if(refueling.getEventId() != null) values.put(KEY_ID, refueling.getEventId());
        values.put(KEY_VEHICLE_ID, refueling.getVehicleId());
        values.put(KEY_TRIP_ID, refueling.getTripId());
        // timestamps are stored with whole-second precision
        long time = refueling.getTimestamp().getMiliseconds();
        // Drops the milliseconds, e.g. 12345678 becomes 12345000. Update and delete apply the same
        // cut, so their lookups find the stored value.
        time -= time % 1000;
        values.put(KEY_TIMESTAMP, time);
        values.put(KEY_TIMESTAMP_LAST_SYNC, refueling.getTimestampSync());
        // Mileage is stored scaled by 1000, e.g. 12.5 becomes 12500.0. The update lookup
        // multiplies the same way before comparing.
        values.put(KEY_MILEAGE, refueling.getMileage() * 1000.0);
        values.put(KEY_JSON, VellerenLibrary.getInstance().getGson().toJson(refueling));
        return values;
    }

    /**
     * Returns the number of rows changed, not a row id; zero tells insert that no matching row
     * exists.
     */
    private static long update(SQLiteDatabase db,Refueling refueling)
    {
        long count = 0;
        if(refueling.getEventId() != null)
            count = db.update(TABLE_NAME, getValues(refueling), KEY_ID + "= ? ", new String[]{String.valueOf(refueling.getEventId())});
        else
        {
            long milis = refueling.getTimestamp().getMiliseconds();
            milis -= milis % 1000;
            // Without an event id, a row counts as the same refueling when both the scaled mileage
            // and the whole-second timestamp match, and all such rows are overwritten. The string
            // argument "12500.0" is compared as a number because the mileage column has REAL
            // affinity.
            count = db.update(TABLE_NAME, getValues(refueling), KEY_MILEAGE + "= ? and " + KEY_TIMESTAMP + "=?", new String[]{String.valueOf(refueling.getMileage() * 1000.0),String.valueOf(milis)});
       }
        return count;
    }

    /**
     * Upsert: the result is the count of updated rows when a row matched, otherwise the id of the
     * new row. Android reports that id as -1 when the insert fails.
     */
    public static long insert(SQLiteDatabase db, Refueling refueling)
    {
        long id = update(db,refueling);
        Timber.d("DBRefueling update refuelings %s", refueling.getEventId());
        if(id == 0)
        {
            Timber.d("DBRefueling insert refuelings %s", refueling.getEventId());
        id = db.insert(TABLE_NAME, null, getValues(refueling));
        }
        return id;
    }

    /**
     * Returns the number of deleted rows. Without an event id, every row with the same
     * whole-second timestamp is removed, whatever its vehicle or mileage.
     */
    public static long delete(SQLiteDatabase db, Refueling refueling)
    {
        long count;
        if(refueling.getEventId() != null)
            count = db.delete(TABLE_NAME, KEY_ID + "=" + refueling.getEventId(), null );
        else
            count = db.delete(TABLE_NAME, KEY_TIMESTAMP + "= ?", new String[]{String.valueOf(refueling.getTimestamp().getMiliseconds() -  refueling.getTimestamp().getMiliseconds()%1000)});
        return count;
    }

    /**
     * Uses the same filter as deleteAllFromCar, but reports how many rows were removed.
     */
    public static int deleteAllByVid(SQLiteDatabase db, String vid){
        return db.delete(TABLE_NAME, KEY_VEHICLE_ID + "= ?", new String[]{String.valueOf(vid)});
    }

    /**
     * Rebuilds the object from JSON. The trip id is taken from the tid column, and the event id
     * is not restored.
     */
    private static Refueling getFromCursor(Cursor cursor)
    {
        String jsonString = cursor.getString(cursor.getColumnIndex(KEY_JSON));
        Refueling refueling = VellerenLibrary.getInstance().getGson().fromJson(jsonString, Refueling.class);
        refueling.setTripId(cursor.getLong(cursor.getColumnIndex(KEY_TRIP_ID)));
        return refueling;
    }

    /**
     * Differs from getFromCursor only in also copying the id column into the event id.
     */
    private static Refueling getFullRefuelingFromCursor(Cursor cursor)
    {
        String jsonString = cursor.getString(cursor.getColumnIndex(KEY_JSON));
        Refueling refueling = VellerenLibrary.getInstance().getGson().fromJson(jsonString, Refueling.class);
        refueling.setTripId(cursor.getLong(cursor.getColumnIndex(KEY_TRIP_ID)));
        refueling.setEventId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
        return refueling;
    }

    /**
     * Returns all refuelings of one vehicle, newest first, each with its event id. Returns null,
     * not an empty list, when the vehicle has none.
     */
    public static List<Refueling> getByCar(SQLiteDatabase db, String vid)
    {
        List<Refueling> refuels = null;
        Cursor cursor = db.query(
                TABLE_NAME,
                null,
                KEY_VEHICLE_ID + " = ?",
                new String[]{String.valueOf(vid)},
                null,
                null,
                ORDER_BY,
                null);
        if (cursor != null && cursor.getCount() > 0)
        {
            refuels = new LinkedList<>();
            cursor.moveToFirst();
            do
            {
                refuels.add(getFullRefuelingFromCursor(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return refuels;
    }

    /**
     * LIMIT 1 makes the loop run once, so the result is the vehicle's newest refueling without its
     * event id, or null if none exists.
     */
    public static Refueling getLastByCar(SQLiteDatabase db, String vid)
    {
        Refueling refueling = null;
        Cursor cursor = db.query(
                TABLE_NAME,
                null,
                KEY_VEHICLE_ID + " = ?",
                new String[]{String.valueOf(vid)},
                null,
                null,
                ORDER_BY,
                "1");
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                refueling = getFromCursor(cursor);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return refueling;
    }


    /**
     * The trip id is concatenated into the where clause as a number. Returns null when the trip
     * has no refuelings.
     */
    public static List<Refueling> getByTrip(SQLiteDatabase db, long tripId)
    {
        List<Refueling> refuels = null;
        Cursor cursor = db.query(
                TABLE_NAME,
                null,
                KEY_TRIP_ID + "=" + tripId,
                null,
                null,
                null,
                ORDER_BY,
                null);
        if (cursor != null && cursor.getCount() > 0)
        {
            refuels = new LinkedList<>();
            cursor.moveToFirst();
            do
            {
                refuels.add(getFromCursor(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return refuels;
    }


    /**
     * Returns every row of the table, newest first, or null when the table is empty.
     */
    public static List<Refueling> get(SQLiteDatabase db)
    {
        List<Refueling> refuels = null;
        Cursor cursor = db.query(
                TABLE_NAME, null, null, null, null, null,
                ORDER_BY,
                null);
        if (cursor != null && cursor.getCount() > 0)
        {
            refuels = new LinkedList<>();
            cursor.moveToFirst();
            do
            {
                refuels.add(getFromCursor(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return refuels;
    }

    /**
     * Selects rows whose last-sync time is at or after the given timestamp; a null vehicleId drops
     * the vehicle filter. Rows with a null last-sync value never match, because a SQL comparison
     * with null is never true. Returns null when nothing matches.
     */
    public static List<Refueling> getNewRefuelSamples(SQLiteDatabase db, long timestamp, String vehicleId){
        List<Refueling> refuels = null;
        Cursor cursor = db.query(
                TABLE_NAME,
                null,
                KEY_TIMESTAMP_LAST_SYNC + " >= " + timestamp + (vehicleId == null ? "" : " AND " + KEY_VEHICLE_ID + " = ?"),
                vehicleId == null ? null : new String[]{vehicleId},
                null,
                null,
                ORDER_BY,
                null);
        if (cursor != null && cursor.getCount() > 0)
        {
            refuels = new LinkedList<>();
            cursor.moveToFirst();
            do
            {
                refuels.add(getFromCursor(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return refuels;
    }

    /**
     * The finally block closes the cursor on both return paths and also when parsing throws.
     * Returns null when no row has that id.
     */
    public static Refueling get(SQLiteDatabase db, long id)
    {
        Cursor cursor = db.query(
                TABLE_NAME, null, KEY_ID + "=" + id, null, null, null,
                ORDER_BY,
                null);
        try
        {
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                return getFromCursor(cursor);
            }
            return null;
        }
        finally
        {
            cursor.close();
        }
    }


    public static void deleteAllFromCar(SQLiteDatabase db, String vid)
    {
        db.delete(TABLE_NAME, KEY_VEHICLE_ID + "=?", new String[]{String.valueOf(vid)});
    }

    /**
     * tid has INTEGER affinity, so SQLite converts the bound string to a number before comparing.
     */
    public static void deleteAllFromTrip(SQLiteDatabase db, String tripId)
    {
        db.delete(TABLE_NAME, KEY_TRIP_ID + "=?", new String[]{String.valueOf(tripId)});
    }

    public static void deleteAll(SQLiteDatabase db)
    {
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Sets the last sync time on every row whose id column equals refuelId, and returns how many
     * rows changed.
     */
    public static long updateTimestampSyncSamplesForRefueling(SQLiteDatabase db, long refuelId, long timestamp) {
        // The quoted id is text, but the id column's integer affinity makes SQLite compare it as a
        // number.
        String whereClause = KEY_ID + " = '" + refuelId + "'";
        ContentValues values = new ContentValues();
        values.put(KEY_TIMESTAMP_LAST_SYNC, timestamp);
        return db.update(TABLE_NAME, values, whereClause, null);
    }
}
