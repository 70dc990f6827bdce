/*
 * Registers crash reporting for the app with HockeyApp's CrashManager, using the key from string
 * resources.
 */
package de.velleren.connected.crashmanager;

import android.content.Context;

import de.velleren.connected.R;

import net.hockeyapp.android.CrashManagerListener;

public class CrashManager implements ICrashManager {

    @Override
    public void applyCrashManager(Context context) {
        net.hockeyapp.android.CrashManager.register(context, context.getString(R.string.hockey_app_key), new CrashManagerListener() {
            @Override
            public boolean shouldAutoUploadCrashes() {
                // Returning true uploads saved crash reports without asking the user first.
                return true;
            }
        });
    }
}
