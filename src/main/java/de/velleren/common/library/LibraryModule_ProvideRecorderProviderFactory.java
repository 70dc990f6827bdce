/*
 * Obtains a RecorderProvider from LibraryModule on each get, turning a null result into a
 * NullPointerException.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_ProvideRecorderProviderFactory implements Factory<RecorderProvider> {
  private final LibraryModule module;

  public LibraryModule_ProvideRecorderProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * A new RecorderProvider wrapping the module's library comes back per call. Nothing here caches
   * it, so each injection site gets its own.
   */
  @Override
  public RecorderProvider get() {  
    RecorderProvider provided = module.getRecorderProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RecorderProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideRecorderProviderFactory(module);
  }
}
