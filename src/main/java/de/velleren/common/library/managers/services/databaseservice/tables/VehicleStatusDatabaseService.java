/*
 * Stores the latest status readings for each vehicle in one SQLite table, with each status held as
 * a Gson JSON string in its own column, keyed by vehicle id. Every insertOrUpdate method first
 * reads the whole row through getRecord, then either inserts a row holding only the id and the one
 * value, or rewrites the fetched row with just that column replaced. The save helpers turn
 * epoch-second timestamps into milliseconds, build the model object and hand it to the matching
 * insertOrUpdate method. The query methods read back a single column and deserialize it, returning
 * null when the id has no row.
 */
package de.velleren.common.library.managers.services.databaseservice.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import de.velleren.common.library.managers.services.databaseservice.BaseDatabaseService;
import de.velleren.common.library.managers.services.databaseservice.Database;
import de.velleren.common.library.model.carstatus.BatteryStatus;
import de.velleren.common.library.model.carstatus.FuelLevel;
import de.velleren.common.library.model.carstatus.OilStatus;

import rx.Observable;

import timber.log.Timber;

public class VehicleStatusDatabaseService extends BaseDatabaseService {

    private static final String TABLE_NAME = "vehicleStatusTable";

    private static final String KEY_VEHICLE_ID = "vid";
    private static final String KEY_BATTERY_STATUS = "batteryStatus";
    private static final String KEY_FUEL_LEVEL = "fuelLevel";
    private static final String KEY_FUEL_LEVEL_PERCENT = "fuelLevelPercent";
    private static final String KEY_OIL_LEVEL = "oilLevel";

    /**
     * The table has no key or unique constraint, so one row per vehicle id holds only while writes
     * go through the insertOrUpdate methods, which look the row up before choosing insert or
     * update. getRecord reads columns by position, so it depends on the column order written here.
     */
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" + KEY_VEHICLE_ID + " CHAR, "
            + KEY_BATTERY_STATUS + " CHAR, " + KEY_FUEL_LEVEL + " CHAR, " + KEY_FUEL_LEVEL_PERCENT + " CHAR, "
            + KEY_OIL_LEVEL + " CHAR); ";

    private final Gson mGson;

    public VehicleStatusDatabaseService(final Database database, final Gson gson) {
        super(database);
        this.mGson = gson;
    }

    /**
     * Works on the SQLiteDatabase passed in rather than getDatabase(), so no service instance is
     * needed.
     */
    public static void create(SQLiteDatabase DB) {
        DB.execSQL(TABLE_CREATE);
    }

    /**
     * IF EXISTS makes this a no-op when the table is absent.
     */
    public static void drop(SQLiteDatabase DB) {
        DB.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Returns the whole row as ContentValues, or null when no row matches or reading fails;
     * callers treat both the same and insert a new row.
     */
    public ContentValues getRecord(String partnerId) {
        // A null projection returns all columns in table order, which is what the index-based
        // reads below rely on.
        Cursor cursorTable = getDatabase().query(TABLE_NAME, null, KEY_VEHICLE_ID + "=?", new String[]{partnerId}, null, null, null);
        ContentValues contentValues = null;
        try {
            // Only the first matching row is read if several exist.
            if (cursorTable.getCount() > 0) {
                cursorTable.moveToFirst();
                contentValues = new ContentValues(4);
                contentValues.put(KEY_VEHICLE_ID, cursorTable.getString(0));
                contentValues.put(KEY_BATTERY_STATUS, cursorTable.getString(1));
                contentValues.put(KEY_FUEL_LEVEL, cursorTable.getString(2));
                contentValues.put(KEY_FUEL_LEVEL_PERCENT, cursorTable.getString(3));
                contentValues.put(KEY_OIL_LEVEL, cursorTable.getString(4));
            }
        } catch (Exception e) {
            // Any exception during reading is logged and turned into a null result; the cursor is
            // still closed in finally.
            Timber.i(e, "Getting record failed!");
            contentValues = null;
        } finally {
            cursorTable.close();
        }
        return contentValues;
    }

    public void insertOrUpdateOilLevel(OilStatus oilLevel, String vehicleID) {
        ContentValues contentValues = getRecord(vehicleID);

        if (contentValues == null) {
            // A new row holds only the id and the oil value; the other status columns stay NULL
            // until their own insertOrUpdate call fills them.
            contentValues = new ContentValues(2);
            contentValues.put(KEY_VEHICLE_ID, vehicleID);
            contentValues.put(KEY_OIL_LEVEL, mGson.toJson(oilLevel, OilStatus.class));
            getDatabase().insert(TABLE_NAME, null, contentValues);
        } else {
            // The remaining four fetched columns are written back with the values just read, so
            // only the oil column changes.
            contentValues.remove(KEY_OIL_LEVEL);
            contentValues.put(KEY_OIL_LEVEL, mGson.toJson(oilLevel, OilStatus.class));
            getDatabase().update(TABLE_NAME, contentValues, KEY_VEHICLE_ID + "=?", new String[]{vehicleID});
        }
    }

    /**
     * Update or insert the fuelLevel value attached to a vehicle id
     *
     * @param fuelLevel The fuel level
     * @param vehicleID The id of the car item
     */
    public void insertOrUpdateFuelLevel(FuelLevel fuelLevel, String vehicleID) {
        ContentValues contentValues = getRecord(vehicleID);

        if (contentValues == null) {
            contentValues = new ContentValues(2);
            contentValues.put(KEY_VEHICLE_ID, vehicleID);
            contentValues.put(KEY_FUEL_LEVEL, mGson.toJson(fuelLevel, FuelLevel.class));
            getDatabase().insert(TABLE_NAME, null, contentValues);
        } else {
            contentValues.remove(KEY_FUEL_LEVEL);
            contentValues.put(KEY_FUEL_LEVEL, mGson.toJson(fuelLevel, FuelLevel.class));
            getDatabase().update(TABLE_NAME, contentValues, KEY_VEHICLE_ID + "=?", new String[]{vehicleID});
        }
    }

    /**
     * Update or insert the fuelLevelPercent value attached to a vehicle id
     *
     * @param fuelLevel The fuel level percent
     * @param vehicleID The id of the car item
     */
    public void insertOrUpdateFuelLevelPercent(FuelLevel fuelLevel, String vehicleID) {
        ContentValues contentValues = getRecord(vehicleID);

        if (contentValues == null) {
            contentValues = new ContentValues(2);
            contentValues.put(KEY_VEHICLE_ID, vehicleID);
            contentValues.put(KEY_FUEL_LEVEL_PERCENT, mGson.toJson(fuelLevel, FuelLevel.class));
            getDatabase().insert(TABLE_NAME, null, contentValues);
        } else {
            contentValues.remove(KEY_FUEL_LEVEL_PERCENT);
            contentValues.put(KEY_FUEL_LEVEL_PERCENT, mGson.toJson(fuelLevel, FuelLevel.class));
            getDatabase().update(TABLE_NAME, contentValues, KEY_VEHICLE_ID + "=?", new String[]{vehicleID});
        }
    }

    /**
     * Update or insert the BatteryStatus value attached to a vehicle id
     *
     * @param batteryStatus The battery status
     * @param vehicleID     The id of the car item
     */
    public void insertOrUpdateBatteryStatus(BatteryStatus batteryStatus, String vehicleID) {
        ContentValues contentValues = getRecord(vehicleID);

        if (contentValues == null) {
            contentValues = new ContentValues(2);
            contentValues.put(KEY_VEHICLE_ID, vehicleID);
            contentValues.put(KEY_BATTERY_STATUS, mGson.toJson(batteryStatus, BatteryStatus.class));
            getDatabase().insert(TABLE_NAME, null, contentValues);
        } else {
            contentValues.remove(KEY_BATTERY_STATUS);
            contentValues.put(KEY_BATTERY_STATUS, mGson.toJson(batteryStatus, BatteryStatus.class));
            getDatabase().update(TABLE_NAME, contentValues, KEY_VEHICLE_ID + "=?", new String[]{vehicleID});
        }
    }

    /**
     * Stores a battery voltage read at timestampSeconds (epoch seconds).
     */
    public void saveBatteryValue(String vehicleID, double voltage, int timestampSeconds) {
        // Multiplying by 1000L makes the product a long: 1,700,000,000 × 1000 would overflow int
        // but fits in long.
        insertOrUpdateBatteryStatus(new BatteryStatus(timestampSeconds * 1000L, voltage), vehicleID);
    }

    /**
     * Stores a fuel level read at timestampSeconds (epoch seconds).
     */
    public void saveLevelOfFuel(String vehicleID, double fuelLevel, int timestampSeconds) {
        insertOrUpdateFuelLevel(new FuelLevel(timestampSeconds * 1000L, fuelLevel), vehicleID);
    }

    /**
     * Stores a fuel level in percent read at timestampSeconds (epoch seconds).
     */
    public void saveLevelOfFuelPercentage(String vehicleID, int fuelLevelPercent, int timestampSeconds) {
        // Kept in its own column, so a percent reading and an absolute fuel level for the same
        // vehicle do not overwrite each other.
        insertOrUpdateFuelLevelPercent(new FuelLevel(timestampSeconds * 1000L, fuelLevelPercent), vehicleID);
    }

    /**
     * Stores an oil level reading at timestampSeconds (epoch seconds); a level above 0 counts as
     * oil present.
     */
    public void saveLevelOfOil(String vehicleID, double oilLevel, int timestampSeconds) {
        // Zero, negative values and NaN all compare false here, so they are stored as no oil
        // present.
        insertOrUpdateOilLevel(new OilStatus(timestampSeconds * 1000L, oilLevel > 0, OilStatus.OIL_TYPE_LEVEL), vehicleID);
    }

    /**
     * The projection holds a single column, so index 0 below is the battery JSON. A row created by
     * another status type has NULL here, and Gson gives null for a null string, so the method can
     * return null even when the row exists.
     */
    public BatteryStatus queryBatteryStatus(String vehicleId) {
        Cursor cursor = getDatabase()
                .query(TABLE_NAME, new String[]{KEY_BATTERY_STATUS}, KEY_VEHICLE_ID + "=?", new String[]{vehicleId}, null, null, null);

        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // A malformed JSON string makes Gson throw; the exception propagates, but finally
                // still closes the cursor.
                return mGson.fromJson(cursor.getString(0), BatteryStatus.class);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads only the absolute fuel column; returns null when no row matches or the column is still
     * NULL.
     */
    public FuelLevel queryFuelLevel(String vehicleId) {
        Cursor cursor = getDatabase()
                .query(TABLE_NAME, new String[]{KEY_FUEL_LEVEL}, KEY_VEHICLE_ID + "=?", new String[]{vehicleId}, null, null, null);

        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return mGson.fromJson(cursor.getString(0), FuelLevel.class);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads the percent column, which is deserialized into the same FuelLevel type as the absolute
     * level.
     */
    public FuelLevel queryFuelLevelPercent(String vehicleId) {
        Cursor cursor = getDatabase()
                .query(TABLE_NAME, new String[]{KEY_FUEL_LEVEL_PERCENT}, KEY_VEHICLE_ID + "=?", new String[]{vehicleId}, null, null, null);

        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return mGson.fromJson(cursor.getString(0), FuelLevel.class);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Same lookup as the other queries; the spacing in "= ?" does not change the match.
     */
    public OilStatus queryOilStatus(String vehicleId) {
        Cursor cursor = getDatabase().
                query(TABLE_NAME, new String[]{KEY_OIL_LEVEL}, KEY_VEHICLE_ID + "= ?", new String[]{vehicleId}, null, null, null);

        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return mGson.fromJson(cursor.getString(0), OilStatus.class);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The delete runs immediately when this method is called, not when the Observable is
     * subscribed; the Observable only emits the already known row count.
     */
    public Observable<Integer> deleteAllByVid(String vid) {
        int numberOfAffectedRows = getDatabase().delete(TABLE_NAME, KEY_VEHICLE_ID + " = ?", new String[]{vid});
        return Observable.just(numberOfAffectedRows);
    }
}
