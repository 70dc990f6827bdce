/*
 * Wraps one SharedPreferences key holding a long: get reads it or the default, isSet tells a
 * missing key apart from a stored value equal to the default, and set and delete write through an
 * editor with apply.
 */
package de.velleren.common.library.model.prefs;

import android.content.SharedPreferences;

/**
 * One long value of a SharedPreferences store under a fixed key, with a default for an absent key.
 */
public class LongPreference {
    private final SharedPreferences preferences;
    private final String key;
    private final long defaultValue;

    public LongPreference(SharedPreferences preferences, String key) {
        // Without a given default, an absent key reads as 0.
        this(preferences, key, 0L);
    }

    public LongPreference(SharedPreferences preferences, String key, long defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public long get() {
        return preferences.getLong(key, defaultValue);
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    public void set(long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
