/*
 * Dagger members injector for ActivationActivity that fills the injected fields of the base class
 * first and then assigns the account provider field from its Provider.
 */
package de.velleren.connected.login;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class ActivationActivity_MembersInjector implements MembersInjector<ActivationActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AccountDataProvider> accountDataProvider;

  public ActivationActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<AccountDataProvider> accountDataProvider) {  
    // These asserts only run when assertions are enabled; otherwise null arguments are stored
    // without a check.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  @Override
  public final void injectMembers(ActivationActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class fields are injected before this subclass's field.
    supertypeInjector.injectMembers(instance);
    // The provider is asked again on every injection, so whether instances are shared depends on
    // its binding.
    instance.accountDataProvider = accountDataProvider.get();
  }

  public static MembersInjector<ActivationActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<AccountDataProvider> accountDataProvider) {  
      return new ActivationActivity_MembersInjector(supertypeInjector, accountDataProvider);
  }
}
