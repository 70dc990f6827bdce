/*
 * Obtains a BluetoothProvider from LibraryModule on each get, refusing a null result with a
 * NullPointerException.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_ProvideBluetoothProviderFactory implements Factory<BluetoothProvider> {
  private final LibraryModule module;

  public LibraryModule_ProvideBluetoothProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * Nothing is cached here. The module builds a new BluetoothProvider around its library for each
   * call, so repeated get calls return distinct objects.
   */
  @Override
  public BluetoothProvider get() {  
    BluetoothProvider provided = module.getBluetoothProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BluetoothProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideBluetoothProviderFactory(module);
  }
}
