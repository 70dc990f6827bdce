/*
 * Sets ManageTripBaseState.mMileageManager from a provider, asking that provider again on each
 * injectMembers call. The field is package-visible, so it can be written from here. Null instances
 * are rejected, and create is the factory the component uses with its shared provider.
 */
package de.velleren.common.library.dongle.tripstate;

import dagger.MembersInjector;

import de.velleren.common.library.managers.mileage.MileageManager;

import javax.inject.Provider;

public final class ManageTripBaseState_MembersInjector implements MembersInjector<ManageTripBaseState> {
  private final Provider<MileageManager> mMileageManagerProvider;

  public ManageTripBaseState_MembersInjector(Provider<MileageManager> mMileageManagerProvider) {
    // Checked only when assertions are enabled.
    assert mMileageManagerProvider != null;
    this.mMileageManagerProvider = mMileageManagerProvider;
  }

  @Override
  public final void injectMembers(ManageTripBaseState instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMileageManager = mMileageManagerProvider.get();
  }

  public static MembersInjector<ManageTripBaseState> create(Provider<MileageManager> mMileageManagerProvider) {
    return new ManageTripBaseState_MembersInjector(mMileageManagerProvider);
  }
}
