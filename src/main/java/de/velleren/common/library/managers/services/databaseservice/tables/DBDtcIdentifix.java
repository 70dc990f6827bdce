/*
 * Caches Identifix records as Gson JSON, keyed by the record's identifix id, with the code and
 * AAIA vehicle id copied into columns so getIdentifix can filter on both. Writes go through
 * getValues, and reads only parse the JSON column back.
 */
package de.velleren.common.library.managers.services.databaseservice.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.carhealth.Identifix;

import java.util.ArrayList;
import java.util.List;

public class DBDtcIdentifix {
    private static final String TABLE_NAME = "dtcIdentifix";

    private static final String KEY_ID = "identifixId";
    private static final String KEY_CODE = "code";
    private static final String KEY_AAIA_VEHICLE_ID = "aaiaVehicleID";
    private static final String KEY_JSON = "json";

    /**
     * INTEGER PRIMARY KEY without AUTOINCREMENT makes the id the rowid. getValues always supplies
     * the id, so a second insert with the same id fails and returns -1.
     */
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    "" + KEY_ID + " INTEGER PRIMARY KEY, " +
                    "" + KEY_CODE + " CHAR, " +
                    "" + KEY_AAIA_VEHICLE_ID + " INTEGER, " +
                    "" + KEY_JSON + " CHAR); ";

    public static void create(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE);
    }

    public static void drop(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Unlike DBDtc.deleteAll, this does not return the number of removed rows.
     */
    public static void deleteAll(SQLiteDatabase database) {
        database.delete(TABLE_NAME, null, null);
    }

    public static long insert(SQLiteDatabase database, Identifix identifix) {
        return database.insert(TABLE_NAME, null, getValues(identifix));
    }

    public static long update(SQLiteDatabase database, Identifix identifix) {
        return database.update(TABLE_NAME, getValues(identifix), KEY_ID +
                " = ?", new String[]{String.valueOf(identifix.getIdentifixId())});
    }

    private static ContentValues getValues(Identifix identifix) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, identifix.getIdentifixId());
        values.put(KEY_CODE, identifix.getCode());
        values.put(KEY_AAIA_VEHICLE_ID, identifix.getAaiaVehicleID());
        values.put(KEY_JSON, VellerenLibrary.getInstance().getGsonDB().toJson(identifix, Identifix.class));
        return values;
    }

    private static Identifix getIdentifixFromCursor(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex(KEY_JSON));
        return VellerenLibrary.getInstance().getGsonDB().fromJson(json, Identifix.class);
    }

    /**
     * Both filters must match. The vehicle id is bound as text, but the column's INTEGER affinity
     * makes SQLite compare it as a number, so 42 matches a stored 42. Returns null rather than an
     * empty list when nothing matches.
     */
    public static List<Identifix> getIdentifix(SQLiteDatabase database, String code, long aaiaVehicleID) {
        List<Identifix> identifixes = null;
        Cursor cursor = database.query(TABLE_NAME, null, KEY_CODE +
                " = ? AND " + KEY_AAIA_VEHICLE_ID + "= ?", new String[]{code, String.valueOf(aaiaVehicleID)}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                identifixes = new ArrayList<>();
                cursor.moveToFirst();
                do {
                    identifixes.add(getIdentifixFromCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return identifixes;
    }
}
