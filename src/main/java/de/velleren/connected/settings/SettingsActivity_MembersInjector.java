/*
 * Dagger member injector for SettingsActivity: it runs the BaseActivity injector, then sets the
 * account provider and sync manager fields from their providers. create is the factory that
 * supplies all three dependencies.
 */
package de.velleren.connected.settings;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.managers.SyncManager;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AccountDataProvider> accountDataProvider;
  private final Provider<SyncManager> syncManagerProvider;

  public SettingsActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<SyncManager> syncManagerProvider) {
    // These null checks run only when assertions are enabled in the JVM.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
    assert syncManagerProvider != null;
    this.syncManagerProvider = syncManagerProvider;
  }

  @Override
  public final void injectMembers(SettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base fields are injected first, then this class's fields.
    supertypeInjector.injectMembers(instance);
    // get() is called on each injection, so whether instances are shared depends on the provider's
    // scope.
    instance.accountDataProvider = accountDataProvider.get();
    instance.syncManager = syncManagerProvider.get();
  }

  public static MembersInjector<SettingsActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<SyncManager> syncManagerProvider) {
    return new SettingsActivity_MembersInjector(
        supertypeInjector, accountDataProvider, syncManagerProvider);
  }
}
