/*
 * Supplies ICrashManager by calling the module's provider method on every get, so each call
 * returns whatever that method builds.
 */
package de.velleren.connected.crashmanager;

import dagger.internal.Factory;

public final class CrashManagerModule_ProvideCrashManagerFactory implements Factory<ICrashManager> {
  private final CrashManagerModule module;

  public CrashManagerModule_ProvideCrashManagerFactory(CrashManagerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public final ICrashManager get() {
    ICrashManager provided = module.provideCrashManager();
    // A null result becomes an immediate exception instead of being injected.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ICrashManager> create(CrashManagerModule module) {
    return new CrashManagerModule_ProvideCrashManagerFactory(module);
  }
}
