/*
 * Fills the five injected fields of ConnectedApplication. The constructor stores one provider per
 * field; injectMembers first runs the supertype injector and then calls get() on each provider, so
 * every injection asks the providers again and their scope decides whether instances are shared.
 * create is a static wrapper around the constructor.
 */
package de.velleren.connected;

import android.support.multidex.MultiDexApplication;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.FirmwareProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.tools.ProvidersContainer;
import de.velleren.connected.crashmanager.ICrashManager;

import javax.inject.Provider;

public final class ConnectedApplication_MembersInjector implements MembersInjector<ConnectedApplication> {
  private final MembersInjector<MultiDexApplication> supertypeInjector;
  private final Provider<ICrashManager> cmProvider;
  private final Provider<AccountDataProvider> accountDataProvider;
  private final Provider<ProvidersContainer> mProvidersContainerProvider;
  private final Provider<FirmwareProvider> firmwareProvider;
  private final Provider<MileageProvider> mMileageProvider;

  public ConnectedApplication_MembersInjector(
    MembersInjector<MultiDexApplication> supertypeInjector, 
    Provider<ICrashManager> cmProvider, 
    Provider<AccountDataProvider> accountDataProvider, 
    Provider<ProvidersContainer> mProvidersContainerProvider, 
    Provider<FirmwareProvider> firmwareProvider, 
    Provider<MileageProvider> mMileageProvider) {  
    // These non-null checks run only when Java assertions are enabled; otherwise a null provider
    // fails later, inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert cmProvider != null;
    this.cmProvider = cmProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
    assert mProvidersContainerProvider != null;
    this.mProvidersContainerProvider = mProvidersContainerProvider;
    assert firmwareProvider != null;
    this.firmwareProvider = firmwareProvider;
    assert mMileageProvider != null;
    this.mMileageProvider = mMileageProvider;
  }

  @Override
  public final void injectMembers(ConnectedApplication instance) {
    // Rejects null explicitly so that the failure names the cause instead of failing on the first
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected first, then this class's fields in declaration order.
    supertypeInjector.injectMembers(instance);
    // Each get() runs on every injection, so the field receives whatever instance the provider
    // returns at that moment.
    instance.crashManager = cmProvider.get();
    instance.accountDataProvider = accountDataProvider.get();
    instance.mProvidersContainer = mProvidersContainerProvider.get();
    instance.firmwareProvider = firmwareProvider.get();
    instance.mMileageProvider = mMileageProvider.get();
  }

  public static MembersInjector<ConnectedApplication> create(
      MembersInjector<MultiDexApplication> supertypeInjector, 
      Provider<ICrashManager> cmProvider, 
      Provider<AccountDataProvider> accountDataProvider, 
      Provider<ProvidersContainer> mProvidersContainerProvider, 
      Provider<FirmwareProvider> firmwareProvider, 
      Provider<MileageProvider> mMileageProvider) {  
      return new ConnectedApplication_MembersInjector(supertypeInjector, cmProvider, accountDataProvider, mProvidersContainerProvider, firmwareProvider, mMileageProvider);
  }
}
