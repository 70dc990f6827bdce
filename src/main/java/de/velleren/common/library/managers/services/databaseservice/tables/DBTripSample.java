/*
 * Stores trip samples in one SQLite table, one row per sample. Each row holds the whole sample as
 * Gson JSON, plus the columns that queries filter and sort on: trip id, creation time, position,
 * GPS and dongle speed, a location flag and mileage. Writes go through getValues, which builds the
 * row from a sample. Reads go through getTripSampleFromCursor, which rebuilds the sample from the
 * JSON and then overwrites its id and timestamps from columns, or through getGpsFromCursor, which
 * builds a point from the columns alone. Route helpers walk rows in time order and add up the
 * distance between consecutive points; getGpsListForBounds cuts the points inside a rectangle into
 * separate segments.
 */
package de.velleren.common.library.managers.services.databaseservice.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.maps2d.model.LatLngBounds;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.trip.Bounds;
import de.velleren.common.library.model.trip.Gps;
import de.velleren.common.library.model.trip.TripSample;
import de.velleren.common.library.tools.GpsTools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

/**
 * Only static helpers and constants; the class holds no state, and each query method works on the
 * database the caller passes in.
 */
public class DBTripSample {

    private static final String TABLE_NAME = "tripSample";
    private static final String KEY_ID = "id";
    private static final String KEY_TRIP_UUID = "tuuid";
    private static final String KEY_TIMESTAMP_CREATED = "timestampCreated";
    private static final String KEY_TIMESTAMP_MODIFIED = "timestampModified";
    private static final String KEY_TIMESTAMP_DELETED = "timestampDeleted";

    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_GPS_SPEED = "gpsSpeed";
    private static final String KEY_DONGLE_SPEED = "dongleSpeed";

    /**
     * Stored as 1 or 0; getValues writes 1 only when the sample has a Gps whose timestamp is above
     * zero, and most read queries filter on it.
     */
    private static final String KEY_HAS_LOCATION = "hasLocation";
    private static final String KEY_MILEAGE = "mileage";
    private static final String KEY_JSON = "json";

    /**
     * Newest first; used by the list queries that return whole trips or all samples.
     */
    private static final String ORDER_BY = KEY_TIMESTAMP_CREATED + " desc";

    /**
     * SQLite assigns these declared types by affinity, so CHAR columns hold text, DOUBLE columns
     * real numbers and LONG columns numeric values.
     */
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_TRIP_UUID + " CHAR, " +
                    KEY_TIMESTAMP_CREATED + " LONG, " +
                    KEY_TIMESTAMP_MODIFIED + " LONG, " +
                    KEY_TIMESTAMP_DELETED + " LONG, " +
                    KEY_LATITUDE + " DOUBLE, " +
                    KEY_LONGITUDE + " DOUBLE, " +
                    KEY_GPS_SPEED + " DOUBLE, " +
                    KEY_DONGLE_SPEED + " DOUBLE, " +
                    KEY_HAS_LOCATION + " INTEGER, " +
                    KEY_MILEAGE + " INTEGER, " +
                    KEY_JSON + " CHAR); ";

    /**
     * Has no IF NOT EXISTS, so running it on a database that already has the table throws.
     */
    public static void create(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    public static void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * A null where clause removes every row of every trip.
     */
    public static void deleteAll(SQLiteDatabase db) {
        db.delete(TABLE_NAME, null, null);
    }

    public static void deleteAll(SQLiteDatabase db, String tripUuid) {
        db.delete(TABLE_NAME, KEY_TRIP_UUID + " = ?", new String[]{tripUuid});
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails; a sample with a non-zero id is
     * inserted under that id, so an id already in the table makes the insert fail.
     */
    public static long insert(SQLiteDatabase db, String tripUuid, TripSample tripSample) {
        return db.insert(TABLE_NAME, null, getValues(tripSample, tripUuid));
    }

    /**
     * Matches on both trip id and sample id, so a sample stored under another trip is not touched;
     * the result is the number of rows changed, 0 when nothing matched.
     */
    public static long update(SQLiteDatabase db, String tripUuid, TripSample tripSample) {
        String[] args = new String[]{tripUuid, String.valueOf(tripSample.getId())};
        return db.update(TABLE_NAME, getValues(tripSample, tripUuid), KEY_TRIP_UUID + " = ? AND " + KEY_ID + " = ?",
                args);
    }

    private static ContentValues getValues(TripSample tripSample, String tripUuid) {
        ContentValues values = new ContentValues();
        // An id of 0 marks a sample that has not been stored yet; leaving the column out lets
        // AUTOINCREMENT assign one.
        if (tripSample.getId() != 0) {
            values.put(KEY_ID, tripSample.getId());
        }
        values.put(KEY_TRIP_UUID, tripUuid);
        values.put(KEY_TIMESTAMP_CREATED, tripSample.getTimestamp().getMiliseconds());
        values.put(KEY_TIMESTAMP_MODIFIED, tripSample.getTimestampModified());
        values.put(KEY_TIMESTAMP_DELETED, tripSample.getTimestampDeleted());

        // Example: a Gps with a timestamp of 0 gets latitude and longitude written below, yet
        // hasLocation is 0, so every query that filters on hasLocation = 1 skips the row.
        values.put(KEY_HAS_LOCATION,
                tripSample.getGps() != null
                        && tripSample.getGps().getTimestamp() != null
                        && tripSample.getGps().getTimestamp().getMiliseconds() > 0 ? 1 : 0);
        // Without a Gps the position columns are left out, so an insert leaves them NULL and an
        // update keeps the old values.
        if (tripSample.getGps() != null) {
            values.put(KEY_LATITUDE, tripSample.getGps().getLatitude());
            values.put(KEY_LONGITUDE, tripSample.getGps().getLongitude());
            values.put(KEY_GPS_SPEED, tripSample.getGps().getSpeed());
        }
        // Same for the dongle columns; a NULL dongle speed or mileage never passes the "> 0"
        // filters used elsewhere.
        if (tripSample.getDongleData() != null) {
            values.put(KEY_DONGLE_SPEED, tripSample.getDongleData().getSpeed());
            values.put(KEY_MILEAGE, tripSample.getDongleData().getMileage());
        }
        // The JSON copy is what the read paths rebuild the sample from, so every field of
        // TripSample survives a round trip, not just the indexed columns.
        values.put(KEY_JSON, VellerenLibrary.getInstance().getGson().toJson(tripSample, TripSample.class));
        return values;
    }


    /**
     * Both timestamp and timestampCreated are taken from the creation column, while the modified
     * and deleted times come only from the JSON; the "json" literal names the same column as
     * KEY_JSON.
     */
    private static TripSample getTripSampleFromCursor(Cursor cursor) {
        TripSample tripSample = VellerenLibrary.getInstance().getGson().fromJson(cursor.getString(cursor.getColumnIndex("json")), TripSample.class);
        tripSample.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
        tripSample.setTimestamp(cursor.getLong(cursor.getColumnIndex(KEY_TIMESTAMP_CREATED)));
        tripSample.setTimestampCreated(cursor.getLong(cursor.getColumnIndex(KEY_TIMESTAMP_CREATED)));
        return tripSample;
    }

    /**
     * Built only from columns, so the point's timestamp is the sample's creation time, and nothing
     * from the JSON, such as the stored distance, is carried over.
     */
    private static Gps getGpsFromCursor(Cursor cursor) {
        Gps gps = new Gps();
        gps.setLatitude(cursor.getDouble(cursor.getColumnIndex(KEY_LATITUDE)));
        gps.setLongitude(cursor.getDouble(cursor.getColumnIndex(KEY_LONGITUDE)));
        gps.setSpeed(cursor.getDouble(cursor.getColumnIndex(KEY_GPS_SPEED)));
        gps.setTimestamp(cursor.getLong(cursor.getColumnIndex(KEY_TIMESTAMP_CREATED)));
        return gps;
    }

    /**
     * The lower bound is inclusive, so a sample created exactly at lastTimestamp comes back again;
     * a null uuid searches all trips; the result is newest first, and null rather than an empty
     * list when nothing matches.
     */
    public static List<TripSample> getNewTripSamples(SQLiteDatabase db, long lastTimestamp, String uuid) {
        List<TripSample> list = null;
        Cursor cursor = db.query(TABLE_NAME, null,
                KEY_TIMESTAMP_CREATED + " >= " + lastTimestamp + (uuid == null ? "" : " AND " + KEY_TRIP_UUID + " = ?"),
                uuid == null ? null : new String[]{uuid}, null, null,
                ORDER_BY, null);
        if (cursor != null && cursor.getCount() > 0) {
            list = new LinkedList<>();
            cursor.moveToFirst();
            do {
                list.add(getTripSampleFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * All samples of one trip, newest first; returns null when the trip has none.
     */
    public static List<TripSample> getTripSamplesByTrip(SQLiteDatabase db, String tripUUID) {
        List<TripSample> list = null;
        Cursor cursor = db.query(TABLE_NAME, null, KEY_TRIP_UUID + " = ?", new String[]{tripUUID}, null, null,
                ORDER_BY, null);
        if (cursor != null && cursor.getCount() > 0) {
            list = new LinkedList<>();
            cursor.moveToFirst();
            do {
                list.add(getTripSampleFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }


    /**
     * COUNT(*) always yields exactly one row, so an unknown trip gives 0.
     */
    public static long getTripSamplesCount(SQLiteDatabase db, String tripUUID) {
        long samples = 0;
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + KEY_TRIP_UUID + " = ? " , new String[]{tripUUID});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            samples = cursor.getLong(0);
            cursor.close();
        }
        return samples;
    }

    /**
     * Counts only rows that have the location flag and a dongle speed above zero; rows with a NULL
     * dongle speed are excluded.
     */
    public static long getTripSamplesCountWithGps(SQLiteDatabase db, String tripUUID) {
        long samples = 0;
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + KEY_TRIP_UUID + " = ? AND " + KEY_HAS_LOCATION + " = 1 AND " + KEY_DONGLE_SPEED + " > 0", new String[]{tripUUID});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            samples = cursor.getLong(0);
            cursor.close();
        }
        return samples;
    }

    /**
     * MAX returns a single row even when the trip has no samples, so the cursor always has one row
     * here.
     */
    public static double getTripSamplesMaxSpeedFromDongle(SQLiteDatabase db, String tripUUID) {
        double speed = 0.0;
        Cursor cursor = db.rawQuery("SELECT MAX(" + KEY_DONGLE_SPEED + ") FROM " + TABLE_NAME + " WHERE " + KEY_TRIP_UUID + " = ?", new String[]{tripUUID});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            speed = cursor.getDouble(0);
            cursor.close();
        }
        return speed;
    }

    /**
     * Returns the located samples oldest first, each Gps carrying the distance in metres travelled
     * since the first sample. Example: points 100 m and then 50 m apart get distances 0, 100 and
     * 150. Returns null for a null uuid or a trip with no located rows.
     */
    public static List<TripSample> getTripSamplesByTripRoad(SQLiteDatabase db, String tripUUID) {
        if (tripUUID != null) {
            Cursor cursor = db.query(TABLE_NAME,
                    null, KEY_TRIP_UUID + " = ? AND " + KEY_HAS_LOCATION + " = ?", new String[]{tripUUID, "1"}, null, null,
                    KEY_TIMESTAMP_CREATED + " asc", null);
            if (cursor != null && cursor.getCount() > 0) {
                // The list is sized to the row count, and every row is added, so i always equals
                // the list size and list.get(i - 1) is the previous sample.
                List<TripSample> list = new ArrayList<TripSample>(cursor.getCount());
                cursor.moveToFirst();
                int i = 0;
                double summary = 0.0;
                do {
                    TripSample sample = getTripSampleFromCursor(cursor);
                    // A pair is only measured when both samples have a Gps. For A, B and C where
                    // only B lacks one, both pairs are skipped, so the stretch from A to C adds
                    // nothing to the running distance.
                    if (i > 0 && list.get(i - 1).getGps() != null && sample.getGps() != null) {
                        double distInMeters = GpsTools.distInMeters(list.get(i - 1).getGps().getLatLng(), sample.getGps().getLatLng());
                        double ms = sample.getTimestamp().getMiliseconds() - list.get(i - 1).getTimestamp().getMiliseconds();
                        summary += distInMeters;
                    }
                    if (sample.getGps() != null) {
                        sample.getGps().setDistance(summary);
                    }
                    list.add(sample);
                    i++;
                } while (cursor.moveToNext());
                cursor.close();
                return list;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Like getTripSamplesByTripRoad, but also requires a dongle speed above zero. It calls
     * getGps() on every row without a null check, so it relies on each located row's JSON holding
     * a Gps.
     */
    public static List<TripSample> getTripSamplesWithSpeed(SQLiteDatabase db, String tripUUID) {
        Cursor cursor = db.query(TABLE_NAME,
                null, KEY_TRIP_UUID + " = ? AND " + KEY_HAS_LOCATION + " = ? AND " + KEY_DONGLE_SPEED + " > 0", new String[]{tripUUID, "1"}, null, null,
                KEY_TIMESTAMP_CREATED + " asc", null);
        if (cursor != null && cursor.getCount() > 0) {
            List<TripSample> list = new LinkedList<>();
            cursor.moveToFirst();
            int i = 0;
            double summary = 0.0;
            do {
                TripSample sample = getTripSampleFromCursor(cursor);
                if (i > 0) {
                    double distInMeters = GpsTools.distInMeters(list.get(i - 1).getGps().getLatLng(), sample.getGps().getLatLng());
                    double ms = sample.getTimestamp().getMiliseconds() - list.get(i - 1).getTimestamp().getMiliseconds();
                    summary += distInMeters;
                }
                sample.getGps().setDistance(summary);
                list.add(sample);
                i++;
            } while (cursor.moveToNext());
            cursor.close();
            return list;
        }
        cursor.close();
        return null;
    }

    /**
     * Every sample of every trip, newest first; null when the table is empty.
     */
    public static List<TripSample> getTripsSamples(SQLiteDatabase db) {
        List<TripSample> list = null;
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
                ORDER_BY, null);
        if (cursor != null && cursor.getCount() > 0) {
            list = new LinkedList<>();
            cursor.moveToFirst();
            do {
                list.add(getTripSampleFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public static List<TripSample> getTripSamplesByTripForTile(SQLiteDatabase db, String tripUUID, LatLngBounds latLngBounds) {
        List<TripSample> list = null;
        Cursor cursor = db.query(TABLE_NAME,
                null, KEY_TRIP_UUID + " = ?", new String[]{tripUUID}, null, null,
                ORDER_BY, null);
        if (cursor != null && cursor.getCount() > 0) {
            list = new LinkedList<>();
            cursor.moveToFirst();
            do {
                list.add(getTripSampleFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Looks a sample up by primary key; returns null when no row has that id.
     */
    public static TripSample getTripSampleById(SQLiteDatabase db, long id) {
        TripSample sample = null;
        Cursor cursor = db.query(TABLE_NAME,
                null, KEY_ID + " = ?", new String[]{String.valueOf(id)}, null, null,
                null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            sample = getTripSampleFromCursor(cursor);
        }
        cursor.close();
        return sample;
    }

    /**
     * Each part starts with " AND ", so the result must follow an existing condition; with all
     * flags false and no bounds it is empty. The bounds test is inclusive on all four edges, and a
     * point on the north edge still matches.
     */
    public static String whereAdditional(boolean hasLocation, boolean hasSpeed, boolean hasMileage, Bounds bounds) {
        String where = "";
        if (hasLocation) {
            where += " AND " + KEY_HAS_LOCATION + " = 1";
        }
        if (hasSpeed) {
            where += " AND " + KEY_DONGLE_SPEED + " > 0";
        }
        if (hasMileage) {
            where += " AND " + KEY_MILEAGE + " > 0";
        }
        if (bounds != null) {
            where += " AND " + KEY_LATITUDE + " <= " + bounds.getNorth() + " AND " + KEY_LONGITUDE + " <= " + bounds.getEast() + " AND " + KEY_LATITUDE + " >= " + bounds.getSouth() + " AND " + KEY_LONGITUDE + " >= " + bounds.getWest();
        }
        return where;
    }

    /**
     * Oldest matching sample of the trip, using the same optional filters; null when none match.
     */
    public static TripSample getFirstTripSample(SQLiteDatabase db, String tripUUID, boolean hasLocation, boolean hasSpeed, boolean hasMileage, Bounds bounds) {
        String whereClause = KEY_TRIP_UUID + " = ?" + whereAdditional(hasLocation, hasSpeed, hasMileage, bounds);
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + whereClause + " ORDER BY " + KEY_TIMESTAMP_CREATED + " ASC LIMIT 1";
        return getSampleFromSql(db, sql, new String[]{tripUUID});
    }

    /**
     * Newest matching sample, using the same filters as getFirstTripSample.
     */
    public static TripSample getLastTripSample(SQLiteDatabase db, String tripUUID, boolean hasLocation, boolean hasSpeed, boolean hasMileage, Bounds bounds) {
        String whereClause = KEY_TRIP_UUID + " = ?" + whereAdditional(hasLocation, hasSpeed, hasMileage, bounds);
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + whereClause + " ORDER BY " + KEY_TIMESTAMP_CREATED + " DESC LIMIT 1";
        return getSampleFromSql(db, sql, new String[]{tripUUID});
    }

    /**
     * The braces are replaced as plain text with column names; the trip id stays a bound "?"
     * parameter.
     */
    private static TripSample getFirstTripSampleWithGps(SQLiteDatabase db, String uuid) {
        String sql = "SELECT * FROM {0} WHERE {1} = ? AND {4} = 1 ORDER BY {3} ASC LIMIT 1"
                .replace("{0}", TABLE_NAME)
                .replace("{1}", KEY_TRIP_UUID)
                .replace("{3}", KEY_TIMESTAMP_CREATED)
                .replace("{4}", KEY_HAS_LOCATION);
        return getSampleFromSql(db, sql, new String[]{uuid});
    }

    private static TripSample getFirstTripSampleWithGpsAndDongleSpeed(SQLiteDatabase db, String uuid) {
        String sql = "SELECT * FROM {0} WHERE {1} = ? AND {4} = 1 AND {5} > 0 ORDER BY {3} ASC LIMIT 1"
                .replace("{0}", TABLE_NAME)
                .replace("{1}", KEY_TRIP_UUID)
                .replace("{3}", KEY_TIMESTAMP_CREATED)
                .replace("{4}", KEY_HAS_LOCATION)
                .replace("{5}", KEY_DONGLE_SPEED);
        return getSampleFromSql(db, sql, new String[]{uuid});
    }

    /**
     * The bounds fragment is inserted in place of {6}, so bounds must not be null; the result is
     * the oldest point inside the rectangle that has both location and dongle speed.
     */
    private static TripSample getFirstTripSampleWithGpsAndDongleSpeedInBounds(SQLiteDatabase db, String uuid, Bounds bounds) {
        String sql = "SELECT * FROM {0} WHERE {1} = ? AND {4} = 1 AND {5} > 0 {6} ORDER BY {3} ASC LIMIT 1"
                .replace("{0}", TABLE_NAME)
                .replace("{1}", KEY_TRIP_UUID)
                .replace("{3}", KEY_TIMESTAMP_CREATED)
                .replace("{4}", KEY_HAS_LOCATION)
                .replace("{5}", KEY_DONGLE_SPEED)
                .replace("{6}", " AND " + KEY_LATITUDE + " <= " + bounds.getNorth() + " AND " + KEY_LONGITUDE + " <= " + bounds.getEast() + " AND " + KEY_LATITUDE + " >= " + bounds.getSouth() + " AND " + KEY_LONGITUDE + " >= " + bounds.getWest());
        return getSampleFromSql(db, sql, new String[]{uuid});
    }

    /**
     * Newest sample of the trip with the location flag set; null when there is none.
     */
    private static TripSample getLastTripSampleWithGps(SQLiteDatabase db, String uuid) {
        String sql = "SELECT * FROM {0} WHERE {1} = ? AND {4} = 1 ORDER BY {3} DESC LIMIT 1"
                .replace("{0}", TABLE_NAME)
                .replace("{1}", KEY_TRIP_UUID)
                .replace("{3}", KEY_TIMESTAMP_CREATED)
                .replace("{4}", KEY_HAS_LOCATION);
        return getSampleFromSql(db, sql, new String[]{uuid});
    }

    private static TripSample getLastTripSampleWithGpsAndDongleSpeed(SQLiteDatabase db, String uuid) {
        String sql = "SELECT * FROM {0} WHERE {1} = ? AND {4} = 1 AND {5} > 0 ORDER BY {3} DESC LIMIT 1"
                .replace("{0}", TABLE_NAME)
                .replace("{1}", KEY_TRIP_UUID)
                .replace("{3}", KEY_TIMESTAMP_CREATED)
                .replace("{4}", KEY_HAS_LOCATION)
                .replace("{5}", KEY_DONGLE_SPEED);
        return getSampleFromSql(db, sql, new String[]{uuid});
    }

    /**
     * Newest point inside the rectangle that has location and dongle speed; getGpsListForBounds
     * uses it as the end of its time window.
     */
    private static TripSample getLastTripSampleWithGpsAndDongleSpeedInBounds(SQLiteDatabase db, String uuid, Bounds bounds) {
        String sql = "SELECT * FROM {0} WHERE {1} = ? AND {4} = 1 AND {5} > 0 {6} ORDER BY {3} DESC LIMIT 1"
                .replace("{0}", TABLE_NAME)
                .replace("{1}", KEY_TRIP_UUID)
                .replace("{3}", KEY_TIMESTAMP_CREATED)
                .replace("{4}", KEY_HAS_LOCATION)
                .replace("{5}", KEY_DONGLE_SPEED)
                .replace("{6}", " AND " + KEY_LATITUDE + " <= " + bounds.getNorth() + " AND " + KEY_LONGITUDE + " <= " + bounds.getEast() + " AND " + KEY_LATITUDE + " >= " + bounds.getSouth() + " AND " + KEY_LONGITUDE + " >= " + bounds.getWest());
        return getSampleFromSql(db, sql, new String[]{uuid});
    }

    /**
     * A NULL mileage fails "> 0", so only samples that had dongle data with a positive mileage
     * count.
     */
    private static TripSample getFirstTripSampleWithMileage(SQLiteDatabase db, String uuid) {
        String sql = "SELECT * FROM {0} WHERE {1} = ? AND {4} > 0 ORDER BY {3} ASC LIMIT 1"
                .replace("{0}", TABLE_NAME)
                .replace("{1}", KEY_TRIP_UUID)
                .replace("{3}", KEY_TIMESTAMP_CREATED)
                .replace("{4}", KEY_MILEAGE);
        return getSampleFromSql(db, sql, new String[]{uuid});
    }

    private static TripSample getLastTripSampleWithMileage(SQLiteDatabase db, String uuid) {
        String sql = "SELECT * FROM {0} WHERE {1} = ? AND {4} > 0 ORDER BY {3} DESC LIMIT 1"
                .replace("{0}", TABLE_NAME)
                .replace("{1}", KEY_TRIP_UUID)
                .replace("{3}", KEY_TIMESTAMP_CREATED)
                .replace("{4}", KEY_MILEAGE);
        return getSampleFromSql(db, sql, new String[]{uuid});
    }

    /**
     * Passes no arguments, so the SQL must contain no "?" placeholders.
     */
    public static TripSample getSampleFromSql(SQLiteDatabase db, String sql) {
        return getSampleFromSql(db, sql, null);
    }

    /**
     * Reads only the first row, so callers use ORDER BY with LIMIT 1 to choose which sample that
     * is.
     */
    private static TripSample getSampleFromSql(SQLiteDatabase db, String sql, String[] selectionArgs) {
        TripSample sample = null;
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            sample = getTripSampleFromCursor(cursor);
        }
        cursor.close();
        return sample;
    }

    /**
     * The SQL must select the latitude, longitude, gpsSpeed and timestampCreated columns, because
     * getGpsFromCursor looks each one up by name.
     */
    public static Gps getGpsFromSql(SQLiteDatabase db, String sql) {
        Gps gps = null;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            gps = getGpsFromCursor(cursor);
        }
        cursor.close();
        return gps;
    }

    /**
     * The four subqueries pick the westmost, northmost, eastmost and southmost located samples, in
     * that order. UNION ALL keeps duplicates, so one sample that is extreme in two directions
     * appears twice. The points come from each sample's JSON, so a row whose JSON has no Gps is
     * left out, and an empty list means no located samples.
     */
    public static List<Gps> getCornersOfTrip(SQLiteDatabase db, String uuid, boolean withSpeed) {
        List<Gps> list = new ArrayList<>();
        String sql = selectForSample(uuid, KEY_LONGITUDE, "ASC", withSpeed) +
                " UNION ALL " + selectForSample(uuid, KEY_LATITUDE, "DESC", withSpeed) +
                " UNION ALL " + selectForSample(uuid, KEY_LONGITUDE, "DESC", withSpeed) +
                " UNION ALL " + selectForSample(uuid, KEY_LATITUDE, "ASC", withSpeed);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {

                TripSample sample = getTripSampleFromCursor(cursor);
                if (sample.getGps() != null) {
                    list.add(sample.getGps());
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * The inner SELECT with ORDER BY and LIMIT is wrapped in a subquery so it can join a UNION
     * ALL. Because getCornersOfTrip runs the union without bound arguments, the trip id is quoted
     * inline with sqlEscapeString.
     */
    public static String selectForSample(String tripUuid, String orderField, String orderBy, boolean withSpeed) {
        return "SELECT * FROM (SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_TRIP_UUID + " = " + DatabaseUtils.sqlEscapeString(tripUuid) + " AND " + KEY_HAS_LOCATION + " = 1 " + (withSpeed ? " AND " + KEY_DONGLE_SPEED + " > 0 " : "") + " ORDER BY " + orderField + " " + orderBy + " LIMIT 1)";
    }

    /**
     * Finds the nearest located point with dongle speed strictly after or strictly before the
     * timestamp, so the point at that time is never returned; LIMIT 1 makes the loop run once, and
     * null means there is no such neighbour.
     */
    public static Gps getNextOrBefore(SQLiteDatabase db, String tripUuid, boolean isAfter, long timestamp) {
        String sql =
                "SELECT * FROM " + TABLE_NAME +
                        " WHERE " +
                        " " + KEY_TRIP_UUID + " = ?" +
                        " AND " + KEY_HAS_LOCATION + " = 1 AND " + KEY_DONGLE_SPEED + " > 0 AND " + KEY_TIMESTAMP_CREATED + (isAfter ? " > " : " < ") + timestamp +
                        " ORDER BY " + KEY_TIMESTAMP_CREATED + (isAfter ? " ASC " : " DESC ") +
                        " LIMIT 1"
                        ;
        Gps gps = null;
        Cursor cursor = db.rawQuery(sql, new String[]{tripUuid});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                gps = getGpsFromCursor(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return gps;
    }

    // Splits the trip's points inside the bounds into separate lines, each extended by the neighbouring point outside.
    public static List<List<Gps>> getGpsListForBounds(SQLiteDatabase db, String tripUuid, Bounds bounds) {
        // The oldest and newest in-bounds points set the time window; if either is missing, the
        // result stays an empty list.
        TripSample firstTripSample = getFirstTripSampleWithGpsAndDongleSpeedInBounds(db, tripUuid, bounds);
        TripSample lastTripSample = getLastTripSampleWithGpsAndDongleSpeedInBounds(db, tripUuid, bounds);
        List<List<Gps>> listGpsList = new ArrayList<>();
        if (firstTripSample != null && lastTripSample != null) {
            // The window query also returns points between those two times that leave the
            // rectangle, and the loop uses these to split segments.
            String sql = "SELECT * FROM " + TABLE_NAME +
                    " WHERE " + KEY_TRIP_UUID + " = ? AND " + KEY_TIMESTAMP_CREATED + " >= " + firstTripSample.getTimestamp().getMiliseconds() + " AND " + KEY_TIMESTAMP_CREATED + " <= " + lastTripSample.getTimestamp().getMiliseconds() + " AND " + KEY_HAS_LOCATION + " = 1 AND " + KEY_DONGLE_SPEED + " > 0 ORDER BY " + KEY_TIMESTAMP_CREATED + " ASC";
            Timber.i(sql);
            boolean wasInside = false;
            Cursor cursor = db.rawQuery(sql, new String[]{tripUuid});
            if (cursor != null && cursor.getCount() > 0) {
                // The whole trip's first and last points with location and speed are used to flag
                // the real start and end of the route.
                TripSample firstWithLocationWithDongleSpeed = getFirstTripSampleWithGpsAndDongleSpeed(db, tripUuid);
                TripSample lastWithLocationWithDongleSpeed = getLastTripSampleWithGpsAndDongleSpeed(db, tripUuid);
                Timber.i("samples in bounds %s", cursor.getCount());
                double distance = 0.0;
                // Starts with one empty segment; currentList always returns the last one, which is
                // the segment being filled.
                listGpsList.add(new ArrayList<Gps>());
                cursor.moveToFirst();
                do {
                    TripSample sample = getTripSampleFromCursor(cursor);
                    Gps gps = getGpsFromCursor(cursor);
                    if (firstWithLocationWithDongleSpeed != null && sample.getTimestamp().getMiliseconds() == firstWithLocationWithDongleSpeed.getTimestamp().getMiliseconds()) {
                        gps.setFirstPoint(true);
                    }
                    if (lastWithLocationWithDongleSpeed != null && sample.getTimestamp().getMiliseconds() == lastWithLocationWithDongleSpeed.getTimestamp().getMiliseconds()) {
                        gps.setLastPoint(true);
                    }
                    // The query already requires a dongle speed above zero, so in practice the
                    // test below depends on whether the point lies inside the bounds.
                    double speed = cursor.getDouble(cursor.getColumnIndex(KEY_DONGLE_SPEED));
                    if (gps.getLatLng().latitude <= bounds.getNorth() && gps.getLatLng().longitude <= bounds.getEast()
                            && gps.getLatLng().latitude >= bounds.getSouth() && gps.getLatLng().longitude >= bounds.getWest() && speed > 0) {

                        // When a segment is empty, the point just before it is prepended, so the
                        // drawn line enters the rectangle. This is skipped at the trip's real
                        // start, which has no earlier point.
                        if (currentList(listGpsList).size() == 0 && !gps.isFirstPoint()) {
                            Gps gpsBefore = getNextOrBefore(db, tripUuid, false, gps.getTimestamp().getMiliseconds());
                            if (gpsBefore != null) {
                                gpsBefore.setDistance(distance);
                                currentList(listGpsList).add(gpsBefore);
                            }
                        }

                        // Distance adds up within a segment, starting from its first entry.
                        // Example: a prepended point, then 30 m to the first inside point and 20 m
                        // to the next, gives 0, 30 and 50.
                        if (currentList(listGpsList).size() > 0) {
                            Gps previous = currentList(listGpsList).get(currentList(listGpsList).size() - 1);
                            double dist = GpsTools.distInMeters(previous.getLatLng(), gps.getLatLng());
                            distance += dist;
                        }
                        gps.setDistance(distance);
                        currentList(listGpsList).add(gps);
                        wasInside = true;
                    } else if (wasInside) {

                        // Leaving the rectangle closes the segment. Because the window rows use
                        // the same filters as getNextOrBefore, the point appended here is the
                        // current outside row. Distance is then reset and a new empty segment is
                        // opened.
                        Timber.i("break line");
                        if (currentList(listGpsList).size() > 0) {
                            final Gps gpsAfter = getNextOrBefore(db, tripUuid, true, currentList(listGpsList).get(currentList(listGpsList).size() - 1).getTimestamp().getMiliseconds());
                            if (gpsAfter != null) {
                                currentList(listGpsList).add(gpsAfter);
                            }
                            distance = 0;
                            listGpsList.add(new ArrayList<Gps>());
                        }
                        // Clearing the flag means further outside rows are ignored until a point
                        // inside starts the next segment.
                        wasInside = false;
                    }
                } while (cursor.moveToNext());
                // The timestamp check keeps the first segment from gaining the same earlier point
                // twice when the loop already prepended it.
                final Gps beforeFirstInside = getNextOrBefore(db, tripUuid, false, firstTripSample.getTimestamp().getMiliseconds());
                final Gps afterLastInside = getNextOrBefore(db, tripUuid, true, lastTripSample.getTimestamp().getMiliseconds());
                if (beforeFirstInside != null && (listGpsList.get(0).isEmpty()
                        || listGpsList.get(0).get(0).getTimestamp().getMiliseconds() != beforeFirstInside.getTimestamp().getMiliseconds())) {
                    listGpsList.get(0).add(0, beforeFirstInside);
                }
                // The window ends on an inside point, so the last segment has not been closed, and
                // the point after it is appended here.
                if (afterLastInside != null) {
                    listGpsList.get(listGpsList.size() - 1).add(afterLastInside);
                }
            }
            cursor.close();
        } else {
            Timber.i((firstTripSample == null ? "first null " : "") + (lastTripSample == null ? "last null " : ""));
        }
        return listGpsList;
    }

    /**
     * Needs at least one segment; getGpsListForBounds adds one before it first calls this.
     */
    public static List<Gps> currentList(List<List<Gps>> listGpsList) {
        return listGpsList.get(listGpsList.size() - 1);
    }

    /**
     * Requires non-zero latitude and longitude as well as the flag, so a point lying exactly on
     * the equator or the prime meridian is not counted.
     */
    public static int getGpsListCountForTrip(SQLiteDatabase db, String tripUuid) {
        int gpsCount = 0;
        String sql = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + KEY_TRIP_UUID + " = ? AND " + KEY_LATITUDE + " != 0 AND " + KEY_LONGITUDE + " != 0 AND " + KEY_HAS_LOCATION + " = 1";
        Cursor cursor = db.rawQuery(sql, new String[]{tripUuid});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            gpsCount = cursor.getInt(0);
            cursor.close();
        }
        return gpsCount;
    }

    /**
     * Does not test the location flag; rows with zero or NULL coordinates fail the "!= 0" tests,
     * and AVG ignores NULL GPS speeds.
     */
    public static double getAverageSpeedFromGps(SQLiteDatabase db, String tripUuid) {
        double avg = 0.0;
        String sql = "SELECT AVG(" + KEY_GPS_SPEED + ") FROM " + TABLE_NAME + " WHERE " + KEY_TRIP_UUID + " = ? AND " + KEY_LATITUDE + " != 0 AND " + KEY_LONGITUDE + " != 0";
        Cursor cursor = db.rawQuery(sql, new String[]{tripUuid});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            avg = cursor.getDouble(0);
            cursor.close();
        }
        return avg;
    }
}
