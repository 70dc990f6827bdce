/*
 * Fills ServicesDetailActivity's injected field. injectMembers rejects a null instance with
 * NullPointerException, runs the base activity injector, then sets dealershipDataProvider by
 * calling get() on its Provider for each injection. The constructor's null checks are asserts, so
 * they run only with assertions enabled. create is a static factory taking the same two arguments.
 */
package de.velleren.connected.servicebooking.activity;

import dagger.MembersInjector;

import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class ServicesDetailActivity_MembersInjector implements MembersInjector<ServicesDetailActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<DealershipDataProvider> dealershipDataProvider;

  public ServicesDetailActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<DealershipDataProvider> dealershipDataProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert dealershipDataProvider != null;
    this.dealershipDataProvider = dealershipDataProvider;
  }

  @Override
  public final void injectMembers(ServicesDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base injector runs first, so BaseActivity's members are set before this class's field is
    // filled.
    supertypeInjector.injectMembers(instance);
    instance.dealershipDataProvider = dealershipDataProvider.get();
  }

  public static MembersInjector<ServicesDetailActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<DealershipDataProvider> dealershipDataProvider) {  
      return new ServicesDetailActivity_MembersInjector(supertypeInjector, dealershipDataProvider);
  }
}
