/*
 * Fills the three injected fields of the VIN entry activity from their providers, after the base
 * activity's members are injected. The static create builds the injector from the base injector
 * and the three providers. The constructor checks its arguments with asserts, which run only when
 * assertions are enabled.
 */
package de.velleren.connected.setup;

import dagger.MembersInjector;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.ManualVinStatusProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class ManualVinEntryActivity_MembersInjector implements MembersInjector<ManualVinEntryActivity> {
  /**
   * Injects the members declared on BaseActivity before this class adds its own.
   */
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<DongleLiveDataProvider> dongleLiveDataProvider;
  private final Provider<ConnectedVehicleProvider> connectedVehicleProvider;
  private final Provider<ManualVinStatusProvider> manualVinStatusProvider;

  public ManualVinEntryActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<DongleLiveDataProvider> dongleLiveDataProvider,
      Provider<ConnectedVehicleProvider> connectedVehicleProvider,
      Provider<ManualVinStatusProvider> manualVinStatusProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert dongleLiveDataProvider != null;
    this.dongleLiveDataProvider = dongleLiveDataProvider;
    assert connectedVehicleProvider != null;
    this.connectedVehicleProvider = connectedVehicleProvider;
    assert manualVinStatusProvider != null;
    this.manualVinStatusProvider = manualVinStatusProvider;
  }

  @Override
  public final void injectMembers(ManualVinEntryActivity instance) {
    if (instance == null) {
      // A null target fails at once rather than partway through injection.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base members come first, so each field the base declares is set before the three below.
    supertypeInjector.injectMembers(instance);
    // Each get() runs at every injection, so whether instances are shared depends on the
    // providers.
    instance.dongleLiveDataProvider = dongleLiveDataProvider.get();
    instance.connectedVehicleProvider = connectedVehicleProvider.get();
    instance.manualVinStatusProvider = manualVinStatusProvider.get();
  }

  public static MembersInjector<ManualVinEntryActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<DongleLiveDataProvider> dongleLiveDataProvider, Provider<ConnectedVehicleProvider> connectedVehicleProvider, Provider<ManualVinStatusProvider> manualVinStatusProvider) {  
      return new ManualVinEntryActivity_MembersInjector(supertypeInjector, dongleLiveDataProvider, connectedVehicleProvider, manualVinStatusProvider);
  }
}
