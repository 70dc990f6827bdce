/*
 * Builds a ProvidersContainer by resolving six provider dependencies and passing them to
 * LibraryModule.getProvidersContainer, rejecting a null result. Each dependency is held as a
 * javax.inject.Provider, so it is resolved when get runs rather than when the factory is created.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

import de.velleren.common.library.tools.ProvidersContainer;

import javax.inject.Provider;

public final class LibraryModule_ProvideContainerFactory implements Factory<ProvidersContainer> {
  private final LibraryModule module;
  /**
   * The six Provider fields follow the order of the module method's parameters, and get resolves
   * them in exactly that order.
   */
  private final Provider<GarageVehicleProvider> garageVehicleProvider;
  private final Provider<ConnectedVehicleProvider> connectedVehicleProvider;
  private final Provider<ErrorProvider> errorProvider;
  private final Provider<TripDataProvider> tripDataProvider;
  private final Provider<RefuelDataProvider> refuelDataProvider;
  private final Provider<CostProvider> costProvider;

  /**
   * Private; create is the only entry point. Each assert guards one argument only when assertions
   * are enabled. Otherwise a null slips through and fails later inside get.
   */
  private LibraryModule_ProvideContainerFactory(LibraryModule module, Provider<GarageVehicleProvider> garageVehicleProvider, Provider<ConnectedVehicleProvider> connectedVehicleProvider, Provider<ErrorProvider> errorProvider, Provider<TripDataProvider> tripDataProvider, Provider<RefuelDataProvider> refuelDataProvider, Provider<CostProvider> costProvider) {  
    assert module != null;
    this.module = module;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
    assert connectedVehicleProvider != null;
    this.connectedVehicleProvider = connectedVehicleProvider;
    assert errorProvider != null;
    this.errorProvider = errorProvider;
    assert tripDataProvider != null;
    this.tripDataProvider = tripDataProvider;
    assert refuelDataProvider != null;
    this.refuelDataProvider = refuelDataProvider;
    assert costProvider != null;
    this.costProvider = costProvider;
  }

  /**
   * Every call resolves all six providers anew and yields a new ProvidersContainer. Whether the
   * objects inside are shared depends on each Provider. For example, trip, refuel and cost are new
   * objects when LibraryModule supplies them.
   */
  @Override
  public ProvidersContainer get() {  
    ProvidersContainer provided = module.getProvidersContainer(garageVehicleProvider.get(), connectedVehicleProvider.get(), errorProvider.get(), tripDataProvider.get(), refuelDataProvider.get(), costProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ProvidersContainer> create(LibraryModule module, Provider<GarageVehicleProvider> garageVehicleProvider, Provider<ConnectedVehicleProvider> connectedVehicleProvider, Provider<ErrorProvider> errorProvider, Provider<TripDataProvider> tripDataProvider, Provider<RefuelDataProvider> refuelDataProvider, Provider<CostProvider> costProvider) {
    return new LibraryModule_ProvideContainerFactory(module, garageVehicleProvider, connectedVehicleProvider, errorProvider, tripDataProvider, refuelDataProvider, costProvider);
  }
}
