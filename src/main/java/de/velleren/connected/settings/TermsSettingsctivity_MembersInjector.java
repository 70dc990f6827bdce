/*
 * Fills a TermsSettingsctivity's injectable fields. injectMembers runs the BaseActivity injector
 * on the same instance before setting accountDataProvider, so the inherited fields are filled
 * before the subclass's own.
 */
package de.velleren.connected.settings;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class TermsSettingsctivity_MembersInjector implements MembersInjector<TermsSettingsctivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AccountDataProvider> accountDataProvider;

  public TermsSettingsctivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider) {  
    // These asserts only check when the JVM runs with assertions enabled; otherwise a null
    // argument is stored and fails later in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  @Override
  public final void injectMembers(TermsSettingsctivity instance) {
    // A null instance is rejected before either injector touches it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get() runs on each injection, so each activity gets whatever the provider returns at that
    // moment.
    instance.accountDataProvider = accountDataProvider.get();
  }

  public static MembersInjector<TermsSettingsctivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider) {  
      return new TermsSettingsctivity_MembersInjector(supertypeInjector, accountDataProvider);
  }
}
