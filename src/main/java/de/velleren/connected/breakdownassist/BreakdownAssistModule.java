/*
 * Declares no bindings of its own and only pulls in the bindings of ConnectedAppModule.
 */
package de.velleren.connected.breakdownassist;

import dagger.Module;

import de.velleren.connected.ConnectedAppModule;

@Module(includes = ConnectedAppModule.class)
public class BreakdownAssistModule {
}
