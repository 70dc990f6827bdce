/*
 * Declares an empty Dagger module that only pulls in ConnectedAppModule's bindings.
 */
package de.velleren.connected.livedashboard;

import dagger.Module;

import de.velleren.connected.ConnectedAppModule;

@Module(includes = ConnectedAppModule.class)
public class LivedashboardModule {
}
