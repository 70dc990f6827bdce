/*
 * Adapts GsonModule.provideGsonNoExclude to a Factory: every get() runs that provider again,
 * yielding a new Gson that keeps fields lacking the Expose annotation.
 */
package de.velleren.common.library.dagger.gson;

import com.google.gson.Gson;

import dagger.internal.Factory;

public final class GsonModule_ProvideGsonNoExcludeFactory implements Factory<Gson> {
  private final GsonModule module;

  private GsonModule_ProvideGsonNoExcludeFactory(GsonModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    Gson provided = module.provideGsonNoExclude();
    // A null result is rejected here rather than handed on to the injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Gson> create(GsonModule module) {
    return new GsonModule_ProvideGsonNoExcludeFactory(module);
  }
}
