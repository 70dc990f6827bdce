/*
 * Stores ServiceType objects as Gson JSON with an autoincrement id and created, modified and
 * deleted timestamps, in one table that is not split by vehicle. insert and insertAll only add
 * rows. getServiceTypes reads every row back and puts the column id into each object.
 */
package de.velleren.common.library.managers.services.databaseservice.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.reminders.ServiceType;

import java.util.LinkedList;
import java.util.List;

public class DBServiceType
{
    private static final String KEY_ID                 = "id";
    private static final String KEY_TIMESTAMP_CREATED  = "timestampCreated";
    private static final String KEY_TIMESTAMP_MODIFIED = "timestampModified";
    private static final String KEY_TIMESTAMP_DELETED  = "timestampDeleted";
    private static final String KEY_JSON               = "json";

    private static final String TABLE_NAME = "serviceTypes";

    private static final String TABLE_CREATE;

    static
    {
        TABLE_CREATE = "CREATE TABLE " + TABLE_NAME +
                       " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                       ", " + KEY_TIMESTAMP_CREATED + " LONG" +
                       ", " + KEY_TIMESTAMP_MODIFIED + " LONG" +
                       ", " + KEY_TIMESTAMP_DELETED + " LONG" +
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

    private static ContentValues getValues(ServiceType serviceType)
    {
        ContentValues values = new ContentValues();

        // An id of 0 means a new object and lets AUTOINCREMENT pick one. A nonzero id already in
        // the table makes the insert fail, which Android reports as -1.
        if (serviceType.getId() != 0)
        {
            values.put(KEY_ID, serviceType.getId());
        }
        values.put(KEY_TIMESTAMP_CREATED, serviceType.getTimestampCreated());
        values.put(KEY_TIMESTAMP_MODIFIED, serviceType.getTimestampModified());
        values.put(KEY_TIMESTAMP_DELETED, serviceType.getTimestampDeleted());
        values.put(KEY_JSON, VellerenLibrary.getInstance().getGson().toJson(serviceType));
        return values;
    }

    private static ServiceType getServiceTypeFromCursor(Cursor cursor)
    {
        String jsonString = cursor.getString(cursor.getColumnIndex(KEY_JSON));
        ServiceType serviceType = VellerenLibrary.getInstance().getGson().fromJson(jsonString, ServiceType.class);
        // The column id overrides whatever id the JSON held.
        serviceType.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));

        return serviceType;
    }

    /**
     * Sums the returned row ids, with -1 for each failure, so the result is not a row count.
     */
    public static long insertAll(SQLiteDatabase db, List<ServiceType> serviceTypes)
    {
        long serviceTypeId = 0;
        for (ServiceType serviceType : serviceTypes)
        {
            serviceTypeId += insert(db, serviceType);
        }
        return serviceTypeId;
    }

    public static long insert(SQLiteDatabase db, ServiceType serviceType)
    {
        return db.insert(TABLE_NAME, null, getValues(serviceType));
    }

    /**
     * There is no ORDER BY, so the row order is left to SQLite. Returns null rather than an empty
     * list when the table is empty.
     */
    public static List<ServiceType> getServiceTypes(SQLiteDatabase db)
    {
        List<ServiceType> services = null;
        Cursor cursor = db.query(
                TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
        if (cursor != null && cursor.getCount() > 0)
        {
            services = new LinkedList<>();
            cursor.moveToFirst();
            do
            {
                services.add(getServiceTypeFromCursor(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return services;
    }
}
