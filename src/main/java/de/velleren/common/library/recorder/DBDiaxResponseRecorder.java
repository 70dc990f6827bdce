/*
 * Persists recorded responses in a "response" table and restores them. Each row holds the key, a
 * missing flag, the value as JSON text and a timestamp. getValues flattens a ResponseBaseRecorder
 * into these columns, and getResponseFromCursor reverses it by parsing the text back into a
 * JSONObject. As in the request table helper, every method is static and uses an open database
 * from the caller, and create must have run before insertResponse or getAll.
 */
package de.velleren.common.library.recorder;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bosch.diax.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DBDiaxResponseRecorder {

    private static final String TABLE_NAME = "response";
    private static final String KEY_ID = "id";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_RESPONSE_KEY = "key";
    private static final String KEY_VALUE = "value";
    private static final String KEY_MISSING = "missing";

    /**
     * SQLite has no boolean type, so the missing column holds 0 or 1; the value column holds the
     * JSON text, or NULL when there is no value.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_RESPONSE_KEY + " CHAR, " +
                    KEY_MISSING + " INTEGER," +
                    KEY_VALUE + " CHAR, " +
                    KEY_TIMESTAMP + " LONG" +
                    ");";

    public static void create(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    public static void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static long insertResponse(SQLiteDatabase db, ResponseBaseRecorder request) {
        return db.insert(TABLE_NAME, null, getValues(request));
    }

    private static ContentValues getValues(ResponseBaseRecorder response) {
        ContentValues values = new ContentValues();

        // true is stored as 1 and false as 0; getResponseFromCursor treats only 1 as missing.
        values.put(KEY_MISSING, response.isMissing() ? 1 : 0);
        values.put(KEY_RESPONSE_KEY, response.getKey());
        values.put(KEY_TIMESTAMP, response.getTimestamp());
        // A null value is stored as SQL NULL, not as text, so the read side can test for null
        // before it parses.
        values.put(KEY_VALUE, response.getValue() != null? response.getValue().toString() : null);

        return values;
    }

    @SuppressLint("Recycle")
    public static List<ResponseBaseRecorder> getAll(SQLiteDatabase db) {
        final List<ResponseBaseRecorder> res = new ArrayList<ResponseBaseRecorder>();
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);
        // An empty table gives an empty list; rows come back in the order the query returns them.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                res.add(getResponseFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        return res;
    }

    private static ResponseBaseRecorder getResponseFromCursor(Cursor c) {
        long timestamp = c.getLong(c.getColumnIndex(KEY_TIMESTAMP));
        String key = c.getString(c.getColumnIndex(KEY_RESPONSE_KEY));
        // Any stored number other than 1, including 0, reads back as not missing.
        boolean missing = c.getInt(c.getColumnIndex(KEY_MISSING)) == 1;
        String value = c.getString(c.getColumnIndex(KEY_VALUE));

        ResponseBaseRecorder response = new ResponseBaseRecorder(key);
        // The value text is parsed back into a JSONObject; a NULL column, as written for a missing
        // response, gives a null value.
        response.setValue(value != null ? new JSONObject(value) : null);
        response.setMissing(missing);
        response.setTimestamp(timestamp);

        return response;
    }

    public static void clearTable(SQLiteDatabase db) {
        db.delete(TABLE_NAME, null, null);
    }
}
