/*
 * Caches Dtc records in the dtc table as Gson JSON, keyed by the Dtc's own id, with the code
 * copied into a column for lookups. getValues serialises on write and getDtcFromCursor
 * deserialises on read. Only the JSON column is read back, so it holds the whole stored object.
 */
package de.velleren.common.library.managers.services.databaseservice.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.carhealth.Dtc;

import java.util.ArrayList;
import java.util.List;

public class DBDtc {
    private static final String TABLE_NAME = "dtc";

    private static final String KEY_ID = "id";
    private static final String KEY_CODE = "code";
    private static final String KEY_JSON = "json";

    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    "" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "" + KEY_CODE + " CHAR, " +
                    "" + KEY_JSON + " CHAR); ";

    public static void create(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE);
    }

    public static void drop(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static long deleteAll(SQLiteDatabase database) {
        return database.delete(TABLE_NAME, null, null);
    }

    /**
     * getValues writes the Dtc's own id, so SQLite uses that id instead of picking one. Inserting
     * an id that already exists fails and returns -1; update is the path for an id already stored.
     */
    public static long insert(SQLiteDatabase database, Dtc dtc) {
        return database.insert(TABLE_NAME, null, getValues(dtc));
    }

    /**
     * The numeric id is concatenated straight into the clause, so no bind arguments are passed.
     */
    public static long update(SQLiteDatabase database, Dtc dtc) {
        String whereClause = KEY_ID + " = " + dtc.getDtcId();
        return database.update(TABLE_NAME, getValues(dtc), whereClause, null);
    }

    private static ContentValues getValues(Dtc dtc) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, dtc.getDtcId());
        values.put(KEY_CODE, dtc.getCode());
        values.put(KEY_JSON, VellerenLibrary.getInstance().getGsonDB().toJson(dtc));
        return values;
    }

    private static Dtc getDtcFromCursor(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex(KEY_JSON));
        return VellerenLibrary.getInstance().getGsonDB().fromJson(json, Dtc.class);
    }

    /**
     * Returns null when no row has this id.
     */
    public static Dtc getDtcById(SQLiteDatabase database, long dtcId) {
        Dtc carHealthAlert = null;
        Cursor cursor = database.query(TABLE_NAME, null, KEY_ID +
                " = " + dtcId, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            carHealthAlert = getDtcFromCursor(cursor);
        }
        cursor.close();
        return carHealthAlert;
    }

    public static List<Dtc> getDtcsByCode(SQLiteDatabase database, final String code) {
        List<Dtc> dtcList = null;

        // A null code leaves the selection empty, and Android's query then adds no WHERE clause,
        // so every stored Dtc is returned. In either case the result is null, not an empty list,
        // when no row matches.
        String query = "";
        if (code != null) {
            query += KEY_CODE + " = ?";
        }

        Cursor cursor = database.query(TABLE_NAME,
                null,
                query,
                code != null ? new String[]{code} : null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                dtcList = new ArrayList<>(cursor.getCount());
                cursor.moveToFirst();
                do {
                    dtcList.add(getDtcFromCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return dtcList;
    }

    /**
     * Takes the first row when several share the code. The finally block closes the cursor even if
     * parsing the JSON throws.
     */
    public static Dtc getDtcByCode(SQLiteDatabase database, String code) {
        Dtc dtc = null;
        String selection = KEY_CODE + " = ?";
        String[] selectionArgs = new String[]{code};
        Cursor cursor = database.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    dtc = getDtcFromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return dtc;
    }
}
