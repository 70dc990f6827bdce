/*
 * Supplies FirmwareUpdateManager to the Dagger graph and pulls in LibraryModule's bindings. Each
 * call builds a new manager and ignores the Context it is given.
 */
package de.velleren.connected.firmwaresettings;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.dongle.fwupdate.FirmwareUpdateManager;

@Module(includes = {
        LibraryModule.class
})
public class FirmwareSettingsModule {

    @Provides
    FirmwareUpdateManager providerFirmwareUpdateManager(Context context) {
        return new FirmwareUpdateManager();
    }

}
