/*
 * Dagger members injector that fills LoginActivity's five @Inject fields from providers after the
 * BaseActivity injector has run. The providers are captured once, through the constructor or the
 * static create factory. Each injectMembers call asks every provider again, so whether instances
 * are shared across activities depends on the providers' scopes.
 */
package de.velleren.connected.login;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.CostProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.SettingsStateProvider;
import de.velleren.common.library.managers.SyncManager;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector
    implements MembersInjector<LoginActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AccountDataProvider> accountDataProvider;
  private final Provider<SyncManager> syncManagerProvider;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;
  private final Provider<SettingsStateProvider> settingsStateProvider;
  private final Provider<CostProvider> mCostProvider;

  public LoginActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<GarageVehicleProvider> garageVehicleProvider,
      Provider<SettingsStateProvider> settingsStateProvider,
      Provider<CostProvider> mCostProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null provider shows up later
    // as a NullPointerException inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;  
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;  
    assert syncManagerProvider != null;
    this.syncManagerProvider = syncManagerProvider;  
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;  
    assert settingsStateProvider != null;
    this.settingsStateProvider = settingsStateProvider;  
    assert mCostProvider != null;
    this.mCostProvider = mCostProvider;
  }

  @Override
  public final void injectMembers(LoginActivity instance) {  
    // Fails fast with a clear message instead of calling the base injector with null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are set first, so they are ready before the subclass fields are assigned.
    supertypeInjector.injectMembers(instance);
    // Each field is assigned whatever its provider returns now; a new injection call can yield
    // different instances.
    instance.accountDataProvider = accountDataProvider.get();
    instance.syncManager = syncManagerProvider.get();
    instance.garageVehicleProvider = garageVehicleProvider.get();
    instance.settingsStateProvider = settingsStateProvider.get();
    instance.mCostProvider = mCostProvider.get();
  }

  /**
   * Static factory with the same parameter order as the constructor, returning the injector typed
   * as the MembersInjector interface.
   */
  public static MembersInjector<LoginActivity> create(MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<GarageVehicleProvider> garageVehicleProvider,
      Provider<SettingsStateProvider> settingsStateProvider,
      Provider<CostProvider> mCostProvider) {  
    return new LoginActivity_MembersInjector(supertypeInjector, accountDataProvider, syncManagerProvider, garageVehicleProvider, settingsStateProvider, mCostProvider);
  }
}
