/*
 * Module with no bindings of its own that only includes ConnectedAppModule.
 */
package de.velleren.connected.feedback;

import dagger.Module;

import de.velleren.connected.ConnectedAppModule;

@Module(
        includes = ConnectedAppModule.class
)
public class FeedbackModule {
}
