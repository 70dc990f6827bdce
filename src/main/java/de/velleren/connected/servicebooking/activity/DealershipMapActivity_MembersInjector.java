/*
 * Dagger member injector for the map activity. It runs the BaseActivity injector first, then sets
 * mapDataProvider from its provider. The constructor checks both arguments with assertions, which
 * only apply when assertions are enabled.
 */
package de.velleren.connected.servicebooking.activity;

import dagger.MembersInjector;

import de.velleren.common.library.MapDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class DealershipMapActivity_MembersInjector implements MembersInjector<DealershipMapActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<MapDataProvider> mapDataProvider;

  public DealershipMapActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<MapDataProvider> mapDataProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mapDataProvider != null;
    this.mapDataProvider = mapDataProvider;
  }

  @Override
  public final void injectMembers(DealershipMapActivity instance) {  
    // A null activity fails here, before the base injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // A provider get happens on each injection; instance sharing depends on the provider's scope.
    instance.mapDataProvider = mapDataProvider.get();
  }

  public static MembersInjector<DealershipMapActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<MapDataProvider> mapDataProvider) {    
    return new DealershipMapActivity_MembersInjector(supertypeInjector, mapDataProvider);
  }
}
