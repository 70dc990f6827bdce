/*
 * Fills the injected fields of SplashScreenActivity for Dagger. It keeps the BaseActivity injector
 * and one Provider each for the account and trip data providers. injectMembers injects the base
 * class first and then assigns both fields from Provider.get(). They must be set before onCreate,
 * which uses both. create is a static factory with the constructor's arguments.
 */
package de.velleren.connected.splashscreen;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class SplashScreenActivity_MembersInjector
    implements MembersInjector<SplashScreenActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AccountDataProvider> accountDataProvider;
  private final Provider<TripDataProvider> tripDataProvider;

  public SplashScreenActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<TripDataProvider> tripDataProvider) {
    // Checked only when assertions are enabled; otherwise nulls are stored as given.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
    assert tripDataProvider != null;
    this.tripDataProvider = tripDataProvider;
  }

  @Override
  public final void injectMembers(SplashScreenActivity instance) {
    // Rejects a null target before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base injection comes first so inherited fields are ready before this class's fields are set.
    supertypeInjector.injectMembers(instance);
    instance.accountDataProvider = accountDataProvider.get();
    instance.tripDataProvider = tripDataProvider.get();
  }

  public static MembersInjector<SplashScreenActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<TripDataProvider> tripDataProvider) {
    return new SplashScreenActivity_MembersInjector(
        supertypeInjector, accountDataProvider, tripDataProvider);
  }
}
