/*
 * Dagger members injector for DealershipProfileActivity: it runs BaseActivity's injections and
 * then sets dealershipDataProvider from its Provider.
 */
package de.velleren.connected.servicebooking.activity;

import dagger.MembersInjector;

import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class DealershipProfileActivity_MembersInjector implements MembersInjector<DealershipProfileActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<DealershipDataProvider> dealershipDataProvider;

  public DealershipProfileActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<DealershipDataProvider> dealershipDataProvider) {  
    // Assertions run only when they are enabled in the VM, so normally a null argument is stored
    // unchecked and fails later, on use.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert dealershipDataProvider != null;
    this.dealershipDataProvider = dealershipDataProvider;
  }

  @Override
  public final void injectMembers(DealershipProfileActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first, so inherited dependencies exist before the activity's
    // own field is set. The provider is asked anew on each call, so whether activities share one
    // DealershipDataProvider depends on that binding's scope.
    supertypeInjector.injectMembers(instance);
    instance.dealershipDataProvider = dealershipDataProvider.get();
  }

  public static MembersInjector<DealershipProfileActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<DealershipDataProvider> dealershipDataProvider) {  
      return new DealershipProfileActivity_MembersInjector(supertypeInjector, dealershipDataProvider);
  }
}
