/*
 * Dagger members injector for ChangeForgottenPasswordActivity; injectMembers rejects a null
 * target, runs the BaseActivity injector, then sets the public accountDataProvider field from the
 * stored Provider.
 */
package de.velleren.connected.login;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class ChangeForgottenPasswordActivity_MembersInjector implements MembersInjector<ChangeForgottenPasswordActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AccountDataProvider> accountDataProvider;

  public ChangeForgottenPasswordActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<AccountDataProvider> accountDataProvider) {  
    // Null checks here depend on assertions being enabled at runtime.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  @Override
  public final void injectMembers(ChangeForgottenPasswordActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype injection must happen first so base class dependencies exist before this
    // class's field is set.
    supertypeInjector.injectMembers(instance);
    instance.accountDataProvider = accountDataProvider.get();
  }

  /**
   * Static factory that builds the injector from the base class injector and the provider.
   */
  public static MembersInjector<ChangeForgottenPasswordActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<AccountDataProvider> accountDataProvider) {  
      return new ChangeForgottenPasswordActivity_MembersInjector(supertypeInjector, accountDataProvider);
  }
}
