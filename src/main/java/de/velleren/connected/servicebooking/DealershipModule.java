/*
 * Dagger module with no bindings of its own; it only brings in the bindings of ConnectedAppModule.
 */
package de.velleren.connected.servicebooking;

import dagger.Module;

import de.velleren.connected.ConnectedAppModule;

@Module(includes = {ConnectedAppModule.class})
public final class DealershipModule {
}
