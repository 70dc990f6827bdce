/*
 * Fills the six @Inject fields of TriplogOverviewActivity from Dagger providers, after the
 * BaseActivity injector has filled the inherited fields. Each injectMembers call asks every
 * provider for a value again, so whether the activity shares an instance with other classes
 * depends on how each provider is scoped. Injection must happen before onCreate, because onCreate
 * reads syncManager, the data providers and the delegate.
 */
package de.velleren.connected.triplog.overview;

import dagger.MembersInjector;

import de.velleren.common.library.MapDataProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.SettingsStateProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.managers.SyncManager;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class TriplogOverviewActivity_MembersInjector implements MembersInjector<TriplogOverviewActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<MapDataProvider> mapDataProvider;
  private final Provider<TripDataProvider> tripDataProvider;
  private final Provider<RefuelDataProvider> refuelDataProvider;
  private final Provider<OverviewFiltersDelegate> mButtonDelegateProvider;
  private final Provider<SettingsStateProvider> settingsStateProvider;
  private final Provider<SyncManager> syncManagerProvider;

  public TriplogOverviewActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<MapDataProvider> mapDataProvider, Provider<TripDataProvider> tripDataProvider, Provider<RefuelDataProvider> refuelDataProvider, Provider<OverviewFiltersDelegate> mButtonDelegateProvider, Provider<SettingsStateProvider> settingsStateProvider, Provider<SyncManager> syncManagerProvider) {  
    // These asserts run only when assertions are enabled; without them a null provider is stored
    // here and fails with a NullPointerException on its first get().
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mapDataProvider != null;
    this.mapDataProvider = mapDataProvider;
    assert tripDataProvider != null;
    this.tripDataProvider = tripDataProvider;
    assert refuelDataProvider != null;
    this.refuelDataProvider = refuelDataProvider;
    assert mButtonDelegateProvider != null;
    this.mButtonDelegateProvider = mButtonDelegateProvider;
    assert settingsStateProvider != null;
    this.settingsStateProvider = settingsStateProvider;
    assert syncManagerProvider != null;
    this.syncManagerProvider = syncManagerProvider;
  }

  @Override
  public final void injectMembers(TriplogOverviewActivity instance) {
    // A null instance is rejected before any provider is called, so nothing is left half-injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype injector runs first, so the base fields are set before this class's fields.
    supertypeInjector.injectMembers(instance);
    instance.mapDataProvider = mapDataProvider.get();
    instance.tripDataProvider = tripDataProvider.get();
    instance.refuelDataProvider = refuelDataProvider.get();
    instance.mButtonDelegate = mButtonDelegateProvider.get();
    instance.settingsStateProvider = settingsStateProvider.get();
    instance.syncManager = syncManagerProvider.get();
  }

  /**
   * Static factory that forwards to the constructor with the providers in the same order.
   */
  public static MembersInjector<TriplogOverviewActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<MapDataProvider> mapDataProvider, Provider<TripDataProvider> tripDataProvider, Provider<RefuelDataProvider> refuelDataProvider, Provider<OverviewFiltersDelegate> mButtonDelegateProvider, Provider<SettingsStateProvider> settingsStateProvider, Provider<SyncManager> syncManagerProvider) {  
      return new TriplogOverviewActivity_MembersInjector(supertypeInjector, mapDataProvider, tripDataProvider, refuelDataProvider, mButtonDelegateProvider, settingsStateProvider, syncManagerProvider);
  }
}
