/*
 * Obtains a ReminderProvider from LibraryModule on each get and rejects a null result with a
 * NullPointerException.
 */
package de.velleren.common.library;

import dagger.internal.Factory;

public final class LibraryModule_ProvideReminderProviderFactory implements Factory<ReminderProvider> {
  private final LibraryModule module;

  public LibraryModule_ProvideReminderProviderFactory(LibraryModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * The module constructs a new ReminderProvider around its library every time, so two get calls
   * never return the same object.
   */
  @Override
  public ReminderProvider get() {  
    ReminderProvider provided = module.getReminderProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ReminderProvider> create(LibraryModule module) {
    return new LibraryModule_ProvideReminderProviderFactory(module);
  }
}
