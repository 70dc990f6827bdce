/*
 * Dagger members injector for TriplogManager: the BaseManager supertype injector runs first, then
 * mMileageManager is filled from its provider, so base fields are set before the subclass field.
 */
package de.velleren.common.library.managers;

import dagger.MembersInjector;

import de.velleren.common.library.managers.mileage.MileageManager;

import javax.inject.Provider;

public final class TriplogManager_MembersInjector implements MembersInjector<TriplogManager> {
  private final MembersInjector<BaseManager> supertypeInjector;
  private final Provider<MileageManager> mMileageManagerProvider;

  public TriplogManager_MembersInjector(
      MembersInjector<BaseManager> supertypeInjector,
      Provider<MileageManager> mMileageManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mMileageManagerProvider != null;
    this.mMileageManagerProvider = mMileageManagerProvider;
  }

  @Override
  public final void injectMembers(TriplogManager instance) {
    // Null is rejected at once with a NullPointerException, before any injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get() is called once per injected instance; whether each instance gets a shared object
    // depends on the provider's binding.
    instance.mMileageManager = mMileageManagerProvider.get();
  }

  public static MembersInjector<TriplogManager> create(
      MembersInjector<BaseManager> supertypeInjector,
      Provider<MileageManager> mMileageManagerProvider) {
    return new TriplogManager_MembersInjector(supertypeInjector, mMileageManagerProvider);
  }
}
