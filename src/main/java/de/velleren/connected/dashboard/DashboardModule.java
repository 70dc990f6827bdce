/*
 * A Dagger module that builds the dashboard's item provider and view-holder builder from
 * dependencies the component supplies. Neither method carries a scope, so Dagger calls it again
 * for each injection and gets a fresh instance each time.
 */
package de.velleren.connected.dashboard;

import dagger.Module;
import dagger.Provides;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.BluetoothProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.FirmwareProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.VehicleStatusProvider;
import de.velleren.common.library.dongle.fuelCalculation.FuelInformationProvider;
import de.velleren.connected.ConnectedAppModule;
import de.velleren.connected.ConnectedApplication;

/**
 * includes brings ConnectedAppModule's bindings into any component that installs this module,
 * which is where parameters such as ConnectedApplication can come from.
 */
@Module(includes = { ConnectedAppModule.class })
public class DashboardModule {
	
	// Binds the DashboardItemsProvider interface to DlConnectItemsProvider. Only the application
	// context is passed on, not the ConnectedApplication itself.
	@Provides
	DashboardItemsProvider dashboardElementsProvider(TripDataProvider tripDataProvider, GarageVehicleProvider garageVehicleProvider,
                                                     ErrorProvider errorProvider, ConnectedApplication app, DongleLiveDataProvider dongleLiveDataProvider, VehicleStatusProvider vehicleStatusProvider, FirmwareProvider firmwareProvider) {
		return new DlConnectItemsProvider(tripDataProvider, garageVehicleProvider, errorProvider, app.getApplicationContext(), dongleLiveDataProvider, vehicleStatusProvider, firmwareProvider);
	}

	// Hands its ten inputs straight to ViewHolderBuilder in the same order. The dashboard adapter
	// calls this builder to create a holder for each view type.
	@Provides
	ViewHolderBuilder provideViewHolderBuilder(final GarageVehicleProvider carDataProvider,
                                               final BluetoothProvider bluetoothProvider,
                                               final TripDataProvider tripDataProvider,
                                               final RefuelDataProvider refuelDataProvider,
                                               final DongleLiveDataProvider dongleLiveDataProvider,
                                               final ErrorProvider errorProvider,
                                               final AccountDataProvider accountDataProvider,
                                               final FuelInformationProvider fuelInformationProvider, ConnectedVehicleProvider connectedVehicleProvider, MileageProvider mileageProvider) {
        return new ViewHolderBuilder(carDataProvider, bluetoothProvider, tripDataProvider, refuelDataProvider,
                dongleLiveDataProvider, errorProvider, accountDataProvider,
                fuelInformationProvider, connectedVehicleProvider, mileageProvider);
    }
}
