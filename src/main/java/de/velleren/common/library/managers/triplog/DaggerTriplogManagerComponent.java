/*
 * Dagger component that fills TriplogManager's injected members with a MileageManager obtained
 * from a required MileageManagerComponent. The Builder must receive that component before build.
 * Then initialize wires a provider to it and creates the members injector that inject uses.
 */
package de.velleren.common.library.managers.triplog;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import de.velleren.common.library.managers.TriplogManager;
import de.velleren.common.library.managers.TriplogManager_MembersInjector;
import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.managers.mileage.MileageManagerComponent;

import javax.inject.Provider;

public final class DaggerTriplogManagerComponent implements TriplogManagerComponent {
  private Provider<MileageManager> getMileageManagerProvider;

  private MembersInjector<TriplogManager> triplogManagerMembersInjector;

  private DaggerTriplogManagerComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Each get asks the dependency component again, with no caching here, and a null result is
    // rejected rather than injected.
    this.getMileageManagerProvider = new Factory<MileageManager>() {
      @Override
      public MileageManager get() {
        MileageManager mileageManager = builder.mileageManagerComponent.getMileageManager();
        if (mileageManager == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return mileageManager;
      }
    };
    // The no-op injector stands for TriplogManager's superclass, so only fields declared on
    // TriplogManager itself are set.
    this.triplogManagerMembersInjector =
        TriplogManager_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            getMileageManagerProvider);
  }

  @Override
  public final void inject(TriplogManager object) {
    triplogManagerMembersInjector.injectMembers(object);
  }

  public static final class Builder {
    MileageManagerComponent mileageManagerComponent;

    private Builder() {
    }

    public final TriplogManagerComponent build() {
      // Building without the dependency fails here rather than later, at injection time.
      if (mileageManagerComponent == null) {
        throw new IllegalStateException("mileageManagerComponent must be set");
      }
      return new DaggerTriplogManagerComponent(this);
    }

    public final Builder mileageManagerComponent(
        MileageManagerComponent mileageManagerComponent) {
      // Null is rejected at the setter, so the check in build only catches a setter that was never
      // called.
      if (mileageManagerComponent == null) {
        throw new NullPointerException("mileageManagerComponent");
      }
      this.mileageManagerComponent = mileageManagerComponent;
      return this;
    }
  }
}
