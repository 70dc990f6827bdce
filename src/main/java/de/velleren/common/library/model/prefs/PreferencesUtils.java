/*
 * Holds three public string constants naming separate preference stores, so every caller opens
 * each store by one shared name.
 */
package de.velleren.common.library.model.prefs;

public class PreferencesUtils {
    public static final String USER_SHARED_PREFS = "de.velleren.connected.user.preferences";
    public static final String USER_LIST_SHARED_PREFS = "de.velleren.connected.user.list.preferences";
    public static final String PAIRING_CERTIFICATE_PREFS = "de.velleren.common.library.android.mome.pairing.certificate.preferences";
}
