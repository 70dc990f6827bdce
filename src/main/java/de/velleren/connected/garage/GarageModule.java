/*
 * Dagger module that includes ConnectedAppModule and provides a new VehicleDetailsParameters for
 * each injection of that type.
 */
package de.velleren.connected.garage;

import dagger.Module;
import dagger.Provides;

import de.velleren.connected.ConnectedAppModule;

@Module(includes = {ConnectedAppModule.class}
)
public class GarageModule {


    @Provides
    VehicleDetailsParameters provideVehicleDetailsParams() {
        return new VehicleDetailsParameters();
    }

}
