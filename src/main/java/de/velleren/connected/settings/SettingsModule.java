/*
 * Dagger module with no bindings of its own; it only includes ConnectedAppModule.
 */
package de.velleren.connected.settings;

import de.velleren.connected.ConnectedAppModule;

@dagger.Module(includes = ConnectedAppModule.class)
public class SettingsModule {
}
