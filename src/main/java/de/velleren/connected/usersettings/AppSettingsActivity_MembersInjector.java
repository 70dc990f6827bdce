/*
 * Fills the injected fields of an AppSettingsActivity from Dagger providers. The constructor,
 * which the static create factory simply calls, keeps one provider per field plus an injector for
 * the BaseActivity part. injectMembers runs that base injector first, then assigns the values from
 * the bluetooth, account data and firmware providers.
 */
package de.velleren.connected.usersettings;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.BluetoothProvider;
import de.velleren.common.library.FirmwareProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class AppSettingsActivity_MembersInjector implements MembersInjector<AppSettingsActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;

  private final Provider<BluetoothProvider> bluetoothProvider;

  private final Provider<AccountDataProvider> accountDataProvider;

  private final Provider<FirmwareProvider> firmwareProvider;

  public AppSettingsActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<BluetoothProvider> bluetoothProvider,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<FirmwareProvider> firmwareProvider) {
    // These asserts check only when Java assertions are enabled. Otherwise a null provider is
    // stored and fails later, inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert bluetoothProvider != null;
    this.bluetoothProvider = bluetoothProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
    assert firmwareProvider != null;
    this.firmwareProvider = firmwareProvider;
  }

  @Override
  public final void injectMembers(AppSettingsActivity instance) {
    if (instance == null) {
      // A null target is rejected with an explicit exception before any provider is touched.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class fields are injected before this class's own.
    supertypeInjector.injectMembers(instance);
    // Each injection calls get again, so whether instances are shared depends on how each binding
    // is scoped.
    instance.bluetoothProvider = bluetoothProvider.get();
    instance.accountDataProvider = accountDataProvider.get();
    instance.firmwareProvider = firmwareProvider.get();
  }

  public static MembersInjector<AppSettingsActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<BluetoothProvider> bluetoothProvider,
      Provider<AccountDataProvider> accountDataProvider,
      Provider<FirmwareProvider> firmwareProvider) {
    return new AppSettingsActivity_MembersInjector(
        supertypeInjector, bluetoothProvider, accountDataProvider, firmwareProvider);
  }
}
