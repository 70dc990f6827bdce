/*
 * Assigns the mileageProvider field of a DongleLiveDataProvider from a MileageProvider source. The
 * source is asked once for each injectMembers call.
 */
package de.velleren.common.library;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DongleLiveDataProvider_MembersInjector implements MembersInjector<DongleLiveDataProvider> {  
  private final Provider<MileageProvider> mileageProviderSource;

  public DongleLiveDataProvider_MembersInjector(Provider<MileageProvider> mileageProviderSource) {    
    assert mileageProviderSource != null;
    this.mileageProviderSource = mileageProviderSource;
  }

  @Override
  public final void injectMembers(DongleLiveDataProvider instance) {    
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct field assignment works because the field is package-visible in the same package. Each
    // call to get() here asks the MileageComponent anew.
    instance.mileageProvider = mileageProviderSource.get();
  }

  public static MembersInjector<DongleLiveDataProvider> create(Provider<MileageProvider> mileageProviderSource) {    
    return new DongleLiveDataProvider_MembersInjector(mileageProviderSource);
}
}
