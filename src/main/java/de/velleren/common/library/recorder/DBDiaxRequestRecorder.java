/*
 * Stores recorded requests as rows of a "requests" SQLite table and reads them back. insertRequest
 * turns a RequestBaseRecorder into column values through getValues. getAll walks a cursor over
 * every row and rebuilds each object through getRequestFromCursor. Every method is static and
 * works on a database the caller has already opened, so create must have run before any insert or
 * query; drop removes the table and clearTable removes only its rows.
 */
package de.velleren.common.library.recorder;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBDiaxRequestRecorder {

    private static final String TABLE_NAME = "requests";
    private static final String KEY_ID = "id";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_REQUEST_KEY = "key";

    /**
     * SQLite fills the id column through AUTOINCREMENT, so getValues never sets it; the key and
     * the timestamp are the only fields written from a request.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_REQUEST_KEY + " CHAR, " +
                    KEY_TIMESTAMP + " LONG" +
                    ");";

    public static void create(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }
    public static void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static long insertRequest(SQLiteDatabase db, RequestBaseRecorder request) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return db.insert(TABLE_NAME, null, getValues(request));
    }

    @SuppressLint("Recycle")
    public static List<RequestBaseRecorder> getAll(SQLiteDatabase db) {
        final List<RequestBaseRecorder> res = new ArrayList<RequestBaseRecorder>();
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);
        // An empty table gives an empty list; the do-while only starts once moveToFirst has placed
        // the cursor on the first row.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                res.add(getRequestFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        return res;
    }

    private static RequestBaseRecorder getRequestFromCursor(Cursor c) {
        long timestamp = c.getLong(c.getColumnIndex(KEY_TIMESTAMP));
        String key = c.getString(c.getColumnIndex(KEY_REQUEST_KEY));

        // The key passed to the constructor is set again, and the stored timestamp is applied
        // after construction, so the rebuilt object reports the values read from the row.
        RequestBaseRecorder request = new RequestBaseRecorder(key);

        request.setKey(key);
        request.setTimestamp(timestamp);

        return request;
    }

    private static ContentValues getValues(RequestBaseRecorder request) {
        ContentValues values = new ContentValues();

        values.put(KEY_REQUEST_KEY, request.getKey());
        values.put(KEY_TIMESTAMP, request.getTimestamp());

        return values;
    }

    public static void clearTable(SQLiteDatabase db) {
        // A null where clause deletes every row but keeps the table, so later inserts work without
        // calling create again.
        db.delete(TABLE_NAME, null, null);
    }
}
