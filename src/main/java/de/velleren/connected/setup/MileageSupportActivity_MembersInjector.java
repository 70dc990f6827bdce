/*
 * Fills the three injected dependency fields of a MileageSupportActivity from Dagger providers.
 * The BaseActivity injector first fills the inherited members. Each field is set from its own
 * provider.get() call on every injection, so whether instances are shared depends on how each
 * provider is scoped. create is a static shortcut for the constructor with the same four
 * arguments.
 */
package de.velleren.connected.setup;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class MileageSupportActivity_MembersInjector
    implements MembersInjector<MileageSupportActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AccountDataProvider> accountDataProvider;
  private final Provider<DongleLiveDataProvider> dongleLiveDataProvider;
  private final Provider<MileageProvider> mMileageProvider;

  public MileageSupportActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<DongleLiveDataProvider> dongleLiveDataProvider,
      Provider<MileageProvider> mMileageProvider) {
    // The assert checks run only when Java assertions are enabled; otherwise a null provider
    // surfaces at its first get in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
    assert dongleLiveDataProvider != null;
    this.dongleLiveDataProvider = dongleLiveDataProvider;
    assert mMileageProvider != null;
    this.mMileageProvider = mMileageProvider;
  }

  @Override
  public final void injectMembers(MileageSupportActivity instance) {
    // A null target is rejected before any provider or the supertype injector is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first so the inherited members are set before this class's own three
    // fields.
    supertypeInjector.injectMembers(instance);
    instance.accountDataProvider = accountDataProvider.get();
    instance.dongleLiveDataProvider = dongleLiveDataProvider.get();
    instance.mMileageProvider = mMileageProvider.get();
  }

  public static MembersInjector<MileageSupportActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<DongleLiveDataProvider> dongleLiveDataProvider,
      Provider<MileageProvider> mMileageProvider) {
    return new MileageSupportActivity_MembersInjector(
        supertypeInjector, accountDataProvider, dongleLiveDataProvider, mMileageProvider);
  }
}
