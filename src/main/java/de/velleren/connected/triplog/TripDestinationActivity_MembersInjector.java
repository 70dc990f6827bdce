/*
 * Fills the two injected fields of a TripDestinationActivity. The constructor or create only
 * stores the BaseActivity injector and two Providers. injectMembers rejects null, delegates to the
 * base injector, then assigns tripDataProvider and mMileageProvider from their Providers.
 */
package de.velleren.connected.triplog;

import dagger.MembersInjector;

import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class TripDestinationActivity_MembersInjector
        implements MembersInjector<TripDestinationActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<TripDataProvider> tripDataProvider;
  private final Provider<MileageProvider> mMileageProvider;
  
  public TripDestinationActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector, 
      Provider<TripDataProvider> tripDataProvider, 
      Provider<MileageProvider> mMileageProvider) {  
    // Asserts apply only when JVM assertions are enabled; otherwise a null is kept and fails at
    // injection time.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert tripDataProvider != null;
    this.tripDataProvider = tripDataProvider;
    assert mMileageProvider != null;
    this.mMileageProvider = mMileageProvider;
  }

  @Override
  public final void injectMembers(TripDestinationActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fields come first; mMileageProvider must be set before onCreate subscribes through it.
    supertypeInjector.injectMembers(instance);
    instance.tripDataProvider = tripDataProvider.get();
    instance.mMileageProvider = mMileageProvider.get();
  }

  public static MembersInjector<TripDestinationActivity> create(
      MembersInjector<BaseActivity> supertypeInjector, 
      Provider<TripDataProvider> tripDataProvider, 
      Provider<MileageProvider> mMileageProvider) {  
      // Equivalent to calling the constructor.
      return new TripDestinationActivity_MembersInjector(supertypeInjector, tripDataProvider, mMileageProvider);
  }
}
