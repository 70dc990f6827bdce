/*
 * Supplies the LibraryModule that the wrapped module reports. That is the statically recorded
 * first module, not necessarily the one passed to create.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_GetLibraryModuleFactory implements Factory<LibraryModule> {
  private final LibraryModule module;

  /**
   * Private, so instances come from create only. The assert runs only with assertions enabled.
   */
  private LibraryModule_GetLibraryModuleFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public LibraryModule get() {  
    LibraryModule provided = module.getLibraryModule();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<LibraryModule> create(LibraryModule module) {
    return new LibraryModule_GetLibraryModuleFactory(module);
  }
}
