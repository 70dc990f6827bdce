/*
 * Fills MapActivity's injected field. Base-class members are injected first through the supertype
 * injector, then mapDataProvider is taken from its Provider on each call. create is a static
 * factory over the constructor.
 */
package de.velleren.connected.triplog;

import dagger.MembersInjector;

import de.velleren.common.library.MapDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class MapActivity_MembersInjector implements MembersInjector<MapActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<MapDataProvider> mapDataProvider;

  public MapActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<MapDataProvider> mapDataProvider) {
    // These asserts only run when Java assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mapDataProvider != null;
    this.mapDataProvider = mapDataProvider;
  }

  @Override
  public final void injectMembers(MapActivity instance) {
    // A null target is rejected before any injection happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mapDataProvider = mapDataProvider.get();
  }

  public static MembersInjector<MapActivity> create(MembersInjector<BaseActivity> supertypeInjector,
      Provider<MapDataProvider> mapDataProvider) {  
      return new MapActivity_MembersInjector(supertypeInjector, mapDataProvider);
  }
}
