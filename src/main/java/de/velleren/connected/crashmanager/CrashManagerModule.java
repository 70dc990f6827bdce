/*
 * Binds ICrashManager to a new CrashManager each time it is provided, since the method carries no
 * scope.
 */
package de.velleren.connected.crashmanager;

import dagger.Module;
import dagger.Provides;

@Module
public class CrashManagerModule {

    @Provides
    ICrashManager provideCrashManager() {
        return new CrashManager();
    }
}
