/*
 * Hands the graph the Context held by LibraryModule, failing fast with a NullPointerException when
 * the module returns null.
 */
package de.velleren.common.library;

import android.content.Context;

import dagger.internal.Factory;

public final class LibraryModule_ContextFactory implements Factory<Context> {
  private final LibraryModule module;

  /**
   * Private, so instances come only from create. The assert is checked only when assertions are
   * enabled.
   */
  private LibraryModule_ContextFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {  
    Context provided = module.getContext();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Context> create(LibraryModule module) {
    return new LibraryModule_ContextFactory(module);
  }
}
