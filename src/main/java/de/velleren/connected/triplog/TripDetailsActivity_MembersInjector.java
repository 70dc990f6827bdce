/*
 * Fills the four injected fields of a TripDetailsActivity. Construction, directly or through
 * create, just stores a BaseActivity injector and four Providers. Each injectMembers call rejects
 * a null activity, runs the base injector, and then assigns the map, trip, settings and garage
 * vehicle fields from their Providers in that order.
 */
package de.velleren.connected.triplog;

import dagger.MembersInjector;

import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MapDataProvider;
import de.velleren.common.library.SettingsStateProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class TripDetailsActivity_MembersInjector
        implements MembersInjector<TripDetailsActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<MapDataProvider> mapDataProvider;
  private final Provider<TripDataProvider> tripDataProvider;
  private final Provider<SettingsStateProvider> settingsStateProvider;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;
  
  public TripDetailsActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector, 
      Provider<MapDataProvider> mapDataProvider, 
      Provider<TripDataProvider> tripDataProvider, 
      Provider<SettingsStateProvider> settingsStateProvider, 
      Provider<GarageVehicleProvider> garageVehicleProvider) {  
    // These null checks only run with JVM assertions enabled; without them a null Provider
    // surfaces later as a failure inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mapDataProvider != null;
    this.mapDataProvider = mapDataProvider;
    assert tripDataProvider != null;
    this.tripDataProvider = tripDataProvider;
    assert settingsStateProvider != null;
    this.settingsStateProvider = settingsStateProvider;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
  }

  @Override
  public final void injectMembers(TripDetailsActivity instance) {
    // Fails before any field is written, so a null argument leaves nothing partly injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class is injected first, so BaseActivity's members are ready alongside these four
    // fields when this call returns.
    supertypeInjector.injectMembers(instance);
    // get() is invoked once per field on every injection; sharing of the returned objects depends
    // on each Provider's binding.
    instance.mapDataProvider = mapDataProvider.get();
    instance.tripDataProvider = tripDataProvider.get();
    instance.settingsStateProvider = settingsStateProvider.get();
    instance.garageVehicleProvider = garageVehicleProvider.get();
  }

  public static MembersInjector<TripDetailsActivity> create(
      MembersInjector<BaseActivity> supertypeInjector, 
      Provider<MapDataProvider> mapDataProvider, 
      Provider<TripDataProvider> tripDataProvider, 
      Provider<SettingsStateProvider> settingsStateProvider, 
      Provider<GarageVehicleProvider> garageVehicleProvider) {  
      // The argument order matches the constructor; create is only a static entry point to it.
      return new TripDetailsActivity_MembersInjector(supertypeInjector, mapDataProvider, tripDataProvider, settingsStateProvider, garageVehicleProvider);
  }
}
