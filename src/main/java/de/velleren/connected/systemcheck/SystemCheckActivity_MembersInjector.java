/*
 * Fills a SystemCheckActivity's injected fields: first those of BaseActivity through the supertype
 * injector, then bluetoothProvider. create is a static factory that wraps the constructor.
 */
package de.velleren.connected.systemcheck;

import dagger.MembersInjector;

import de.velleren.common.library.BluetoothProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class SystemCheckActivity_MembersInjector implements MembersInjector<SystemCheckActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<BluetoothProvider> bluetoothProvider;

  public SystemCheckActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<BluetoothProvider> bluetoothProvider) {  
    // These asserts run only when assertions are enabled. Otherwise a null argument is stored as
    // it is.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert bluetoothProvider != null;
    this.bluetoothProvider = bluetoothProvider;
  }

  @Override
  public final void injectMembers(SystemCheckActivity instance) {
    if (instance == null) {
      // Fails at once on null, before any injector is touched.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Asks the provider for a value on each injection rather than keeping one.
    instance.bluetoothProvider = bluetoothProvider.get();
  }

  public static MembersInjector<SystemCheckActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<BluetoothProvider> bluetoothProvider) {  
      return new SystemCheckActivity_MembersInjector(supertypeInjector, bluetoothProvider);
  }
}
