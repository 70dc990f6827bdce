/*
 * Keeps each vehicle's Reminder objects as Gson JSON, plus columns for id, vehicle, an automatic
 * flag and three timestamps. On read, the id, the modified and deleted timestamps and the editable
 * flag come from the columns rather than the JSON. A vehicle's automatic reminder is the row
 * flagged 1, and addOrUpdateAutomaticReminder rewrites it in place. getReminders lists only rows
 * whose deleted and modified timestamps are both 0.
 */
package de.velleren.common.library.managers.services.databaseservice.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.ServiceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class for data of reminder.
 */
public class DBReminder
{
    private static final String KEY_ID                 = "id";
    private static final String KEY_VEHICLE_ID         = "vid";
    private static final String KEY_JSON               = "json";
    private static final String KEY_AUTOMATIC_REMINDER = "isAutomatic";
    private static final String KEY_TIMESTAMP_MODIFIED = "timestampModified";
    private static final String KEY_TIMESTAMP_CREATED  = "timestampCreated";
    private static final String KEY_TIMESTAMP_DELETED  = "timestampDeleted";

    private static final String TABLE_NAME = "remindersTable";

    private static final String TABLE_CREATE;

    static
    {
        TABLE_CREATE = "CREATE TABLE " + TABLE_NAME +
                       " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                       ", " + KEY_VEHICLE_ID + " CHAR" +
                       ", " + KEY_AUTOMATIC_REMINDER + " INTEGER DEFAULT 0" +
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


    private static ContentValues getValues(Reminder reminder, String vehicleId)
    {
        ContentValues values = new ContentValues();
        // An id of 0 counts as not yet stored, which leaves AUTOINCREMENT to assign one; a nonzero
        // id is written as it is.
        if (reminder.getId() != 0) values.put(KEY_ID, reminder.getId());
        values.put(KEY_VEHICLE_ID, vehicleId);
        values.put(KEY_TIMESTAMP_CREATED, reminder.getTimestampCreated());
        values.put(KEY_TIMESTAMP_MODIFIED, reminder.getTimestampModified());
        values.put(KEY_TIMESTAMP_DELETED, reminder.getTimestampDeleted());
        values.put(KEY_JSON, VellerenLibrary.getInstance().getGson().toJson(reminder));
        return values;
    }

    private static Reminder getReminderFromCursor(Cursor cursor)
    {
        String jsonString = cursor.getString(cursor.getColumnIndex(KEY_JSON));
        Reminder reminder = VellerenLibrary.getInstance().getGson().fromJson(jsonString, Reminder.class);
        reminder.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
        // True when the isAutomatic column holds 0. A reminder stays editable only if this holds
        // and its JSON says editable, so rows written as automatic always read back as not
        // editable.
        boolean isConfiguredAutomaticReminder = (cursor.getInt(cursor.getColumnIndex(KEY_AUTOMATIC_REMINDER)) == 0);
        reminder.setEditable(isConfiguredAutomaticReminder && reminder.isEditable());
        reminder.setTimestampModified(cursor.getLong(cursor.getColumnIndex(KEY_TIMESTAMP_MODIFIED)));
        reminder.setTimestampDeleted(cursor.getLong(cursor.getColumnIndex(KEY_TIMESTAMP_DELETED)));
        return reminder;
    }

    /**
     * Returns the sum of the row ids that insert reports, with -1 added for each failed insert, so
     * the total is not a count of rows.
     */
    public static long insertAll(SQLiteDatabase db, List<Reminder> reminders, String vehicleId)
    {
        long reminderRowId = 0;
        for (Reminder reminder : reminders)
        {
            reminderRowId += db.insert(TABLE_NAME, null, getValues(reminder, vehicleId));
        }
        return reminderRowId;
    }


    public static int deleteAllByVid(SQLiteDatabase db, String vid)
    {
        return db.delete(TABLE_NAME, KEY_VEHICLE_ID + " = ?", new String[]{String.valueOf(vid)});
    }

    /**
     * Writes the vehicle's automatic reminder. It updates every row flagged automatic for that
     * vehicle when one exists, otherwise inserts one. It returns the updated-row count in the
     * first case and the new row id in the second.
     */
    public static long addOrUpdateAutomaticReminder(SQLiteDatabase db, Reminder reminder, String vehicleId, ServiceType serviceType)
    {
        // A reminder with no service types gets a map holding just the given type with an empty
        // list, before its name is refreshed. This way the JSON written below includes that type.
        if (reminder.getServiceTypes() == null)
        {
            HashMap<ServiceType, List<ServiceType>> hashMap = new HashMap<>();
            hashMap.put(serviceType, new ArrayList<ServiceType>());
            reminder.setServiceTypes(hashMap);
            reminder.updateName();
        }
        String where = KEY_AUTOMATIC_REMINDER + " = ? AND " + KEY_VEHICLE_ID + " = ?";
        String[] whereArgs = new String[2];
        whereArgs[0] = "1";
        whereArgs[1] = String.valueOf(vehicleId);
        ContentValues contentValues = getValues(reminder, vehicleId);
        // The row is flagged automatic and its modified timestamp is forced to 0. getReminders
        // then lists it, as long as its deleted timestamp is also 0.
        contentValues.put(KEY_AUTOMATIC_REMINDER, 1);
        contentValues.remove(KEY_TIMESTAMP_MODIFIED);
        contentValues.put(KEY_TIMESTAMP_MODIFIED, 0);

        long id;
        // The query only tells whether a matching row exists; its rows are never read.
        Cursor cursor = db.query(TABLE_NAME, null, where, whereArgs, null, null, null, null);
        if (cursor.getCount() > 0)
        {
            id = db.update(TABLE_NAME, contentValues, where, whereArgs);
        }
        else
        {
            id = db.insert(TABLE_NAME, null, contentValues);
        }

        cursor.close();
        return id;
    }

    public static Reminder getReminderById(SQLiteDatabase db, long id)
    {
        Reminder reminder = null;
        String where = KEY_ID + " = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = String.valueOf(id);
        Cursor cursor = db.query(TABLE_NAME, null, where, whereArgs, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            reminder = getReminderFromCursor(cursor);
        }
        cursor.close();
        return reminder;
    }

    /**
     * Returns null, not an empty list, when no row matches.
     */
    public static List<Reminder> getReminders(SQLiteDatabase db, String vehicleId)
    {
        List<Reminder> reminders = null;
        Cursor cursor = db.query(
                TABLE_NAME,
                null,
                KEY_VEHICLE_ID + " = ? " + "AND " + KEY_TIMESTAMP_DELETED + "= 0 AND " + KEY_TIMESTAMP_MODIFIED + "= 0",
                new String[]{vehicleId},
                null,
                null,
                null);
        if (cursor != null && cursor.getCount() > 0)
        {
            reminders = new ArrayList<>(cursor.getCount());
            cursor.moveToFirst();
            do
            {
                reminders.add(getReminderFromCursor(cursor));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return reminders;
    }

    /**
     * With CONFLICT_REPLACE, a row with the same id is deleted and inserted anew. Because
     * getValues never sets isAutomatic, the replacement row takes the default 0.
     */
    public static long insertOrUpdate(SQLiteDatabase db, Reminder reminder, String vehicleId)
    {
        return db.insertWithOnConflict(TABLE_NAME, null, getValues(reminder, vehicleId), SQLiteDatabase.CONFLICT_REPLACE);
    }

}
