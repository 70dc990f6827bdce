/*
 * Dagger module that adds no bindings of its own and includes ConnectedAppModule.
 */
package de.velleren.connected.useraccount;

import de.velleren.connected.ConnectedAppModule;

@dagger.Module(
      includes = ConnectedAppModule.class
)
public class UserAccountModule {
}
