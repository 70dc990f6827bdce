/*
 * Fills FirmwareSettingsActivity's injected fields. injectMembers rejects a null instance, lets
 * the BaseActivity injector fill the inherited fields, then takes a FirmwareUpdateManager and a
 * FirmwareProvider from their providers. create is a static shortcut for the constructor.
 */
package de.velleren.connected.firmwaresettings;

import dagger.MembersInjector;

import de.velleren.common.library.FirmwareProvider;
import de.velleren.common.library.dongle.fwupdate.FirmwareUpdateManager;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class FirmwareSettingsActivity_MembersInjector implements MembersInjector<FirmwareSettingsActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<FirmwareUpdateManager> firmwareUpdateManagerProvider;
  private final Provider<FirmwareProvider> firmwareProvider;

  public FirmwareSettingsActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<FirmwareUpdateManager> firmwareUpdateManagerProvider, Provider<FirmwareProvider> firmwareProvider) {  
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored silently.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert firmwareUpdateManagerProvider != null;
    this.firmwareUpdateManagerProvider = firmwareUpdateManagerProvider;
    assert firmwareProvider != null;
    this.firmwareProvider = firmwareProvider;
  }

  @Override
  public final void injectMembers(FirmwareSettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled first, and then each provider is asked for a fresh value on
    // every injection.
    supertypeInjector.injectMembers(instance);
    instance.firmwareUpdateManager = firmwareUpdateManagerProvider.get();
    instance.firmwareProvider = firmwareProvider.get();
  }

  public static MembersInjector<FirmwareSettingsActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<FirmwareUpdateManager> firmwareUpdateManagerProvider, Provider<FirmwareProvider> firmwareProvider) {  
      return new FirmwareSettingsActivity_MembersInjector(supertypeInjector, firmwareUpdateManagerProvider, firmwareProvider);
  }
}
