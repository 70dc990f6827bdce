/*
 * Obtains a DocumentProvider from LibraryModule on each get and throws a NullPointerException when
 * the module returns null.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_ProvideDocumentProviderFactory implements Factory<DocumentProvider> {
  private final LibraryModule module;

  public LibraryModule_ProvideDocumentProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * The module constructs a new DocumentProvider around its library on every call, so two get
   * calls give two distinct objects.
   */
  @Override
  public DocumentProvider get() {  
    DocumentProvider provided = module.getDocumentProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DocumentProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideDocumentProviderFactory(module);
  }
}
