/*
 * Supplies the ErrorProvider that LibraryModule obtains via ErrorProvider.getInstance(), throwing
 * a NullPointerException on null.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_ProvideErrorProviderFactory implements Factory<ErrorProvider> {
  private final LibraryModule module;

  /**
   * Public constructor; create is the static shortcut that does the same thing.
   */
  public LibraryModule_ProvideErrorProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ErrorProvider get() {  
    ErrorProvider provided = module.getErrorProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ErrorProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideErrorProviderFactory(module);
  }
}
