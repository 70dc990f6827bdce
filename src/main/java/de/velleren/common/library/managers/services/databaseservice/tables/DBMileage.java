/*
 * Drops the mileage table if it exists; this removal is the class's only remaining step, and it is
 * deprecated.
 */
package de.velleren.common.library.managers.services.databaseservice.tables;

import android.database.sqlite.SQLiteDatabase;

@Deprecated
public class DBMileage {

    private static final String TABLE_NAME = "mileage";

    @Deprecated
    public static void drop(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }
}
