/*
 * Dagger member injector for the favourite list activity. It first runs the BaseActivity injector,
 * then sets dealershipDataProvider from its provider. The constructor checks both arguments with
 * assertions, which only take effect when assertions are enabled.
 */
package de.velleren.connected.servicebooking.activity;

import dagger.MembersInjector;

import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class DealershipFavoriteListActivity_MembersInjector implements MembersInjector<DealershipFavoriteListActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<DealershipDataProvider> dealershipDataProvider;

  public DealershipFavoriteListActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<DealershipDataProvider> dealershipDataProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert dealershipDataProvider != null;
    this.dealershipDataProvider = dealershipDataProvider;
  }

  @Override
  public final void injectMembers(DealershipFavoriteListActivity instance) {  
    // A null activity fails here, before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class fields are injected before the subclass field.
    supertypeInjector.injectMembers(instance);
    // get is called on every injection, so whether activities share one instance depends on how
    // the provider is scoped.
    instance.dealershipDataProvider = dealershipDataProvider.get();
  }

  public static MembersInjector<DealershipFavoriteListActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<DealershipDataProvider> dealershipDataProvider) {    
    return new DealershipFavoriteListActivity_MembersInjector(supertypeInjector, dealershipDataProvider);
  }
}
