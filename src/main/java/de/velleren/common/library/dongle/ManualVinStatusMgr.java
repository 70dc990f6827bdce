/*
 * Persists two settings, an ident-pass flag and a manually entered VIN, in the preferences that
 * AccountManager returns for the stored Context. Each call builds a fresh preference wrapper on
 * the same key, so reads and writes share storage without any caching here. Storing a VIN also
 * updates the static not-supported flag in VinReader.
 */
package de.velleren.common.library.dongle;

import android.content.Context;

import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.prefs.BooleanPreference;
import de.velleren.common.library.model.prefs.StringPreference;

public class ManualVinStatusMgr {
    private static final String IDENT_PASS = "identPass";
    private static final String MANUAL_VIN = "manualVin";

    /**
     * Kept for the lifetime of this object and used for every preference lookup.
     */
    private Context ctx;

    public ManualVinStatusMgr(Context ctx) {
        this.ctx = ctx;
    }

    public void storeIdentPassStatus (boolean isDone) {
        BooleanPreference booleanPreference = new BooleanPreference(AccountManager.getPreferences(ctx), IDENT_PASS);
        booleanPreference.set(isDone);
    }

    public boolean readIdentPassStatus() {
        BooleanPreference booleanPreference = new BooleanPreference(AccountManager.getPreferences(ctx), IDENT_PASS);
        return booleanPreference.get();
    }

    public void storeManualVin (String vin) {
        StringPreference stringPreference = new StringPreference(AccountManager.getPreferences(ctx), MANUAL_VIN);
        stringPreference.set(vin);

        // A null VIN makes the not-supported choice available again; any non-null value turns it
        // off.
        if (vin == null) {
            VinReader.setNotSupportedAvailable(true);
        } else {
            VinReader.setNotSupportedAvailable(false);
        }
    }

    public String readManualVin() {
        StringPreference stringPreference = new StringPreference(AccountManager.getPreferences(ctx), MANUAL_VIN);
        return stringPreference.get();
    }

}
