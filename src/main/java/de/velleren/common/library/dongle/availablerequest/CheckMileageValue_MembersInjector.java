/*
 * Dagger members injector that sets CheckMileageValue.mMileageManager from a provider;
 * DaggerCheckMileageComponent creates it and runs injectMembers from its inject method.
 */
package de.velleren.common.library.dongle.availablerequest;

import dagger.MembersInjector;

import de.velleren.common.library.managers.mileage.MileageManager;

import javax.inject.Provider;

public final class CheckMileageValue_MembersInjector implements MembersInjector<CheckMileageValue> {
  private final Provider<MileageManager> mMileageManagerProvider;

  public CheckMileageValue_MembersInjector(Provider<MileageManager> mMileageManagerProvider) {  
    assert mMileageManagerProvider != null;
    this.mMileageManagerProvider = mMileageManagerProvider;
  }

  @Override
  public final void injectMembers(CheckMileageValue instance) {  
    // A null target is rejected before the provider is asked, so no MileageManager is fetched for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on each injection; whether it returns a shared instance depends on the
    // provider.
    instance.mMileageManager = mMileageManagerProvider.get();
  }

  public static MembersInjector<CheckMileageValue> create(Provider<MileageManager> mMileageManagerProvider) {    return new CheckMileageValue_MembersInjector(mMileageManagerProvider);
  }
}
