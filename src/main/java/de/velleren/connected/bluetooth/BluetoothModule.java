/*
 * Dagger module with no bindings of its own; it only includes ConnectedAppModule.
 */
package de.velleren.connected.bluetooth;

import dagger.Module;

import de.velleren.connected.ConnectedAppModule;

@Module(
        includes = {ConnectedAppModule.class}
)
public class BluetoothModule {

}
