/*
 * Chooses which diagnostic database file DiaxController filters on by mapping a short key to a
 * file name, and records in shared preferences whether the last change needs a restart.
 * getCurrentDatabase supplies the current filter and defaults it to OBDII, and setRbkey compares
 * against that value before writing a new filter.
 */
package de.velleren.common.library.dongle.carconfigstate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bosch.diax.controller.android.DiaxController;

import de.velleren.common.library.dongle.DongleMgr;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class DiaxRbkeyManager {

    private static final String NEED_TO_RESTART_FLAG = "needToRestart";

    /**
     * Keys OBDII and OBD resolve to the same file, and a key not in the map yields null.
     */
    private static Map<String, String> rbkeyMapping = new HashMap<String, String>() {{
        put("OBDII", "obd2db.sqlite");
        put("G7001", "geely_delphi_mt_221_v22.KEY.sqlite");
        put("G7002", "geely_delphi_mt221_ver_1.166.sqlite");
        put("G7003", "geely_punch_cvt.11A.sqlite");
        put("G7004", "geely_uaes_m78_4g18d_can.166.sqlite");
        put("OBD", "obd2db.sqlite");
    }};

    public static final String DBKEY = "DIAX_DB_KEY_PLACEHOLDER";

    public static void setRbkey(Context context, final String rbkey) {
        String database = rbkeyMapping.get(rbkey);

        final String current = getCurrentDatabase(context);
        boolean restartNeeded = false;

        // && binds before ||, so a restart is flagged when the current filter matches neither the
        // mapped file name nor the raw key. The raw key check covers the OBDII default, which is
        // stored as a key rather than a file name. Example: with current OBDII and key OBD, the
        // mapped file obd2db.sqlite matches neither, so the filter is rewritten.
        if (TextUtils.isEmpty(current) || !current.equalsIgnoreCase(database)
                && !current.equalsIgnoreCase(rbkey)) {
            restartNeeded = true;
        }

        if (restartNeeded) {
            Timber.e("Setting diax db to " + database);
            DiaxController.setDatabaseFilter(context, database, DBKEY);
        }
        // Written on every call, so a call that changes nothing clears an earlier true.
        saveRestartFlag(context, restartNeeded);
    }

    public static String getCurrentDatabase(Context context) {
        DongleMgr dongleMgr = DongleMgr.getInstance();
        dongleMgr.getDiaxController();
        String database = DiaxController.getDatabaseFilter(context);

        // An empty or null filter is replaced and persisted as OBDII, so callers never receive an
        // empty value.
        if (TextUtils.isEmpty(database)) {
            database = "OBDII";
            DiaxController.setDatabaseFilter(context, database, DBKEY);
        }
        Timber.d("Current database filter is set as: %s", database);
        return database;
    }

    public static boolean isRestartNeeded(Context context) {
        SharedPreferences p = context.getSharedPreferences(NEED_TO_RESTART_FLAG, Context.MODE_PRIVATE);
        // Defaults to true until saveRestartFlag has run once.
        return p.getBoolean(NEED_TO_RESTART_FLAG, true);
    }

    @SuppressLint("CommitPrefEdits")
    private static void saveRestartFlag(Context context, boolean isRestartNeeded) {
        SharedPreferences p = context.getSharedPreferences(NEED_TO_RESTART_FLAG, Context.MODE_PRIVATE);
        p.edit().putBoolean(NEED_TO_RESTART_FLAG, isRestartNeeded).commit();
    }

    public static boolean isDefaultDatabase(Context context) {
        // Exact, case-sensitive match, so after setRbkey with OBDII the filter becomes
        // obd2db.sqlite and this returns false.
        return "OBDII".equals(getCurrentDatabase(context));
    }
}
