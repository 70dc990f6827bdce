/*
 * Dagger members injector for ChangeEmailActivity. injectMembers first runs the BaseActivity
 * injector on the instance, then calls get on the account provider once and stores the result in
 * the activity's accountDataProvider field. create only wraps the constructor.
 */
package de.velleren.connected.useraccount;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class ChangeEmailActivity_MembersInjector implements MembersInjector<ChangeEmailActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AccountDataProvider> accountDataProvider;

  public ChangeEmailActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null argument
    // surfaces later, at injection time.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  @Override
  public final void injectMembers(ChangeEmailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class members are injected first, so the subclass field is set last.
    supertypeInjector.injectMembers(instance);
    instance.accountDataProvider = accountDataProvider.get();
  }

  public static MembersInjector<ChangeEmailActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider) {
      return new ChangeEmailActivity_MembersInjector(
        supertypeInjector, accountDataProvider);
  }
}
