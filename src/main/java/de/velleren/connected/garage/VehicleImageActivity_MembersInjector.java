/*
 * Fills VehicleImageActivity's two provider fields after running the injector for BaseActivity, so
 * base members are set first. Each injectMembers call reads a fresh value from each Provider, and
 * create is the factory for this injector.
 */
package de.velleren.connected.garage;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.DocumentProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class VehicleImageActivity_MembersInjector implements MembersInjector<VehicleImageActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<DocumentProvider> documentDataProvider;
  private final Provider<AccountDataProvider> accountDataProvider;
  
  public VehicleImageActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<DocumentProvider> documentDataProvider, Provider<AccountDataProvider> accountDataProvider) {    
    // assert statements run only when assertions are enabled; otherwise a null provider is kept
    // and fails only when injectMembers calls get on it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert documentDataProvider != null;
    this.documentDataProvider = documentDataProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  @Override
  public final void injectMembers(VehicleImageActivity instance) {
    // Rejects a null target with an explicit message before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first so the BaseActivity fields are set before this class's fields.
    supertypeInjector.injectMembers(instance);
    instance.documentDataProvider = documentDataProvider.get();
    instance.accountDataProvider = accountDataProvider.get();
  }

  /**
   * create just calls the constructor, which takes the same three arguments in the same order.
   */
  public static MembersInjector<VehicleImageActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<DocumentProvider> documentDataProvider, Provider<AccountDataProvider> accountDataProvider) {  
    return new VehicleImageActivity_MembersInjector(supertypeInjector, documentDataProvider, accountDataProvider);
  }
}
