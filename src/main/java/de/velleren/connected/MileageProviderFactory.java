/*
 * Supplies the MileageProvider by asking the builder's MileageComponent on every get(), so
 * DaggerAppComponent can share it as mileageSystemProvider.
 */
package de.velleren.connected;

import dagger.internal.Factory;

import de.velleren.common.library.MileageProvider;

class MileageProviderFactory implements Factory<MileageProvider> {
  @SuppressWarnings("unused")
  private final DaggerAppComponent component;
  private final DaggerAppComponent.Builder builder;
    
  MileageProviderFactory(DaggerAppComponent component, DaggerAppComponent.Builder builder) {
    this.component = component;
    this.builder = builder;
  }  

  @Override
  public MileageProvider get() {    
    MileageProvider provided = builder.mileageComponent.mileageSystemProvider();
    // A null result raises NullPointerException instead of being handed out.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable component method");
    }
    return provided;
  }
}
