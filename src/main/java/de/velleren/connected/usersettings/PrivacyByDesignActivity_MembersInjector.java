/*
 * Supplies the account data provider to a PrivacyByDesignActivity through Dagger. create builds
 * the injector, and the constructor asserts its arguments only when Java assertions are enabled.
 * injectMembers rejects a null target, runs the BaseActivity injector first, then assigns a value
 * fetched from the provider on each call.
 */
package de.velleren.connected.usersettings;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class PrivacyByDesignActivity_MembersInjector implements MembersInjector<PrivacyByDesignActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;

  private final Provider<AccountDataProvider> accountDataProvider;

  public PrivacyByDesignActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  @Override
  public final void injectMembers(PrivacyByDesignActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.accountDataProvider = accountDataProvider.get();
  }

  public static MembersInjector<PrivacyByDesignActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider) {
    return new PrivacyByDesignActivity_MembersInjector(supertypeInjector, accountDataProvider);
  }
}
