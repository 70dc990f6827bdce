/*
 * Dagger members injector for ForgottenPasswordActivity, with the same shape as the EULA screen's
 * injector. It runs the BaseActivity injection first and then assigns accountDataProvider from the
 * provider given to its constructor or create.
 */
package de.velleren.connected.login;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class ForgottenPasswordActivity_MembersInjector implements MembersInjector<ForgottenPasswordActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AccountDataProvider> accountDataProvider;

  /**
   * The asserts guard against null only when assertions are enabled.
   */
  public ForgottenPasswordActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<AccountDataProvider> accountDataProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  @Override
  public final void injectMembers(ForgottenPasswordActivity instance) {
    // A null activity fails immediately with NullPointerException, before the supertype injector
    // is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Calls get on each injection; instance sharing depends on the provider's scope.
    instance.accountDataProvider = accountDataProvider.get();
  }

  public static MembersInjector<ForgottenPasswordActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<AccountDataProvider> accountDataProvider) {  
      return new ForgottenPasswordActivity_MembersInjector(supertypeInjector, accountDataProvider);
  }
}
