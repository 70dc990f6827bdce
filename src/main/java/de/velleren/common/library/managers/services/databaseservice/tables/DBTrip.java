/*
 * Stores Trip objects in one SQLite table, one row per trip, with the whole trip serialized to
 * JSON by the library's database Gson. A few fields are also copied into their own columns so
 * queries can filter and sort on them. getValues builds the row for insert and update, and
 * getTripFromCursor rebuilds a Trip from the JSON column, then overwrites vehicle id, trip id,
 * calculated flag and sample sync timestamp from their columns. Query methods select by vehicle,
 * uuid, calendar date, trip type or timestamps and map each row through getTripFromCursor. The
 * mileage frame methods and getDailyTrips derive odometer bounds from neighbouring trips. All
 * methods are static and work on the database the caller passes in.
 */
package de.velleren.common.library.managers.services.databaseservice.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.LongSparseArray;

import com.google.gson.Gson;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.mileage.MileageFrame;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.misc.DailyMileage;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.trip.TripSample;
import de.velleren.common.library.model.triplog.TripType;
import de.velleren.common.library.tools.GpsTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Simple DB service to communicate with Database.
 * It is only a Facade of SQL database.
 */
public class DBTrip {

    /**
     * Single table that every method in this class reads or writes.
     */
    private static final String TABLE_NAME = "trip";

    /**
     * Vehicle id; almost every query filters on it, so each row must carry the owning vehicle.
     */
    private static final String KEY_VEHICLE_ID = "vid";
    private static final String KEY_TRIP_ID = "tid";
    /**
     * Trip uuid, the key used by delete, update, getTripByUUID and the sample lookups; the schema
     * does not enforce uniqueness.
     */
    private static final String KEY_UUID = "uuid";
    /**
     * Modification time in milliseconds, compared against timestampLastSync in getTripsModified.
     */
    private static final String KEY_MODIFIED = "modified";
    private static final String KEY_REV = "rev";
    private static final String KEY_DELETED = "timestampDeleted";
    private static final String KEY_TIMESTAMP_LAST_SYNC = "timestampLastSync";
    private static final String KEY_TIMESTAMP_LAST_SYNC_SAMPLES = "timestampLastSyncSamples";
    /**
     * Start mileage in meters, or 0 when the trip has no start address; used for sorting, not read
     * back into the Trip.
     */
    private static final String KEY_MILEAGE = "mil";
    /**
     * Holds trip.getOccasion(); getTripsByVehicle compares it against TripType ordinals.
     */
    private static final String KEY_TRIP_TYPE = "type";
    private static final String KEY_DAY = "day";
    /**
     * Filled from Calendar.MONTH, so it is zero-based (January is 0) and callers of the month and
     * date queries must pass zero-based months.
     */
    private static final String KEY_MONTH = "month";
    private static final String KEY_YEAR = "year";
    /**
     * Text "true" or "false", depending on whether the trip's refuelings list is non-null; the
     * REFUEL filter matches the literal "true".
     */
    private static final String KEY_REFUELING = "ref";
    private static final String KEY_TIMESTAMP_START = "ts";
    private static final String KEY_TIMESTAMP_END = "te";
    private static final String KEY_MANUAL = "man";
    /**
     * 1 for calculated or manual trips, 0 otherwise.
     */
    private static final String KEY_CALCULATED = "calculated";
    /**
     * Complete Gson serialization of the trip; all reads rebuild the Trip from this column.
     */
    private static final String KEY_JSON = "json";

    /**
     * Highest start mileage first.
     */
    private static final String ORDER_BY = "mil" + " desc";
    /**
     * Latest start timestamp first.
     */
    private static final String ORDER_TIME = "ts desc";
    /**
     * No primary key or unique constraint, so inserting the same trip twice yields two rows; the
     * two sync columns default to 0 so rows written without a sync timestamp still compare
     * numerically in getTripsModified.
     */
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            KEY_VEHICLE_ID + " CHAR, " +
            KEY_TRIP_ID + " CHAR, " +
            KEY_UUID + " CHAR, " +
            KEY_MODIFIED + " LONG, " +
            KEY_REV + " INTEGER, " +
            KEY_DELETED + " INTEGER, " +
            KEY_TIMESTAMP_LAST_SYNC + " LONG DEFAULT 0, " +
            KEY_TIMESTAMP_LAST_SYNC_SAMPLES + " LONG DEFAULT 0, " +
            KEY_MILEAGE + " DOUBLE, " +
            KEY_TRIP_TYPE + " INTEGER, " +
            KEY_DAY + " INTEGER, " +
            KEY_MONTH + " INTEGER, " +
            KEY_YEAR + " INTEGER, " +
            KEY_REFUELING + " CHAR, " +
            KEY_TIMESTAMP_START + " LONG, " +
            KEY_TIMESTAMP_END + " LONG, " +
            KEY_MANUAL + " BOOLEAN, " +
            KEY_CALCULATED + " INTEGER, " +
            KEY_JSON + " CHAR); ";

    /**
     * Plain CREATE TABLE without IF NOT EXISTS, so SQLite raises an error if the table already
     * exists; call only when the database is first built or after drop.
     */
    public static void create(final SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    /**
     * Removes the table and all trip rows; create must run again before any other method is used.
     */
    public static void drop(final SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Walks every row of the vehicle, writing one empty info log line per row, then deletes those
     * rows; nothing is returned.
     */
    public static void deleteAll(SQLiteDatabase db, String vehicleId) {
        String whereClause = KEY_VEHICLE_ID + " = ?";
        String[] whereArgs = new String[]{String.valueOf(vehicleId)};

        Cursor c = db.query(TABLE_NAME,
                null,
                whereClause,
                whereArgs,
                null,
                null,
                null,
                null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    Timber.i("");
                } while (c.moveToNext());
            }
        }
        c.close();
        db.delete(TABLE_NAME, whereClause, whereArgs);
    }


    /**
     * Same as the vehicle overload but over all vehicles: logs one empty line per row, then
     * empties the table.
     */
    public static void deleteAll(SQLiteDatabase db) {

        Cursor c = db.query(TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null,
                null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    Timber.i("");
                } while (c.moveToNext());
            }
        }
        c.close();
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Matches on uuid only, so rows with this uuid are removed for every vehicle; returns the
     * number of deleted rows.
     */
    public static long delete(SQLiteDatabase db, final Trip trip) {
        String whereClause = KEY_UUID + "=?";
        return db.delete(
                TABLE_NAME,
                whereClause,
                new String[]{String.valueOf(trip.getUserTripUUID())});
    }


    /**
     * Deletes all trips of one vehicle without scanning first and returns how many rows were
     * removed.
     */
    public static int deleteAllByVid(SQLiteDatabase db, String vehicleId) {
        String whereClause = KEY_VEHICLE_ID + "=?";
        return db.delete(
                TABLE_NAME,
                whereClause,
                new String[]{String.valueOf(vehicleId)});
    }


    /**
     * Returns the new row id, or -1 if SQLite rejects the insert; no existence check is made
     * beforehand.
     */
    public static long insert(SQLiteDatabase db, final Trip tripLog) {
        return db.insert(TABLE_NAME, null, DBTrip.getValues(tripLog));
    }


    /**
     * Rewrites every column of rows matching both vehicle id and uuid and returns the affected row
     * count; 0 means no such row and nothing is inserted.
     */
    public static long update(SQLiteDatabase db, final Trip tripLog) {
        final String whereClause = KEY_VEHICLE_ID + " = ? AND " +
                KEY_UUID + " = ?";
        ContentValues values = getValues(tripLog);
        return db.update(TABLE_NAME, values, whereClause,
                new String[]{String.valueOf(tripLog.getVehicleId()), String.valueOf(tripLog.getUserTripUUID())});
    }

    /**
     * Maps a trip onto the table columns; the trip's start and end address and their timestamps
     * are dereferenced, so they must be set.
     */
    private static ContentValues getValues(final Trip trip) {
        Timber.i("trip in getValues avg speed: %s, avg count: %s", trip.getAverageSpeed(), trip.getAvgSpeedCount());
        final ContentValues values = new ContentValues();
        values.put(KEY_VEHICLE_ID, trip.getVehicleId());
        values.put(KEY_TRIP_ID, trip.getTripId());
        values.put(KEY_UUID, trip.getUserTripUUID());
        values.put(KEY_MODIFIED, trip.getModified().getMiliseconds());
        values.put(KEY_REV, trip.getRev());
        values.put(KEY_DELETED, trip.isDeleted() ? 1 : 0);
        // A sync timestamp of -1 is left out, so an insert falls back to the column default 0 and
        // an update keeps the stored value.
        if (trip.getTimestampSync() != -1) {
            values.put(KEY_TIMESTAMP_LAST_SYNC, trip.getTimestampSync());
        }
        values.put(KEY_TIMESTAMP_LAST_SYNC_SAMPLES, trip.getTimestampSyncSamples());
        values.put(KEY_MILEAGE, trip.getStartAddress() != null ? trip.getStartAddress().getMileage(Odometer.Unit.METER) : 0);
        values.put(KEY_TRIP_TYPE, trip.getOccasion());
        // Uses the device's default time zone, so day, month and year are the local calendar date
        // of the trip start, not UTC.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(trip.getStartAddress().getTimestamp().getMiliseconds());
        values.put(KEY_DAY, calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is zero-based; a trip started in March is stored with month 2.
        values.put(KEY_MONTH, calendar.get(Calendar.MONTH));
        values.put(KEY_YEAR, calendar.get(Calendar.YEAR));
        // Stores only whether refuelings is non-null; an empty non-null list is still stored as
        // "true".
        values.put(KEY_REFUELING, String.valueOf(trip.getRefuelings() != null));
        values.put(KEY_TIMESTAMP_START, trip.getStartAddress().getTimestamp().getMiliseconds());
        values.put(KEY_TIMESTAMP_END, trip.getEndAddress().getTimestamp().getMiliseconds());
        values.put(KEY_MANUAL, trip.isManual());
        // Manual trips are always stored as calculated, so they appear in getTripsModified,
        // getLastTrip and related queries and never in getNotCalculatedTrips.
        values.put(KEY_CALCULATED, trip.isCalculated() || trip.isManual() ? 1 : 0);
        // If building the json value overflows the stack, the trip is logged and the error is
        // thrown again, so no row is written without the json column.
        try {
            values.put(KEY_JSON, VellerenLibrary.getInstance().getGsonDB().toJson(trip, Trip.class));
        } catch (StackOverflowError e) {
            Timber.e(trip.toString());
            throw e;
        }
        return values;
    }


    /**
     * Expects the cursor on a row that projects json, vid, tid, calculated and
     * timestampLastSyncSamples; getTripsUuidsByVehicleId's uuid-only cursor cannot be passed here.
     * Column values win over the JSON for these four fields, which is how
     * updateTimestampSyncSamplesForTrip becomes visible without rewriting the JSON.
     */
    static Trip getTripFromCursor(final Cursor c) {
        final String json = c.getString(c.getColumnIndex(KEY_JSON));

        final Trip trip = VellerenLibrary.getInstance().getGsonDB().fromJson(json, Trip.class);
        trip.setVehicleId(c.getString(c.getColumnIndex(KEY_VEHICLE_ID)));
        trip.setTripId(c.getString(c.getColumnIndex(KEY_TRIP_ID)));
        // Only the stored value 1 counts as calculated.
        trip.setCalculated(c.getInt(c.getColumnIndex(KEY_CALCULATED)) == 1);

        trip.setTimestampSyncSamples(c.getLong(c.getColumnIndex(KEY_TIMESTAMP_LAST_SYNC_SAMPLES)));

        return trip;
    }


    /**
     * Trips of one vehicle, newest start first; returns null, not an empty list, when no row
     * matches.
     */
    public static List<Trip> getTripsByVehicle(SQLiteDatabase db, TripType tripType, String vehicleId) {
        List<Trip> trips = null;


        Cursor c;
        String sql = KEY_VEHICLE_ID + " = ?";
        String[] sqlArgs = new String[]{String.valueOf(vehicleId)};
        // Null or ALL_BUT_REFUEL keeps only the vehicle filter; REFUEL matches ref = "true"; any
        // other type matches its enum ordinal, so reordering TripType constants changes which
        // stored rows match.
        if (tripType != null && tripType != TripType.ALL_BUT_REFUEL) {

            if (tripType == TripType.REFUEL) {
                sql = KEY_VEHICLE_ID + " = ?" + " AND " + KEY_REFUELING + " = ?";
                sqlArgs = new String[]{String.valueOf(vehicleId), "true"};
            } else {
                sql = KEY_VEHICLE_ID + " = ?" + " AND " + KEY_TRIP_TYPE + " = ?";
                sqlArgs = new String[]{String.valueOf(vehicleId), String.valueOf(tripType.ordinal())};
            }
        }


        c = db.query(TABLE_NAME, null, sql, sqlArgs, null, null, ORDER_TIME, null);

        if (c != null) {
            if (c.getCount() > 0) {
                trips = new LinkedList<Trip>();

                c.moveToFirst();
                do {
                    trips.add(getTripFromCursor(c));
                } while (c.moveToNext());
            }

        }
        c.close();
        return trips;
    }


    /**
     * Same filter as getTripsByVehicle but fetches only the uuid column, and returns an empty list
     * rather than null when nothing matches.
     */
    public static List<String> getTripsUuidsByVehicleId(SQLiteDatabase db, TripType tripType, final String vehicleId) {
        List<String> tripUuids = new LinkedList<>();
        Cursor c;
        final String[] columns = {
                KEY_UUID
        };

        String sql = KEY_VEHICLE_ID + " = ?";
        String[] sqlArgs = new String[]{String.valueOf(vehicleId)};
        if (tripType != null && tripType != TripType.ALL_BUT_REFUEL) {
            if (tripType == TripType.REFUEL) {
                sql = KEY_VEHICLE_ID + " = ?" + " AND " + KEY_REFUELING + " = ?";
                sqlArgs = new String[]{String.valueOf(vehicleId), "true"};
            } else {
                sql = KEY_VEHICLE_ID + " = ?" + " AND " + KEY_TRIP_TYPE + " = ?";
                sqlArgs = new String[]{String.valueOf(vehicleId), String.valueOf(tripType.ordinal())};
            }
        }
        c = db.query(TABLE_NAME,
                columns,
                sql,
                sqlArgs,
                null,
                null,
                ORDER_TIME,
                null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    tripUuids.add(c.getString(c.getColumnIndex(KEY_UUID)));
                } while (c.moveToNext());
            }

        }
        c.close();
        return tripUuids;
    }


    /**
     * Every trip of every vehicle, highest start mileage first; null when the table is empty.
     */
    public static List<Trip> getTrips(SQLiteDatabase db) {
        List<Trip> trips = null;


        Cursor c;
        c = db.query(TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                ORDER_BY,
                null);

        if (c != null) {
            if (c.getCount() > 0) {
                trips = new LinkedList<Trip>();

                c.moveToFirst();
                do {
                    trips.add(getTripFromCursor(c));
                } while (c.moveToNext());
            }

        }
        c.close();
        return trips;
    }


    /**
     * Calculated trips of all vehicles whose modified time is at or after their last sync. For
     * example, modified 5000 with last sync 0 is returned, but modified 5000 with last sync 6000
     * is not; equal values count as modified.
     */
    public static List<Trip> getTripsModified(SQLiteDatabase db) {
        List<Trip> trips = null;
        // Compares two columns of the same row, so no selection arguments are needed.
        final String sqlWhereMiliages = KEY_MODIFIED +
                " >= " +
                KEY_TIMESTAMP_LAST_SYNC + " AND " +
                KEY_CALCULATED + " = 1";

        // No order is given, so the row order is whatever SQLite returns; null when none match.
        Cursor cursor = db.query(TABLE_NAME,
                null,
                sqlWhereMiliages,
                null,
                null,
                null,
                null);

        if (cursor != null && cursor.getCount() > 0) {
            trips = new ArrayList<>(cursor.getCount());
            cursor.moveToFirst();
            do {
                final Trip trip = getTripFromCursor(cursor);
                trips.add(trip);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return trips;
    }

    /**
     * Returns null for a null uuid without querying; if several rows share the uuid, the one with
     * the highest start mileage wins.
     */
    public static Trip getTripByUUID(SQLiteDatabase db, final String uuid) {
        Trip trip = null;

        if (uuid != null) {
            final String selection = KEY_UUID + " = ?";
            final String order = ORDER_BY;
            Cursor c = db.query(TABLE_NAME, null, selection, new String[]{uuid}, null, null, order, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                trip = getTripFromCursor(c);
            }
            c.close();
        }
        return trip;
    }

    /**
     * Calculated trip of the vehicle with the latest end timestamp, or null.
     */
    public static Trip getLastTrip(SQLiteDatabase db, final String vehicleId) {
        Trip trip = null;
        final String selection = KEY_VEHICLE_ID + " = ? AND " +
                KEY_CALCULATED + " > 0";
        final String order = KEY_TIMESTAMP_END + " desc";

        Cursor c = db.query(TABLE_NAME, null, selection, new String[]{String.valueOf(vehicleId)}, null, null, order, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            trip = getTripFromCursor(c);
        }
        c.close();
        return trip;
    }

    /**
     * Walks the vehicle's calculated trips from latest end backwards and asks DBTripSample for
     * each trip's last sample, returning the first one that has a GPS position.
     */
    public static TripSample getLastTripSampleWithGPSPosition(SQLiteDatabase db, String vehicleId) {
        TripSample sample = null;
        final String selection = KEY_VEHICLE_ID + " = ? AND " +
                KEY_CALCULATED + " > 0";
        final String order = KEY_TIMESTAMP_END + " desc";
        Cursor c = db.query(TABLE_NAME, null, selection, new String[]{String.valueOf(vehicleId)}, null, null, order, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                sample = DBTripSample.getLastTripSample(
                        db,
                        getTripFromCursor(c).getUserTripUUID(),
                        true,
                        false,
                        false,
                        null);
                // The cursor must be closed here because this return skips the close below.
                if (sample != null && sample.getGps() != null) {
                    c.close();
                    return sample;
                }
            } while (c.moveToNext());
        }
        // When no trip has a sample with GPS, this returns the sample of the oldest trip checked,
        // which may be null or lack GPS.
        c.close();
        return sample;
    }

    /**
     * Like getLastTrip but skips trips whose end is not strictly after their start, and reads only
     * the uuid; null when none qualify.
     */
    public static String getLastTripUUID(SQLiteDatabase db, String vehicleId) {
        String tripUuid = null;
        final String selection = KEY_VEHICLE_ID + " = ? AND " +
                KEY_TIMESTAMP_END + " > " +
                KEY_TIMESTAMP_START + " AND " +
                KEY_CALCULATED + " > 0";
        final String order = KEY_TIMESTAMP_END + " desc";

        Cursor c = db.query(TABLE_NAME, null, selection, new String[]{String.valueOf(vehicleId)}, null, null, order, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            tripUuid = c.getString(c.getColumnIndex(KEY_UUID));

        }
        c.close();
        return tripUuid;
    }

    /**
     * Trips of a vehicle whose stored start date falls in the given year and zero-based month,
     * highest start mileage first; null when none match.
     */
    public static List<Trip> getTripsByMonth(SQLiteDatabase db, TripType tripType, String vehicleId, int year, int month) {
        List<Trip> trips = null;
        final String whereClause = KEY_VEHICLE_ID + " = ?" + " AND " +
                KEY_YEAR + " = ? AND " +
                KEY_MONTH + " = ?";
        final String[] args = new String[]{vehicleId,
                String.valueOf(year),
                String.valueOf(month)};
        final String order = ORDER_BY;
        final Cursor c = db.query(TABLE_NAME, null, whereClause, args, null, null, order, null);
        if (c != null && c.getCount() > 0) {
            trips = new LinkedList<>();
            c.moveToFirst();
            do {
                trips.add(getTripFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        return trips;
    }


    /**
     * Matches year, zero-based month and day of month of the local start date, highest start
     * mileage first; null when none match.
     */
    public static List<Trip> getTripsByDate(SQLiteDatabase db, TripType tripType, String vehicleId, int year, int month, int day) {
        List<Trip> list = null;
        final String whereClause = KEY_VEHICLE_ID + " = ?" + " AND " +
                KEY_YEAR + " = ? AND " +
                KEY_MONTH + " = ? AND " +
                KEY_DAY + " = ?";
        final String[] args = new String[]{String.valueOf(vehicleId),
                String.valueOf(year),
                String.valueOf(month),
                String.valueOf(day)};

        Cursor cursor = db.query(TABLE_NAME, null, whereClause, args, null, null, ORDER_BY, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                list = new LinkedList<>();

                cursor.moveToFirst();
                do {
                    list.add(getTripFromCursor(cursor));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return list;
    }


    /**
     * Finds the trip of the vehicle that ended last before the earliest-ending trip of the given
     * date. For example, if the day's trips end at 1000 and 1500 and earlier ones at 400 and 800,
     * the innermost select yields 1000, the max below it is 800, and the trip ending at 800 is
     * returned.
     */
    public static Trip getTripBeforeFirstTripFromDay(SQLiteDatabase db, String vehicleId, int year, int month, int day) {
        Trip trip = null;
        final String vid = String.valueOf(vehicleId);

        // All four placeholders take the same vehicle id; the date parts are written into the SQL
        // as quoted literals.
        Cursor cursor = db.query(TABLE_NAME,
                null,
                KEY_VEHICLE_ID + "=?" + " AND " +
                        KEY_TIMESTAMP_END + " = " +
                        "(select max(" + KEY_TIMESTAMP_END + ") from " + TABLE_NAME + " where " +
                        KEY_VEHICLE_ID + "=?" + " AND " +
                        KEY_TIMESTAMP_END + " < " +
                        "(select " + KEY_TIMESTAMP_END + " from " + TABLE_NAME + " where " +
                        KEY_VEHICLE_ID + "=?" + " AND " +
                        KEY_TIMESTAMP_END + " = " +
                        "(select min(" + KEY_TIMESTAMP_END + ") from " + TABLE_NAME + " where " +
                        KEY_VEHICLE_ID + "=?" + " AND " +
                        KEY_YEAR + "=\'" + year + "\'" + " AND " +
                        KEY_MONTH + "=\'" + month + "\'" + " and " +
                        KEY_DAY + "=\'" + day + "\'" + ")))",
                new String[]{vid, vid, vid, vid},
                null,
                null,
                ORDER_BY,
                null);
        // Null when the date has no trips or no trip ended before them.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                trip = DBTrip.getTripFromCursor(cursor);
            }
        }
        cursor.close();
        return trip;
    }

    /**
     * Odometer bounds, in meters, within which the given trip's mileage must fit, based on its
     * nearest neighbours of the same vehicle.
     */
    public static MileageFrame getForOneTrip(SQLiteDatabase database, Trip trip) {
        MileageFrame mileageFrame = new MileageFrame(0, 0, Odometer.Unit.METER);
        Trip beforeTrip = null;
        Trip afterTrip = null;
        final String[] vehicleArgs = new String[]{String.valueOf(trip.getVehicleId())};
        Cursor c;
        // Previous trip: ends before this trip starts, latest end first, limited to one row; the
        // timestamp is formatted into the SQL, only the vehicle id is bound.
        c = database.rawQuery(String.format("select * from %s where %s order by %s limit 1", new String[]{TABLE_NAME, String.format("%s<%s and %s=?", KEY_TIMESTAMP_END, trip.getStartAddress().getTimestamp().getMiliseconds(), KEY_VEHICLE_ID), KEY_TIMESTAMP_END + " desc"}), vehicleArgs);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            beforeTrip = getTripFromCursor(c);
        }
        c.close();
        Cursor cc;
        // Next trip: starts after this trip ends, earliest end first, limited to one row.
        cc = database.rawQuery(String.format("select * from %s where %s order by %s limit 1", new String[]{TABLE_NAME, String.format("%s>%s and %s=?", KEY_TIMESTAMP_START, trip.getEndAddress().getTimestamp().getMiliseconds(), KEY_VEHICLE_ID), KEY_TIMESTAMP_END + " asc"}), vehicleArgs);
        if (cc != null && cc.getCount() > 0) {
            cc.moveToFirst();
            afterTrip = getTripFromCursor(cc);
        }
        cc.close();
        // The minimum is the previous trip's end mileage, or stays 0 without one; the maximum is
        // the next trip's start mileage, or this trip's own end mileage without one. Example:
        // previous ends at 10000, next starts at 12500, frame is 10000 to 12500.
        if (afterTrip == null && beforeTrip == null) {
            mileageFrame.setMax(trip.getEndAddress().getMileage(Odometer.Unit.METER));
        } else if (afterTrip == null) {
            mileageFrame.setMax(trip.getEndAddress().getMileage(Odometer.Unit.METER));
            mileageFrame.setMin(beforeTrip.getEndAddress().getMileage(Odometer.Unit.METER));
        } else if (beforeTrip == null) {
            mileageFrame.setMax(afterTrip.getStartAddress().getMileage(Odometer.Unit.METER));
        } else if (afterTrip != null && beforeTrip != null) {
            mileageFrame.setMax(afterTrip.getStartAddress().getMileage(Odometer.Unit.METER));
            mileageFrame.setMin(beforeTrip.getEndAddress().getMileage(Odometer.Unit.METER));
        }

        return mileageFrame;
    }

    /**
     * Odometer bounds, in meters, for the day starting at the given timestamp, from the trips
     * around that day.
     */
    public static MileageFrame getFromDay(SQLiteDatabase db, String vehicleId, long miliseconds) {
        MileageFrame mileageFrame = new MileageFrame(0, 0, Odometer.Unit.METER);
        Trip trip = null;
        Trip trip2 = null;
        // Upper candidate: trip with the highest start mileage among those starting before the end
        // of a fixed 86,400,000 ms window; it has no lower bound, so it may come from an earlier
        // day.
        String selection = KEY_VEHICLE_ID + " = ? AND " +
                KEY_TIMESTAMP_START + "<=" + (miliseconds + 24 * 60 * 60 * 1000L);
        String order = KEY_MILEAGE + " desc," + KEY_TIMESTAMP_START + " desc";
        String maxCount = "1";
        Cursor c = db.query(TABLE_NAME, null, selection, new String[]{String.valueOf(vehicleId)}, null, null, order, maxCount);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            trip = getTripFromCursor(c);
        }
        c.close();
        // Lower candidate: trip with the lowest start mileage among those starting at or after the
        // given timestamp.
        Cursor cc = db.query(TABLE_NAME,
                null,
                KEY_VEHICLE_ID + " = ? AND " +
                        KEY_TIMESTAMP_START + ">=" + miliseconds,
                new String[]{String.valueOf(vehicleId)},
                null,
                null,
                KEY_MILEAGE + " asc," + KEY_TIMESTAMP_START + " asc",
                "1");
        if (cc != null && cc.getCount() > 0) {
            cc.moveToFirst();
            trip2 = getTripFromCursor(cc);
        }
        cc.close();
        Timber.d("DBTRIP trip: %s \ntrip2: %s", new Gson().toJson(trip), new Gson().toJson(trip2));
        // Both 0 when neither trip exists. Only the lower candidate gives max = its start; only
        // the upper gives min = its end.
        if (trip != null || trip2 != null) {
            if (trip == null) {
                mileageFrame.setMax(trip2.getStartAddress().getMileage(Odometer.Unit.METER));
            } else if (trip2 == null) {
                mileageFrame.setMin(trip.getEndAddress().getMileage(Odometer.Unit.METER));
            } else if (trip.getUserTripUUID().equals(trip2.getUserTripUUID())) {
                mileageFrame.setMin(trip.getStartAddress().getMileage(Odometer.Unit.METER));
                mileageFrame.setMax(trip.getEndAddress().getMileage(Odometer.Unit.METER));
            } else if (trip.getStartAddress().getMileage(Odometer.Unit.METER) == trip2.getStartAddress().getMileage(Odometer.Unit.METER)) {
                mileageFrame.setMin(trip.getStartAddress().getMileage(Odometer.Unit.METER));
                mileageFrame.setMax(trip.getEndAddress().getMileage(Odometer.Unit.METER));
            } else {
                // Example: upper starts at 50000 and ends at 50800, lower starts at 49000, giving
                // 49000 to 50800.
                if (trip.getStartAddress().getMileage(Odometer.Unit.METER) > trip2.getStartAddress().getMileage(Odometer.Unit.METER)) {
                    mileageFrame.setMin(trip2.getStartAddress().getMileage(Odometer.Unit.METER));
                    mileageFrame.setMax(trip.getEndAddress().getMileage(Odometer.Unit.METER));
                } else {
                    // Upper candidate starts below the lower one, so the frame is the gap from its
                    // end to the lower candidate's start.
                    mileageFrame.setMin(trip.getEndAddress().getMileage(Odometer.Unit.METER));
                    mileageFrame.setMax(trip2.getStartAddress().getMileage(Odometer.Unit.METER));
                }
            }
        }

        return mileageFrame;
    }

    /**
     * Emits, per day, the end mileage of the first trip (by descending mileage) of that day
     * among the trips started since the given timestamp, in whole kilometres.
     */
    public static Observable<DailyMileage> getDailyTrips(final SQLiteDatabase db, final String vehicleId, final long miliseconds) {
        // Emits each matching trip from a cursor. The cursor is closed in finally, and emission
        // stops early once the subscriber unsubscribes.
        return Observable.create(new Observable.OnSubscribe<Trip>() {
            @Override
            public void call(Subscriber<? super Trip> subscriber) {
                // Trips of the vehicle starting at or after the timestamp, highest start mileage
                // first, with no row limit.
                Cursor c = db.query(TABLE_NAME,
                        null,
                        KEY_TIMESTAMP_START + ">=" + miliseconds + " AND " +
                                KEY_VEHICLE_ID + " = ?",
                        new String[]{String.valueOf(vehicleId)},
                        null,
                        null,
                        KEY_MILEAGE + " desc," + KEY_TIMESTAMP_START + " desc");
                try {
                    if (c.getCount() > 0) {
                        if (subscriber.isUnsubscribed()) return;
                        c.moveToFirst();
                        do {
                            subscriber.onNext(getTripFromCursor(c));
                        } while (c.moveToNext() && !subscriber.isUnsubscribed());
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    c.close();
                    subscriber.onCompleted();
                }
            }
        }).collect(new Func0<LongSparseArray<Integer>>() {
            @Override
            public LongSparseArray<Integer> call() {
                return new LongSparseArray<>();
            }
        }, new Action2<LongSparseArray<Integer>, Trip>() {
            // One Calendar reused for every trip to compute its midnight key.
            Calendar helper = Calendar.getInstance();

            @Override
            public void call(LongSparseArray<Integer> longSparseArray, Trip trip) {
                // The day is taken from the trip's end timestamp, not its start.
                helper.setTimeInMillis(trip.getEndAddress().getTimestamp().getMiliseconds());
                clearTime(helper);

                // Because rows arrive by descending start mileage, the first trip seen for a day
                // sets that day's value: its end mileage in meters, truncated to int.
                Integer value = longSparseArray.get(helper.getTimeInMillis());
                if (value == null) {//calendar midnight not yet existing in list. Start of new day!
                    longSparseArray.append(helper.getTimeInMillis(), (int) trip.getEndAddress().getMileage(Odometer.Unit.METER));
                    //--> should be the max millage for the whole day
                } else {//start of new day already existing, since we order them we can assume this is the max for day (until now)

                    // Throws only when a later trip of the same day has a lower start mileage but
                    // a higher end mileage than the stored value.
                    if (trip.getEndAddress().getMileage(Odometer.Unit.METER) > value)
                        throw new RuntimeException("They are sorted, so this should not be the case!");
                }
            }

            private void clearTime(Calendar x) {
                x.set(Calendar.HOUR_OF_DAY, 0);
                x.set(Calendar.MINUTE, 0);
                x.set(Calendar.SECOND, 0);
                x.set(Calendar.MILLISECOND, 0);
            }
        }).flatMap(new Func1<LongSparseArray<Integer>, Observable<DailyMileage>>() {

            @Override
            public Observable<DailyMileage> call(final LongSparseArray<Integer> s) {
                return Observable.create(new Observable.OnSubscribe<DailyMileage>() {
                    @Override
                    public void call(Subscriber<? super DailyMileage> subscriber) {
                        // LongSparseArray keeps keys sorted, so days are emitted from oldest to
                        // newest whatever the insertion order.
                        for (int i = 0; i < s.size(); i++) {
                            if (subscriber.isUnsubscribed()) break;

                            long timestamp = s.keyAt(i);
                            int mileage = s.valueAt(i);
                            // Integer division truncates to whole kilometres, so 50999 m becomes
                            // 50.
                            subscriber.onNext(new DailyMileage(timestamp, mileage / 1000));
                        }

                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Average speed computed by GpsTools from the samples DBTripSample returns for this trip's
     * road.
     */
    public static double getAverageSpeedForTripFromGps(SQLiteDatabase db, String uuid) {
        return GpsTools.averageSpeedFromSample(DBTripSample.getTripSamplesByTripRoad(db, uuid));
    }

    /**
     * Average speed computed with GpsTools' dongle variant from all samples DBTripSample returns
     * for this trip.
     */
    public static double getAverageSpeedForTripFromDongle(SQLiteDatabase db, String uuid) {
        return GpsTools.averageSpeedFromSampleDongle(DBTripSample.getTripSamplesByTrip(db, uuid));
    }

    /**
     * True when the vehicle has at least one row stored with man = 0, i.e. not manual; the cursor
     * is closed in finally.
     */
    public static boolean hasAutomaticTrips(SQLiteDatabase db, String vehicleId) {
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where " + KEY_MANUAL + "= 0 and " + KEY_VEHICLE_ID + " = ?", new String[]{String.valueOf(vehicleId)});
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /**
     * Null when no row has the uuid, otherwise whether the first matching row has calculated = 1;
     * index 0 works because only that column is selected.
     */
    public static Boolean isTripCalculated(SQLiteDatabase db, String uuid) {
        Boolean isCalculated = null;
        Cursor c = db.rawQuery("SELECT " + KEY_CALCULATED + " FROM " + TABLE_NAME + " WHERE " + KEY_UUID + " = ?", new String[]{String.valueOf(uuid)});
        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    isCalculated = c.getInt(0) == 1;
                }
            }
        }
        c.close();
        return isCalculated;
    }

    /**
     * Changes only the sample sync column of every row with the uuid and returns the row count;
     * the JSON is left as is, since getTripFromCursor reads this column back anyway.
     */
    public static long updateTimestampSyncSamplesForTrip(SQLiteDatabase db,
                                                         String uuid,
                                                         long timestampSyncSamples) {
        final String whereClause = KEY_UUID + " = ?";
        final ContentValues values = new ContentValues();
        values.put(KEY_TIMESTAMP_LAST_SYNC_SAMPLES, timestampSyncSamples);
        return db.update(TABLE_NAME, values, whereClause, new String[]{String.valueOf(uuid)});

    }

    /**
     * Trips of all vehicles with calculated = 0; manual trips never appear because getValues
     * stores them as 1. Null when none match.
     */
    public static List<Trip> getNotCalculatedTrips(SQLiteDatabase db) {
        final String rawquery = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_CALCULATED + " = 0";
        final Cursor cursor = db.rawQuery(rawquery, null);
        List<Trip> trips = null;
        if (cursor != null && cursor.getCount() > 0) {
            trips = new ArrayList<>(cursor.getCount());
            cursor.moveToFirst();
            do {
                trips.add(getTripFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return trips;

    }

}
