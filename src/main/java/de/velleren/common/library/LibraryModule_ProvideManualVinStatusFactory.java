/*
 * Supplies a ManualVinStatusProvider, which LibraryModule builds from the library's context on
 * each call; a null result raises a NullPointerException.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_ProvideManualVinStatusFactory implements Factory<ManualVinStatusProvider> {
  private final LibraryModule module;

  /**
   * Private, so instances come from create only. The assert checks the module only when assertions
   * are enabled.
   */
  private LibraryModule_ProvideManualVinStatusFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ManualVinStatusProvider get() {  
    ManualVinStatusProvider provided = module.getManualVinStatusProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ManualVinStatusProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideManualVinStatusFactory(module);
  }
}
