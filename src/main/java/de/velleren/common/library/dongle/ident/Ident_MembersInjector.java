/*
 * Sets Ident's mileage provider field from a Provider, taking one value from it on each
 * injectMembers call. DaggerIdentComponent creates this injector through create and calls it from
 * inject.
 */
package de.velleren.common.library.dongle.ident;

import dagger.MembersInjector;

import de.velleren.common.library.MileageProvider;

import javax.inject.Provider;

public final class Ident_MembersInjector implements MembersInjector<Ident> {
  private final Provider<MileageProvider> mMileageProvider;

  public Ident_MembersInjector(Provider<MileageProvider> mMileageProvider) {
    assert mMileageProvider != null;
    this.mMileageProvider = mMileageProvider;
  }

  @Override
  public final void injectMembers(Ident instance) {
    // A null target is rejected with a NullPointerException before the provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMileageProvider = mMileageProvider.get();
  }

  public static MembersInjector<Ident> create(Provider<MileageProvider> mMileageProvider) {
    return new Ident_MembersInjector(mMileageProvider);
  }
}
