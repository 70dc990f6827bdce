/*
 * Fills the activity's injected fields. injectMembers first lets the base-class injector fill
 * BaseActivity's members, then takes one instance from each provider for bluetoothProvider and
 * garageVehicleProvider. The constructor checks its arguments only by assertions, which run only
 * when assertions are enabled. create is a static factory over the same constructor.
 */
package de.velleren.connected.bluetooth;

import dagger.MembersInjector;

import de.velleren.common.library.BluetoothProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class BluetoothActivationActivity_MembersInjector implements MembersInjector<BluetoothActivationActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<BluetoothProvider> bluetoothProvider;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;

  public BluetoothActivationActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<BluetoothProvider> bluetoothProvider, Provider<GarageVehicleProvider> garageVehicleProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert bluetoothProvider != null;
    this.bluetoothProvider = bluetoothProvider;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
  }

  @Override
  public final void injectMembers(BluetoothActivationActivity instance) {  
    // A null instance fails at once with an explicit message, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members are filled first, so this class's own fields are set after the superclass's.
    supertypeInjector.injectMembers(instance);
    // Each injection calls get() on the provider; whether that returns a shared object depends on
    // the provider's scope.
    instance.bluetoothProvider = bluetoothProvider.get();
    instance.garageVehicleProvider = garageVehicleProvider.get();
  }

  public static MembersInjector<BluetoothActivationActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<BluetoothProvider> bluetoothProvider, Provider<GarageVehicleProvider> garageVehicleProvider) {  
      return new BluetoothActivationActivity_MembersInjector(supertypeInjector, bluetoothProvider, garageVehicleProvider);
  }
}
