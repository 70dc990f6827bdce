/*
 * Dagger module that declares no bindings of its own and only includes ConnectedAppModule.
 */
package de.velleren.connected.firstrunexp;

import de.velleren.connected.ConnectedAppModule;

@dagger.Module(includes = ConnectedAppModule.class)
public class FirstRunExperienceModule {

}
