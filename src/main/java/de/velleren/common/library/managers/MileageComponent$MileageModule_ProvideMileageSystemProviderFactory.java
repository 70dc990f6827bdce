/*
 * Supplies MileageProvider instances to the dependency graph by handing the LibraryModule from its
 * provider to MileageModule.provideMileageSystemProvider. Nothing is cached, so every get() call
 * builds a new provider, each over a newly produced component.
 */
package de.velleren.common.library.managers;

import dagger.internal.Factory;

import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.MileageProvider;

import javax.inject.Provider;

public final class MileageComponent$MileageModule_ProvideMileageSystemProviderFactory implements Factory<MileageProvider> {
  private final MileageComponent.MileageModule module;
  private final Provider<LibraryModule> libraryModuleProvider;

  public MileageComponent$MileageModule_ProvideMileageSystemProviderFactory(MileageComponent.MileageModule module, Provider<LibraryModule> libraryModuleProvider) {  
    // These checks run only when Java assertions are enabled; otherwise null arguments are stored
    // and fail later in get().
    assert module != null;
    this.module = module;
    assert libraryModuleProvider != null;
    this.libraryModuleProvider = libraryModuleProvider;
  }

  @Override
  public final MileageProvider get() {  
    MileageProvider provided = module.provideMileageSystemProvider(libraryModuleProvider.get());
    // A null from the module method is rejected here instead of being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MileageProvider> create(MileageComponent.MileageModule module, Provider<LibraryModule> libraryModuleProvider) {  
    return new MileageComponent$MileageModule_ProvideMileageSystemProviderFactory(module, libraryModuleProvider);
  }
}
