/*
 * Fills VehicleDetailsActivity's injected fields. The BaseActivity fields are injected first
 * through the supertype injector, then each field gets one value from its Provider. Each
 * injectMembers call asks every provider again, so whether instances are shared depends on how
 * each provider is bound.
 */
package de.velleren.connected.garage;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DocumentProvider;
import de.velleren.common.library.VehicleStatusProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class VehicleDetailsActivity_MembersInjector implements MembersInjector<VehicleDetailsActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ConnectedVehicleProvider> connectedVehicleProvider;
  private final Provider<VehicleStatusProvider> vehicleStatusProvider;
  private final Provider<VehicleDetailsParameters> parametersLayoutProvider;
  private final Provider<AccountDataProvider> accountDataProvider;
  private final Provider<DocumentProvider> documentDataProvider;

  /**
   * The asserts run only when assertions are enabled; otherwise null providers are accepted here
   * and fail later, on first use.
   */
  public VehicleDetailsActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<ConnectedVehicleProvider> connectedVehicleProvider, Provider<VehicleStatusProvider> vehicleStatusProvider, Provider<VehicleDetailsParameters> parametersLayoutProvider, Provider<AccountDataProvider> accountDataProvider, Provider<DocumentProvider> documentDataProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert connectedVehicleProvider != null;
    this.connectedVehicleProvider = connectedVehicleProvider;
    assert vehicleStatusProvider != null;
    this.vehicleStatusProvider = vehicleStatusProvider;
    assert parametersLayoutProvider != null;
    this.parametersLayoutProvider = parametersLayoutProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
    assert documentDataProvider != null;
    this.documentDataProvider = documentDataProvider;
  }

  @Override
  public final void injectMembers(VehicleDetailsActivity instance) {
    // A null target is rejected up front with a clear message instead of failing on the first
    // field.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are injected before this class's fields.
    supertypeInjector.injectMembers(instance);
    // get() runs on every injection; a fresh or shared instance depends on the provider's binding.
    instance.connectedVehicleProvider = connectedVehicleProvider.get();
    instance.vehicleStatusProvider = vehicleStatusProvider.get();
    instance.parametersLayout = parametersLayoutProvider.get();
    instance.accountDataProvider = accountDataProvider.get();
    instance.documentDataProvider = documentDataProvider.get();
  }

  /**
   * Static factory equivalent to the constructor, taking the same providers in the same order.
   */
  public static MembersInjector<VehicleDetailsActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<ConnectedVehicleProvider> connectedVehicleProvider, Provider<VehicleStatusProvider> vehicleStatusProvider, Provider<VehicleDetailsParameters> parametersLayoutProvider, Provider<AccountDataProvider> accountDataProvider, Provider<DocumentProvider> documentDataProvider) {  
      return new VehicleDetailsActivity_MembersInjector(supertypeInjector, connectedVehicleProvider, vehicleStatusProvider, parametersLayoutProvider, accountDataProvider, documentDataProvider);
  }
}
