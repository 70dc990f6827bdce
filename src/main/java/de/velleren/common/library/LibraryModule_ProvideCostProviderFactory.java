/*
 * Obtains a CostProvider from LibraryModule, which wraps the module's library in a new instance
 * each call; a null result raises a NullPointerException.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_ProvideCostProviderFactory implements Factory<CostProvider> {
  private final LibraryModule module;

  /**
   * Public, unlike some sibling factories, so it can be built directly as well as through create.
   */
  public LibraryModule_ProvideCostProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public CostProvider get() {  
    CostProvider provided = module.getCostProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<CostProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideCostProviderFactory(module);
  }
}
