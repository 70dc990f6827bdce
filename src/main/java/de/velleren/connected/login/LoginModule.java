package de.velleren.connected.login;

import dagger.Module;

import de.velleren.connected.ConnectedAppModule;

/**
 * Dagger module for the {@link de.velleren.connected.login} package.
 */
@Module(
    includes = ConnectedAppModule.class
)
public class LoginModule {
}
