/*
 * Dagger component that depends on MileageComponent and AppComponent and exposes no methods of its
 * own.
 */
package de.velleren.connected.setup;

import dagger.Component;

import de.velleren.common.library.managers.MileageComponent;
import de.velleren.connected.AppComponent;

@Component(
    dependencies = {
        MileageComponent.class, AppComponent.class
    }
)
public interface SetupGuideComponent
{
}
