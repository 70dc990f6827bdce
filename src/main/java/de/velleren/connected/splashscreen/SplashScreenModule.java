/*
 * An empty Dagger module that only includes ConnectedAppModule.
 */
package de.velleren.connected.splashscreen;

import dagger.Module;

import de.velleren.connected.ConnectedAppModule;

@Module(
        includes = ConnectedAppModule.class
)
public class SplashScreenModule {

}
