/*
 * Builds a DongleLiveComponent from a MileageComponent. The Builder requires that dependency.
 * initialize wraps its mileageSystemProvider method in a Provider and hands that Provider to the
 * members injector. injectDataProvider then uses the injector to fill a DongleLiveDataProvider's
 * mileageProvider field.
 */
package de.velleren.common.library;

import dagger.MembersInjector;
import dagger.internal.Factory;

import de.velleren.common.library.managers.MileageComponent;

import javax.inject.Provider;

public final class DaggerDongleLiveComponent implements DongleLiveComponent {
  private Provider<MileageProvider> mileageProviderProvider;
  private MembersInjector<DongleLiveDataProvider> membersInjector;

  private DaggerDongleLiveComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {  
  
    this.mileageProviderProvider = new Factory<MileageProvider>(){
      @Override
      public MileageProvider get() {
        // Each get() asks the component again and keeps nothing, so every injection receives
        // whatever mileageSystemProvider returns at that moment.
        MileageProvider provider = builder.mileageComponent.mileageSystemProvider();
        if (provider == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provider;
      }
  };
  
    this.membersInjector = DongleLiveDataProvider_MembersInjector.create(mileageProviderProvider);
  
  }

  @Override
  public void injectDataProvider(DongleLiveDataProvider dataProvider) {
    membersInjector.injectMembers(dataProvider);
  }

  public static final class Builder {
    private MileageComponent mileageComponent;
  
    private Builder() {  
    }
  
    /**
     * Rejects null at once, so a missing dependency fails here rather than later inside get().
     */
    public Builder mileageComponent(MileageComponent mileageComponent) {  
      if (mileageComponent == null) {
        throw new NullPointerException("mileageComponent");
      }
      this.mileageComponent = mileageComponent;
      return this;
    }
  
    public DongleLiveComponent build() {  
      // Calling build() without mileageComponent(...) first fails here with IllegalStateException.
      if (mileageComponent == null) {
        throw new IllegalStateException("mileageComponent must be set");
      }
      return new DaggerDongleLiveComponent(this);
    }
  }
}
