/*
 * Supplies EulaAndPersonalDataActivity's injected field for Dagger. injectMembers first runs the
 * BaseActivity injector and then assigns accountDataProvider from its provider. The injector must
 * run before the activity uses that field.
 */
package de.velleren.connected.login;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class EulaAndPersonalDataActivity_MembersInjector implements MembersInjector<EulaAndPersonalDataActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AccountDataProvider> accountDataProvider;

  /**
   * The asserts only check for null when the JVM runs with assertions enabled; otherwise null
   * arguments are stored as given.
   */
  public EulaAndPersonalDataActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<AccountDataProvider> accountDataProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  @Override
  public final void injectMembers(EulaAndPersonalDataActivity instance) {
    // Rejects a null target with an explicit NullPointerException before any injection takes
    // place.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is queried on every injection, so whether activities share one instance depends
    // on how the provider is scoped.
    instance.accountDataProvider = accountDataProvider.get();
  }

  /**
   * Static factory with the same arguments as the constructor.
   */
  public static MembersInjector<EulaAndPersonalDataActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<AccountDataProvider> accountDataProvider) {  
      return new EulaAndPersonalDataActivity_MembersInjector(supertypeInjector, accountDataProvider);
  }
}
