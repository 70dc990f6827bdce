/*
 * Records fuel consumption samples by vehicle and trip, and reads them back as single latest
 * values or as a 30-day average. Instance methods reach the table through getDatabase() on the
 * Database given to the BaseDatabaseService constructor. create and drop are static and take a
 * SQLiteDatabase directly. An insert can run at once or be wrapped in an Observable that performs
 * it only when subscribed.
 */
package de.velleren.common.library.managers.services.databaseservice.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.velleren.common.library.dongle.fuelCalculation.FuelConsumptionData;
import de.velleren.common.library.managers.services.databaseservice.BaseDatabaseService;
import de.velleren.common.library.managers.services.databaseservice.Database;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

public class DBFuelConsumption extends BaseDatabaseService {

    private static final String TABLE_NAME = "fuelConsumption";
    private static final String VEHICLE_ID = "vid";
    private static final String TRIP_ID = "trip_id";
    private static final String TIMESTAMP = "timestamp";
    private static final String CONSUMPTION = "consumption";

    /**
     * The table has no key, so repeated inserts of the same sample produce duplicate rows.
     */
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME +
                    " (" + VEHICLE_ID + " CHAR," +
                    " " + TRIP_ID + " CHAR," +
                    " " + TIMESTAMP + " LONG," +
                    " " + CONSUMPTION + " DOUBLE);";

    public DBFuelConsumption(Database database) {
        super(database);
    }

    public static void create(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE);
    }

    public static void drop(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public long insert(FuelConsumptionData item, String vehicleId, String tripId) {
        ContentValues contentValues = getContentValues(item, vehicleId, tripId);
        return getDatabase().insert(TABLE_NAME, null, contentValues);
    }

    public int deleteAllByVid(String vehicleId) {
        String whereClause = VEHICLE_ID + " = ?";
        return getDatabase().delete(TABLE_NAME, whereClause, new String[]{String.valueOf(vehicleId)});
    }

    /**
     * Nothing is written until subscription. Each subscription inserts again, emits the new row id
     * (or -1 on failure) and then completes.
     */
    public Observable<Long> insertObservable(final FuelConsumptionData item, final String vehicleId, final String tripId) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
                                @Override
                                public void call(Subscriber<? super Long> subscriber) {
                                    subscriber.onNext(insert(item, vehicleId, tripId));
                                    subscriber.onCompleted();
                                }
                            }
        );

    }

    private ContentValues getContentValues(FuelConsumptionData item, String vehicleId, String tripId) {

        ContentValues values = new ContentValues();
        values.put(VEHICLE_ID, vehicleId);
        values.put(TRIP_ID, tripId);
        values.put(TIMESTAMP, item.getTimestamp());
        values.put(CONSUMPTION, item.getValue());

        return values;
    }

    /**
     * Returns the consumption of the trip's most recent sample, or null when the trip has no rows.
     */
    public Double getAvgConsumption(String tripId) {
        Double result = null;
        Cursor cursor = getDatabase().rawQuery("select consumption from fuelConsumption where  trip_id=? " +
                "ORDER BY timestamp DESC LIMIT 1", new String[]{tripId});

        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getDouble(0);
            }
        } finally {
            cursor.close();
        }

        return result;
    }

    public Double getLastAvgConsumption(String vehicleId) {
        Double result = null;
        // Ignores rows with zero consumption and returns the latest remaining value for the
        // vehicle across all its trips, or null.
        Cursor cursor = getDatabase().rawQuery("select consumption from fuelConsumption where  vid = ? AND consumption > ? " +
                "ORDER BY timestamp DESC LIMIT 1", new String[]{vehicleId, "0"});
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getDouble(0);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public double getAvgConsumptionForLast30Days(String vehicleId) {
        int count;
        double sum;
        double avg;
        // The cutoff is in seconds: now divided by 1000, minus 2,592,000 (30 days). Timestamps are
        // therefore compared as seconds. GROUP BY trip_id yields one row per trip, so a trip
        // counts once however many samples it has.
        Cursor cursor = getDatabase().rawQuery("select consumption from fuelConsumption where  vid = ? AND consumption > ? AND timestamp > ?" +
                " GROUP BY " + TRIP_ID, new String[]{vehicleId, "0", Long.toString((System.currentTimeMillis() / 1000) - TimeUnit.DAYS.toSeconds(30))});

        try {
            sum = 0;
            count = 0;
            if (cursor.moveToFirst()) {
                do {
                    sum += cursor.getDouble(0);
                    count++;
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        // With no rows, sum is still 0, so 0.0 is returned instead of dividing by zero. For
        // example, trips yielding 6.0 and 8.0 give (6.0 + 8.0) / 2 = 7.0.
        if (count != 0) {
            avg = sum / count;
        } else {
            avg = sum;
        }
        return avg;
    }
}
