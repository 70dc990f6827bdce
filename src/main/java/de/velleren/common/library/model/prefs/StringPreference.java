/*
 * Wraps one SharedPreferences key holding a String: get falls back to the default for an absent
 * key, isSet checks presence, and set and delete write through apply, which updates the in-memory
 * store at once and writes to disk in the background.
 */
package de.velleren.common.library.model.prefs;

import android.content.SharedPreferences;

/**
 * One String value of a SharedPreferences store under a fixed key, with a default for an absent key.
 */
public class StringPreference {
    private final SharedPreferences preferences;
    private final String key;
    private final String defaultValue;

    public StringPreference(SharedPreferences preferences, String key) {
        // The default here is null, so get returns null for an absent key.
        this(preferences, key, null);
    }

    public StringPreference(SharedPreferences preferences, String key, String defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String get() {
        return preferences.getString(key, defaultValue);
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    public void set(String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
