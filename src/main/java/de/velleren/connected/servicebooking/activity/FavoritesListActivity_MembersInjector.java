/*
 * Dagger members injector that fills FavoritesListActivity's dealershipDataProvider after
 * delegating BaseActivity's members to the supertype injector.
 */
package de.velleren.connected.servicebooking.activity;

import dagger.MembersInjector;

import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class FavoritesListActivity_MembersInjector implements MembersInjector<FavoritesListActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<DealershipDataProvider> dealershipDataProvider;

  public FavoritesListActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<DealershipDataProvider> dealershipDataProvider) {  
    // These assertions check the constructor arguments only when the VM runs with assertions
    // enabled; otherwise null is stored unchecked.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert dealershipDataProvider != null;
    this.dealershipDataProvider = dealershipDataProvider;
  }

  @Override
  public final void injectMembers(FavoritesListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass's fields are filled first. Provider.get() is called on each injection, so
    // each activity gets whatever instance the binding's scope yields.
    supertypeInjector.injectMembers(instance);
    instance.dealershipDataProvider = dealershipDataProvider.get();
  }

  public static MembersInjector<FavoritesListActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<DealershipDataProvider> dealershipDataProvider) {  
      return new FavoritesListActivity_MembersInjector(supertypeInjector, dealershipDataProvider);
  }
}
