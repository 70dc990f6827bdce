/*
 * Fills the activity's injected fields. The static create builds an injector from a base-class
 * injector and two providers. injectMembers first lets the base injector fill BaseActivity's
 * members, then sets mapDataProvider and settingsStateProvider from a fresh get on each provider.
 */
package de.velleren.connected.breakdownassist;

import dagger.MembersInjector;

import de.velleren.common.library.MapDataProvider;
import de.velleren.common.library.SettingsStateProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class BreakdownAssistActivity_MembersInjector
    implements MembersInjector<BreakdownAssistActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<MapDataProvider> mapDataProvider;
  private final Provider<SettingsStateProvider> settingsStateProvider;

  public BreakdownAssistActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<MapDataProvider> mapDataProvider,
      Provider<SettingsStateProvider> settingsStateProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null argument is
    // stored as it is.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mapDataProvider != null;
    this.mapDataProvider = mapDataProvider;
    assert settingsStateProvider != null;
    this.settingsStateProvider = settingsStateProvider;
  }

  @Override
  public final void injectMembers(BreakdownAssistActivity instance) {
    // A null activity is rejected before any injector is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members come first, so the subclass fields are set on an instance whose inherited
    // fields are already filled.
    supertypeInjector.injectMembers(instance);
    instance.mapDataProvider = mapDataProvider.get();
    instance.settingsStateProvider = settingsStateProvider.get();
  }

  public static MembersInjector<BreakdownAssistActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<MapDataProvider> mapDataProvider,
      Provider<SettingsStateProvider> settingsStateProvider) {
    return new BreakdownAssistActivity_MembersInjector(
        supertypeInjector, mapDataProvider, settingsStateProvider);
  }
}
