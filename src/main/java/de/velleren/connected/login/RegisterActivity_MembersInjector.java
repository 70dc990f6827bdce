/*
 * Dagger members injector for RegisterActivity. injectMembers runs the BaseActivity injector on
 * the instance first, then sets accountDataProvider from its Provider, and create builds one from
 * the two dependencies.
 */
package de.velleren.connected.login;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class RegisterActivity_MembersInjector
    implements MembersInjector<RegisterActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AccountDataProvider> accountDataProvider;

  public RegisterActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  @Override
  public final void injectMembers(RegisterActivity instance) {
    // A null target fails at once with NullPointerException, before the supertype injector is
    // called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Direct field assignment works because the field is package-private and this class shares its
    // package.
    instance.accountDataProvider = accountDataProvider.get();
  }

  public static MembersInjector<RegisterActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider) {
    return new RegisterActivity_MembersInjector(supertypeInjector, accountDataProvider);
  }
}
