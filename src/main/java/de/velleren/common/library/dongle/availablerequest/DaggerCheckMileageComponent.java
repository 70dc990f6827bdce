/*
 * Dagger component that gives CheckMileageValue a MileageManager taken from a
 * MileageManagerComponent. The builder must receive that component before build(). initialize then
 * wraps its getMileageManager() in a provider and passes it to the members injector, which inject
 * delegates to.
 */
package de.velleren.common.library.dongle.availablerequest;

import dagger.MembersInjector;
import dagger.internal.Factory;

import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.managers.mileage.MileageManagerComponent;

import javax.inject.Provider;

public final class DaggerCheckMileageComponent implements CheckMileageComponent {
  private Provider<MileageManager> getMileageManagerProvider;

  private MembersInjector<CheckMileageValue> checkMileageValueMembersInjector;

  private DaggerCheckMileageComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    this.getMileageManagerProvider = new Factory<MileageManager>() {
      @Override
      public MileageManager get() {        MileageManager provided = builder.mileageManagerComponent.getMileageManager();
        // The dependency component is asked on every get(), and a null result fails with
        // NullPointerException instead of being injected.
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.checkMileageValueMembersInjector = CheckMileageValue_MembersInjector.create(getMileageManagerProvider);
  }

  @Override
  public final void inject(CheckMileageValue checkMileageValue) {
    checkMileageValueMembersInjector.injectMembers(checkMileageValue);
  }

  public static final class Builder {
    MileageManagerComponent mileageManagerComponent;

    private Builder() {}
    
    public final CheckMileageComponent build() {
      // Fails fast when mileageManagerComponent was never set, before any provider is built.
      if (mileageManagerComponent == null) {
      throw new IllegalStateException("mileageManagerComponent must be set");
    }
      return new DaggerCheckMileageComponent(this);
    }
    
    public final Builder mileageManagerComponent(MileageManagerComponent mileageManagerComponent) {
      // Null is rejected at once, so build() finds the field unset only when this setter was never
      // called.
      if (mileageManagerComponent == null) {
        throw new NullPointerException("mileageManagerComponent");
      }
      this.mileageManagerComponent = mileageManagerComponent;
      return this;
    }
  }
}
