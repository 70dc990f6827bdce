/*
 * Single hook for setting up crash reporting with a given Android Context.
 */
package de.velleren.connected.crashmanager;

import android.content.Context;

public interface ICrashManager {

    void applyCrashManager(Context context);
}
