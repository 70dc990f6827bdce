/*
 * Dagger module with no bindings of its own. It only includes ConnectedAppModule.
 */
package de.velleren.connected.systemcheck;

import dagger.Module;

import de.velleren.connected.ConnectedAppModule;

@Module(
        includes = {
                ConnectedAppModule.class
        }
)
public class SystemCheckModule {

}
