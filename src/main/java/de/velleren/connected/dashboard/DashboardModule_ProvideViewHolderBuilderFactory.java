/*
 * Implements Dagger's Factory for ViewHolderBuilder by delegating to
 * DashboardModule.provideViewHolderBuilder. The constructor stores one javax.inject.Provider per
 * dependency, and nothing is resolved until get runs. Each get resolves all ten providers in the
 * module method's parameter order, calls the module, and rejects a null result. No instance is
 * cached, so each call yields a new builder from the module.
 */
package de.velleren.connected.dashboard;

import dagger.internal.Factory;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.BluetoothProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.dongle.fuelCalculation.FuelInformationProvider;

import javax.inject.Provider;

public final class DashboardModule_ProvideViewHolderBuilderFactory implements Factory<ViewHolderBuilder> {
  private final DashboardModule module;

  /**
   * carDataProvider supplies the GarageVehicleProvider argument; the field names follow the module
   * method's parameter names, not the types.
   */
  private final Provider<GarageVehicleProvider> carDataProvider;

  private final Provider<BluetoothProvider> bluetoothProvider;

  private final Provider<TripDataProvider> tripDataProvider;

  private final Provider<RefuelDataProvider> refuelDataProvider;

  private final Provider<DongleLiveDataProvider> dongleLiveDataProvider;

  private final Provider<ErrorProvider> errorProvider;

  private final Provider<AccountDataProvider> accountDataProvider;

  private final Provider<FuelInformationProvider> fuelInformationProvider;

  private final Provider<ConnectedVehicleProvider> connectedVehicleProvider;

  private final Provider<MileageProvider> mileageProvider;

  /**
   * Takes the module and ten providers in exactly the order the module method declares its
   * parameters.
   */
  public DashboardModule_ProvideViewHolderBuilderFactory(DashboardModule module, Provider<GarageVehicleProvider> carDataProvider, Provider<BluetoothProvider> bluetoothProvider, Provider<TripDataProvider> tripDataProvider, Provider<RefuelDataProvider> refuelDataProvider, Provider<DongleLiveDataProvider> dongleLiveDataProvider, Provider<ErrorProvider> errorProvider, Provider<AccountDataProvider> accountDataProvider, Provider<FuelInformationProvider> fuelInformationProvider, Provider<ConnectedVehicleProvider> connectedVehicleProvider, Provider<MileageProvider> mileageProvider) {  
    // These null checks take effect only when assertions are enabled; otherwise each value is
    // stored as given.
    assert module != null;
    this.module = module;
    assert carDataProvider != null;
    this.carDataProvider = carDataProvider;
    assert bluetoothProvider != null;
    this.bluetoothProvider = bluetoothProvider;
    assert tripDataProvider != null;
    this.tripDataProvider = tripDataProvider;
    assert refuelDataProvider != null;
    this.refuelDataProvider = refuelDataProvider;
    assert dongleLiveDataProvider != null;
    this.dongleLiveDataProvider = dongleLiveDataProvider;
    assert errorProvider != null;
    this.errorProvider = errorProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
    assert fuelInformationProvider != null;
    this.fuelInformationProvider = fuelInformationProvider;
    assert connectedVehicleProvider != null;
    this.connectedVehicleProvider = connectedVehicleProvider;
    assert mileageProvider != null;
    this.mileageProvider = mileageProvider;
  }

  @Override
  public ViewHolderBuilder get() {  
    // All ten dependencies are resolved afresh on every call. Their position here must match the
    // module method's signature, which differs in type for each slot, so the compiler checks the
    // order.
    ViewHolderBuilder provided = module.provideViewHolderBuilder(carDataProvider.get(), bluetoothProvider.get(), tripDataProvider.get(), refuelDataProvider.get(), dongleLiveDataProvider.get(), errorProvider.get(), accountDataProvider.get(), fuelInformationProvider.get(), connectedVehicleProvider.get(), mileageProvider.get());
    // A @Provides method not marked @Nullable may not return null, so a null result is turned into
    // a NullPointerException at this point.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * A static entry point that does the same as the constructor.
   */
  public static Factory<ViewHolderBuilder> create(DashboardModule module, Provider<GarageVehicleProvider> carDataProvider, Provider<BluetoothProvider> bluetoothProvider, Provider<TripDataProvider> tripDataProvider, Provider<RefuelDataProvider> refuelDataProvider, Provider<DongleLiveDataProvider> dongleLiveDataProvider, Provider<ErrorProvider> errorProvider, Provider<AccountDataProvider> accountDataProvider, Provider<FuelInformationProvider> fuelInformationProvider, Provider<ConnectedVehicleProvider> connectedVehicleProvider, Provider<MileageProvider> mileageProvider) {  
    return new DashboardModule_ProvideViewHolderBuilderFactory(module, carDataProvider, bluetoothProvider, tripDataProvider, refuelDataProvider, dongleLiveDataProvider, errorProvider, accountDataProvider, fuelInformationProvider, connectedVehicleProvider, mileageProvider);
  }
}
