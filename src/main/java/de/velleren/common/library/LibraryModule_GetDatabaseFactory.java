/*
 * Resolves a Context and a Gson from their providers and asks LibraryModule for the Database,
 * throwing a NullPointerException on a null result.
 */
package de.velleren.common.library;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.velleren.common.library.managers.services.databaseservice.Database;

import javax.inject.Provider;

public final class LibraryModule_GetDatabaseFactory implements Factory<Database> {
  private final LibraryModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Gson> gsonProvider;

  /**
   * Private; callers build instances through create only.
   */
  private LibraryModule_GetDatabaseFactory(LibraryModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Both providers are queried on every call, context first and then gson, even though the module
   * uses their values only the first time. After that the cached Database comes back.
   */
  @Override
  public Database get() {  
    Database provided = module.getDatabase(contextProvider.get(), gsonProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Database> create(LibraryModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new LibraryModule_GetDatabaseFactory(module, contextProvider, gsonProvider);
  }
}
