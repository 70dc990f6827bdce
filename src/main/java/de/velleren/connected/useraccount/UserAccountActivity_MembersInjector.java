/*
 * Fills the injectable fields of UserAccountActivity. injectMembers rejects a null instance, lets
 * the BaseActivity injector fill inherited fields first, then sets accountDataProvider by calling
 * get on its provider for every injection. create is a static factory around the constructor.
 */
package de.velleren.connected.useraccount;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class UserAccountActivity_MembersInjector implements MembersInjector<UserAccountActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AccountDataProvider> accountDataProvider;

  public UserAccountActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<AccountDataProvider> accountDataProvider) {  
    // These asserts run only with assertions enabled, so otherwise null arguments are stored
    // unchecked.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  @Override
  public final void injectMembers(UserAccountActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);  
    instance.accountDataProvider = accountDataProvider.get();
  }

  public static MembersInjector<UserAccountActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<AccountDataProvider> accountDataProvider) {  
      return new UserAccountActivity_MembersInjector(supertypeInjector, accountDataProvider);
  }
}
