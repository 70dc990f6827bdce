/*
 * Opens the SQLite file that holds the requests and response tables. onCreate builds both tables
 * on first use, and onUpgrade drops and rebuilds them. open caches a writable connection that
 * getDatabase then returns, so getDatabase returns null until open has run.
 */
package de.velleren.common.library.recorder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.velleren.common.library.VellerenLibrary;

import timber.log.Timber;

public class RecorderDatabase extends SQLiteOpenHelper {

    /**
     * A shared instance that getInstance creates on first use; it is separate from the instances
     * RecorderDBService builds with new.
     */
    private static RecorderDatabase database;
    public static final String DATABASE_NAME = "recorder.sqlite";

    /**
     * Raising this number makes onUpgrade run, which discards every recorded row.
     */
    private static final int DATABASE_VERSION = 2;

    private SQLiteDatabase db;

    public static RecorderDatabase getInstance(){
        if (database == null) {
            database = new RecorderDatabase(VellerenLibrary.getInstance().getContext(), null);
        }
        return database;
    }

    public RecorderDatabase(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, getDBName(context, RecorderDBService.DEBUG), factory, DATABASE_VERSION);
    }

    /**
     * Neither parameter is used; the method logs and returns the fixed DATABASE_NAME.
     */
    public static String getDBName(Context context, boolean debug) {
        Timber.i("db path %s", DATABASE_NAME);
        return DATABASE_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DBDiaxRequestRecorder.create(db);
        DBDiaxResponseRecorder.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping comes first because the CREATE TABLE statements have no IF NOT EXISTS and would
        // fail on existing tables; any upgrade therefore loses all stored data.
        DBDiaxRequestRecorder.drop(db);
        DBDiaxResponseRecorder.drop(db);
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    public void open() {
        db = getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }
}
