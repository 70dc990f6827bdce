/*
 * Supplies the WebService that LibraryModule read from VellerenLibrary at construction, throwing a
 * NullPointerException if that read gave null.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

import de.velleren.common.library.managers.services.webservice.WebService;

public final class LibraryModule_GetWebServiceFactory implements Factory<WebService> {
  private final LibraryModule module;

  private LibraryModule_GetWebServiceFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * The module returns its stored field, so every call yields the same WebService object for a
   * given module.
   */
  @Override
  public WebService get() {  
    WebService provided = module.getWebService();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<WebService> create(LibraryModule module) {
    return new LibraryModule_GetWebServiceFactory(module);
  }
}
