/*
 * A Dagger module that declares nothing itself and only includes ConnectedAppModule's bindings.
 */
package de.velleren.connected.usersettings;

import dagger.Module;

import de.velleren.connected.ConnectedAppModule;

@Module(includes = {ConnectedAppModule.class})
public class AppSettingsModule
{
}
