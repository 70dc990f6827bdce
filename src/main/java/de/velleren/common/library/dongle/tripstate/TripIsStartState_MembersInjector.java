/*
 * Fills the injected fields of a TripIsStartState: the parent-class injector runs first, then the
 * mileage manager field is set from its provider. The static create factory takes the same two
 * dependencies as the constructor.
 */
package de.velleren.common.library.dongle.tripstate;

import dagger.MembersInjector;

import de.velleren.common.library.managers.mileage.MileageManager;

import javax.inject.Provider;

public final class TripIsStartState_MembersInjector implements MembersInjector<TripIsStartState> {
  private final MembersInjector<IManageTripInsideState> supertypeInjector;
  private final Provider<MileageManager> mMileageManagerProvider;

  public TripIsStartState_MembersInjector(
      MembersInjector<IManageTripInsideState> supertypeInjector,
      Provider<MileageManager> mMileageManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mMileageManagerProvider != null;
    this.mMileageManagerProvider = mMileageManagerProvider;
  }

  @Override
  public final void injectMembers(TripIsStartState instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are injected before the subclass field, so inherited members are already set
    // when mMileageManager is assigned.
    supertypeInjector.injectMembers(instance);
    // The provider is asked on every injection, so whether states share one MileageManager depends
    // on the provider's scope.
    instance.mMileageManager = mMileageManagerProvider.get();
  }

  public static MembersInjector<TripIsStartState> create(
      MembersInjector<IManageTripInsideState> supertypeInjector,
      Provider<MileageManager> mMileageManagerProvider) {
    return new TripIsStartState_MembersInjector(supertypeInjector, mMileageManagerProvider);
  }
}
