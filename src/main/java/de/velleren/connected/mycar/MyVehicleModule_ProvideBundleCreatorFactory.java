/*
 * Dagger factory for ErrorBundleCreator. On each get call it asks its provider for an
 * ErrorProvider and passes it to the module's provideBundleCreator, and create only wraps the
 * constructor.
 */
package de.velleren.connected.mycar;

import dagger.internal.Factory;

import de.velleren.common.library.ErrorProvider;
import de.velleren.connected.mycar.error.ErrorBundleCreator;

import javax.inject.Provider;

public final class MyVehicleModule_ProvideBundleCreatorFactory implements Factory<ErrorBundleCreator> {
  private final MyVehicleModule module;
  private final Provider<ErrorProvider> errorProvider;

  public MyVehicleModule_ProvideBundleCreatorFactory(MyVehicleModule module, Provider<ErrorProvider> errorProvider) {  
    // These asserts check only when assertions are enabled at runtime. Otherwise a null argument
    // is stored and fails later, when get dereferences it.
    assert module != null;
    this.module = module;
    assert errorProvider != null;
    this.errorProvider = errorProvider;
  }

  @Override
  public final ErrorBundleCreator get() {  
    ErrorBundleCreator provided = module.provideBundleCreator(errorProvider.get());
    // The @Provides method is not marked @Nullable, so a null result is rejected at once rather
    // than injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ErrorBundleCreator> create(MyVehicleModule module, Provider<ErrorProvider> errorProvider) {  
    return new MyVehicleModule_ProvideBundleCreatorFactory(module, errorProvider);
  }
}
