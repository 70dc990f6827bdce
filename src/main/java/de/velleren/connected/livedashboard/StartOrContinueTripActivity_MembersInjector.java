/*
 * Fills a StartOrContinueTripActivity's injected fields. Base activity members are injected first
 * through the supertype injector, then accountDataProvider is set from its provider, which is read
 * once per injectMembers call. create just calls the constructor. Both dependencies are checked
 * only by asserts, which run only when assertions are enabled.
 */
package de.velleren.connected.livedashboard;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class StartOrContinueTripActivity_MembersInjector implements MembersInjector<StartOrContinueTripActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AccountDataProvider> accountDataProvider;

  public StartOrContinueTripActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<AccountDataProvider> accountDataProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;  
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;  
  }

  @Override
  public final void injectMembers(StartOrContinueTripActivity instance) {  
    // A null instance throws NullPointerException instead of being silently skipped.
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");  
    }  
    supertypeInjector.injectMembers(instance);  
    // Runs after the supertype injection, so values set by the base injector are never overwritten
    // here.
    instance.accountDataProvider = accountDataProvider.get();  
  }  

  public static MembersInjector<StartOrContinueTripActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<AccountDataProvider> accountDataProvider) {  
    return new StartOrContinueTripActivity_MembersInjector(supertypeInjector, accountDataProvider);  
  }
}
