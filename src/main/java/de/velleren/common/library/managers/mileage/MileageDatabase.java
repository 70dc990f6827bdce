/*
 * Static helper around the SQLite "odometer" table that holds mileage entries per vehicle. Writes
 * turn a Mileage into ContentValues, always converted to meters. Reads rebuild a Mileage by column
 * position, so they depend on the column order in TABLE_CREATE. The synced column holds a
 * timestamp in milliseconds; 0 marks an entry still waiting for upload, and getNotSyncedMileage
 * selects those rows. Updates locate a row by its mileageDate and createDate, not by eventId,
 * because an entry may have no id until the server assigns one.
 */
package de.velleren.common.library.managers.mileage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.velleren.common.library.managers.services.databaseservice.Database;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;

import java.util.ArrayList;
import java.util.List;

public class MileageDatabase {
    private static final String TABLE_NAME = "odometer";
    private static final String KEY_ID = "eventId";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MILEAGE_DATE = "mileageDate";
    private static final String KEY_CREATE_DATE = "createDate";
    private static final String KEY_UNIT = "unit";
    private static final String KEY_MILEAGE = "mileage";
    private static final String KEY_ORIGIN_DESCRIPTION = "originDescr";
    private static final String KEY_COMMENTS = "comments";
    private static final String KEY_VECHICLE_ID = "vehicleId";
    private static final String KEY_SYNCED_DATE = "synced";

    /**
     * Column order fixes the indexes that getFromCursor reads: 0 eventId, 1 type, 2 mileageDate, 3
     * createDate, 4 unit, 5 mileage, 8 vehicleId, 9 synced. getValues writes nothing to
     * originDescr or comments, so those columns stay NULL.
     */
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            KEY_ID + " LONG, " +
            KEY_TYPE + " CHAR, " +
            KEY_MILEAGE_DATE + " LONG, " +
            KEY_CREATE_DATE + " LONG, " +
            KEY_UNIT + " CHAR, " +
            KEY_MILEAGE + " INTEGER, " +
            KEY_ORIGIN_DESCRIPTION + " CHAR, " +
            KEY_COMMENTS + " CHAR," +
            KEY_VECHICLE_ID + " CHAR," +
            KEY_SYNCED_DATE + " LONG); ";

    /**
     * There is no IF NOT EXISTS, so this throws an SQLException if the table already exists; call
     * drop() first when recreating it.
     */
    public static void create(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    public static void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    private static long deleteAll(SQLiteDatabase db) {
        return db.delete(TABLE_NAME, null, null);
    }

    private static int delete(SQLiteDatabase db, String vehicleId) {
        return db.delete(TABLE_NAME, KEY_VECHICLE_ID + " = ?", new String[] {vehicleId});
    }

    private static long insert(SQLiteDatabase db, Mileage mileage) {
        return db.insert(TABLE_NAME, null, getValues(mileage));
    }

    /**
     * Matches on both timestamps; every row sharing that pair is overwritten. Returns the number
     * of rows changed, which is 0 when no row matches.
     */
    private static long update(SQLiteDatabase db, Mileage mileage) {

        return db.update(TABLE_NAME, getValues(mileage), "mileageDate=? and createDate=?", new String[] {String.valueOf(mileage.getMileageDate().getMiliseconds()), String.valueOf(mileage.getCreateDate().getMiliseconds())});
    }

    /**
     * A null column list selects all columns in table order, which getFromCursor relies on. A null
     * limit leaves out the LIMIT clause.
     */
    private static Cursor select(SQLiteDatabase db, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, Integer limit) {

        return db.query(TABLE_NAME, null, selection, selectionArgs, groupBy, having, orderBy, limit == null ? null : limit.toString());
    }

    private static ContentValues getValues(Mileage mileage) {
        ContentValues values = new ContentValues();
        // When the id is null the eventId column is left out, so a not-yet-uploaded entry is
        // stored with a NULL id.
        if (mileage.getMileageId() != null)
            values.put(KEY_ID, mileage.getMileageId());
        values.put(KEY_TYPE, mileage.getType().toString());
        values.put(KEY_MILEAGE_DATE, mileage.getMileageDate().getMiliseconds());
        values.put(KEY_CREATE_DATE, mileage.getCreateDate().getMiliseconds());
        // The mileage is always stored in meters
        values.put(KEY_UNIT, Odometer.Unit.METER.toString());
        values.put(KEY_MILEAGE, mileage.getMileage(Odometer.Unit.METER));
        values.put(KEY_VECHICLE_ID, mileage.getVehicleId());
        // getSynced() must not be null; callers pass new Timestamp(0L) to mark an entry as still
        // unsynced.
        values.put(KEY_SYNCED_DATE, mileage.getSynced().getMiliseconds());

        return values;
    }

    private static Mileage getFromCursor(Cursor cursor) {
        Mileage mileage = new Mileage();
        mileage.setMileageId(cursor.getLong(0));
        // Enum valueOf throws IllegalArgumentException if the stored text is not an exact constant
        // name.
        mileage.setType(Mileage.Type.valueOf(cursor.getString(1)));
        mileage.setMileageDate(new Timestamp(cursor.getLong(2)));
        mileage.setCreateDate(new Timestamp(cursor.getLong(3)));
        // Because getValues always stores the unit as METER, this rebuilds the reading in meters;
        // for example, 12000 gives Odometer(12000, METER).
        mileage.setMileage(new Odometer(cursor.getInt(5), Odometer.Unit.valueOf(cursor.getString(4))));
        mileage.setVehicleId(cursor.getString(8));
        mileage.setSynced(new Timestamp(cursor.getLong(9)));
        return mileage;
    }

    public static long addMileage(Database database, Mileage mileage) {
        return MileageDatabase.insert(database.getSQLiteDatabase(), mileage);
    }

    public static Mileage getLatestMileage(Database database, String vehicleId) {
        SQLiteDatabase db = database.getSQLiteDatabase();
        // Orders by mileageDate newest first and keeps one row, so the result is the reading with
        // the latest mileage date. It returns null when the vehicle has no rows.
        Cursor cursor = MileageDatabase.select(db, "vehicleId =?", new String[] {vehicleId}, null, null, "mileageDate DESC", 1);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return MileageDatabase.getFromCursor(cursor);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    public static long deleteAllMileageForVehicle(Database database, String vehicleId) {
        SQLiteDatabase db = database.getSQLiteDatabase();
        // Removes the same rows as deleteAllForVehicle and returns the number of rows deleted.
        return db.delete("odometer", "vehicleId=?", new String[] {vehicleId});
    }

    // Returns the unsynced entries of the vehicle.
    public static List<Mileage> getNotSyncedMileage(Database database, String vehicleId) {
        SQLiteDatabase db = database.getSQLiteDatabase();
        ArrayList<Mileage> mileages = null;
        // synced=0 matches entries that addMileageEntry stored with Timestamp(0L). When no row
        // matches, the method returns null rather than an empty list, so callers must check for
        // null.
        Cursor cursor = MileageDatabase.select(db, "synced=0 and vehicleId=?", new String[] {vehicleId}, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            mileages = new ArrayList<>(cursor.getColumnCount());
            cursor.moveToFirst();
            do {
                mileages.add(MileageDatabase.getFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mileages;
    }

    /**
     * Returns the number of rows matched by mileageDate and createDate.
     */
    public static long updateMileage(Database database, Mileage mileage) {
        return MileageDatabase.update(database.getSQLiteDatabase(), mileage);
    }

    public static int deleteAllForVehicle(Database database, String vehicleId) {
        return MileageDatabase.delete(database.getSQLiteDatabase(), vehicleId);
    }
}
