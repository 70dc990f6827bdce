/*
 * Wraps FirmwareSettingsModule's provider method as a Factory. Each get fetches a Context, calls
 * the module and so returns whatever new manager the module builds. A null result fails fast
 * rather than being injected.
 */
package de.velleren.connected.firmwaresettings;

import android.content.Context;

import dagger.internal.Factory;

import de.velleren.common.library.dongle.fwupdate.FirmwareUpdateManager;

import javax.inject.Provider;

public final class FirmwareSettingsModule_ProviderFirmwareUpdateManagerFactory implements Factory<FirmwareUpdateManager> {
  private final FirmwareSettingsModule module;
  private final Provider<Context> contextProvider;

  public FirmwareSettingsModule_ProviderFirmwareUpdateManagerFactory(FirmwareSettingsModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }  

  @Override  
  public final FirmwareUpdateManager get() {  
    // A Context is requested from contextProvider on every get, even though the module does not
    // use it.
    FirmwareUpdateManager result = module.providerFirmwareUpdateManager(contextProvider.get());
    // The module method is not marked @Nullable, so a null result raises a NullPointerException
    // here.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<FirmwareUpdateManager> create(FirmwareSettingsModule module, Provider<Context> contextProvider) {  
    return new FirmwareSettingsModule_ProviderFirmwareUpdateManagerFactory(module, contextProvider);
  }
}
