/*
 * Supplies a Tracker by calling provideAppTracker on the held module with a context fetched from
 * contextProvider on each get(). Nothing is cached, so every call creates a new tracker. A null
 * result throws NullPointerException, because the method is not marked nullable.
 */
package de.velleren.connected;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GoogleAnalyticsModule_ProvideAppTrackerFactory implements Factory<Tracker> {
  private final GoogleAnalyticsModule module;
  private final Provider<Context> contextProvider;

  public GoogleAnalyticsModule_ProvideAppTrackerFactory(
      GoogleAnalyticsModule module, 
      Provider<Context> contextProvider) {  
    // Non-null checks apply only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public final Tracker get() {  
    Tracker provided = module.provideAppTracker(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Tracker> create(
      GoogleAnalyticsModule module, Provider<Context> contextProvider) {  
      return new GoogleAnalyticsModule_ProvideAppTrackerFactory(module, contextProvider);
  }
}
