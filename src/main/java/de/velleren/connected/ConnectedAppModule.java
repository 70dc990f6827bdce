/*
 * Supplies the application instance it was built with and a main-thread Handler, and pulls in the
 * crash manager, library and analytics modules through includes.
 */
package de.velleren.connected;

import android.os.Handler;
import android.os.Looper;

import dagger.Provides;

import de.velleren.common.library.LibraryModule;
import de.velleren.connected.crashmanager.CrashManagerModule;

@dagger.Module(includes = {CrashManagerModule.class, LibraryModule.class, GoogleAnalyticsModule.class})
public class ConnectedAppModule {

    private final ConnectedApplication mApp;


    public ConnectedAppModule(ConnectedApplication app) {
        mApp = app;
    }

    @Provides
    ConnectedApplication provideApplication() {
        return mApp;
    }

    @Provides
    Handler provideHandler(){
        // No scope annotation, so every request gets a new Handler; each posts to the main
        // thread's Looper whichever thread injects it.
        return new Handler(Looper.getMainLooper());
    }

}
