/*
 * Fills SearchDealershipActivity's injected fields. The base activity's members are set first
 * through the supertype injector, then dealershipDataProvider and mapDataProvider, each read from
 * its Provider on every injectMembers call. create is a static factory over the constructor. The
 * constructor's asserts check arguments only when Java assertions are enabled, while a null
 * instance always fails with NullPointerException.
 */
package de.velleren.connected.servicebooking.activity;

import dagger.MembersInjector;

import de.velleren.common.library.MapDataProvider;
import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class SearchDealershipActivity_MembersInjector implements MembersInjector<SearchDealershipActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<DealershipDataProvider> dealershipDataProvider;
  private final Provider<MapDataProvider> mapDataProvider;

  public SearchDealershipActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<DealershipDataProvider> dealershipDataProvider, Provider<MapDataProvider> mapDataProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert dealershipDataProvider != null;
    this.dealershipDataProvider = dealershipDataProvider;
    assert mapDataProvider != null;
    this.mapDataProvider = mapDataProvider;
  }

  @Override
  public final void injectMembers(SearchDealershipActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members go first, so the subclass fields are set on an object whose base state is
    // already injected. Whether get() returns a shared or a new object depends on how each
    // provider is bound.
    supertypeInjector.injectMembers(instance);
    instance.dealershipDataProvider = dealershipDataProvider.get();
    instance.mapDataProvider = mapDataProvider.get();
  }

  public static MembersInjector<SearchDealershipActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<DealershipDataProvider> dealershipDataProvider, Provider<MapDataProvider> mapDataProvider) {  
      return new SearchDealershipActivity_MembersInjector(supertypeInjector, dealershipDataProvider, mapDataProvider);
  }
}
