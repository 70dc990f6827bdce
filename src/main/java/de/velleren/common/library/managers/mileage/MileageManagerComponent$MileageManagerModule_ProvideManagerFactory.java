/*
 * Dagger factory for MileageManager that passes the component from componentProvider to the
 * module's provideManager. It caches nothing, so each get() returns whatever provideManager builds
 * on that call.
 */
package de.velleren.common.library.managers.mileage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MileageManagerComponent$MileageManagerModule_ProvideManagerFactory implements Factory<MileageManager> {
  private final MileageManagerComponent.MileageManagerModule module;
  private final Provider<MileageManagerComponent> componentProvider;
  
  public MileageManagerComponent$MileageManagerModule_ProvideManagerFactory(MileageManagerComponent.MileageManagerModule module, Provider<MileageManagerComponent> componentProvider) {  
    assert module != null;
    this.module = module;
    assert componentProvider != null;
    this.componentProvider = componentProvider;
  }

  @Override
  public final MileageManager get() {  
    // The new manager's constructor calls inject() on this component to fill its fields.
    MileageManager provided = module.provideManager(componentProvider.get());
    if (provided == null) {
      // A null from the module is rejected here instead of being handed to callers.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MileageManager> create(MileageManagerComponent.MileageManagerModule module, Provider<MileageManagerComponent> componentProvider) {  
    return new MileageManagerComponent$MileageManagerModule_ProvideManagerFactory(module, componentProvider);
  }
}
