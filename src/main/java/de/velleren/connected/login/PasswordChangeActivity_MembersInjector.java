/*
 * Dagger members injector for PasswordChangeActivity. injectMembers first runs the BaseActivity
 * injector on the instance, then assigns accountDataProvider from its Provider, and create is the
 * static factory for it.
 */
package de.velleren.connected.login;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class PasswordChangeActivity_MembersInjector
    implements MembersInjector<PasswordChangeActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AccountDataProvider> accountDataProvider;

  public PasswordChangeActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  @Override
  public final void injectMembers(PasswordChangeActivity instance) {
    // A null target is rejected with NullPointerException before any supertype injection happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Provider.get() is called on each injection, so each activity instance gets whatever the
    // provider returns at that moment.
    instance.accountDataProvider = accountDataProvider.get();
  }

  public static MembersInjector<PasswordChangeActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider) {
    return new PasswordChangeActivity_MembersInjector(supertypeInjector, accountDataProvider);
  }
}
