/*
 * Keeps the latest dongle readings for the whole process in two static maps that share the same
 * keys: one holds the value as text, the other the time it was stored. Every put replaces both
 * entries for its key, so a value and its stamp stay paired.
 */
package de.velleren.common.library.dongle.track;

import java.util.HashMap;

public class DongleValues {

    public static final String VEHICLE_SPEED = "vehicleSpeed";

    public static final String ENGINE_SPEED = "engineSpeed";

    public static final String DTC_CLEARED = "dtcCleared";

    public static final String FUEL_CONSUMPTION = "fuel_consumption";

    public static final String FUEL_LEVEL = "fuel_level";

    public static final String FUEL_LEVEL_PERCENT = "fuel_level_percent";

    public static final String MILEAGE = "mileage";

    private static HashMap<String, String> dongleMap = new HashMap<String, String>();

    private static HashMap<String, Long> tsMap = new HashMap<String, Long>();

    public static void put(String key, String value) {
        dongleMap.put(key, value);
        tsMap.put(key, new Long(System.currentTimeMillis()));
    }

    public static void put(String key, String value, long timestamp) {
        dongleMap.put(key, value);
        tsMap.put(key, new Long(timestamp));
    }

    public static String get(String key) {
        return dongleMap.get(key);
    }

    /**
     * The key must have been put first: for an unknown key the map returns null, and unboxing that
     * null throws NullPointerException.
     */
    public static long getTimestamp(String key) {
        return tsMap.get(key).longValue();
    }
}
