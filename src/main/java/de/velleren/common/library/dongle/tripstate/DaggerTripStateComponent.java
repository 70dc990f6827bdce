/*
 * Wires the trip-state classes to a MileageManager taken from a MileageManagerComponent, which
 * must be given to the nested Builder before build. initialize creates one provider that asks that
 * component for the manager on every get and rejects null. It then hands that provider to two
 * member injectors. Each inject overload passes its state object to the matching injector, and a
 * TripIsStopState receives a no-op injection. The provider reads the builder's field on every
 * call, so the builder instance stays referenced for the component's lifetime.
 */
package de.velleren.common.library.dongle.tripstate;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.managers.mileage.MileageManagerComponent;

import javax.inject.Provider;

public final class DaggerTripStateComponent implements TripStateComponent {
  /**
   * Holds no cached value; every get calls the parent component again.
   */
  private Provider<MileageManager> getMileageManagerProvider;

  private MembersInjector<TripIsStartState> tripIsStartStateMembersInjector;

  private MembersInjector<ManageTripBaseState> manageTripBaseStateMembersInjector;

  private DaggerTripStateComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.getMileageManagerProvider =
        new Factory<MileageManager>() {
          @Override
          public MileageManager get() {
            MileageManager provided = builder.mileageManagerComponent.getMileageManager();
            // A null from the parent component becomes an exception here, so a null manager is
            // never injected.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    // The first argument is a no-op injector. The same mileage provider is shared with the
    // base-state injector below, so both states draw from one source.
    this.tripIsStartStateMembersInjector =
        TripIsStartState_MembersInjector.create(
            MembersInjectors.noOp(), getMileageManagerProvider);

    this.manageTripBaseStateMembersInjector =
        ManageTripBaseState_MembersInjector.create(getMileageManagerProvider);
  }

  @Override
  public final void inject(TripIsStartState tripIsStartState) {
    tripIsStartStateMembersInjector.injectMembers(tripIsStartState);
  }

  @Override
  public final void inject(TripIsStopState tripIsStopState) {
    // No injector is built for TripIsStopState, so this call sets nothing on it.
    MembersInjectors.noOp().injectMembers(tripIsStopState);
  }

  @Override
  public final void inject(ManageTripBaseState manageTripBaseState) {
    manageTripBaseStateMembersInjector.injectMembers(manageTripBaseState);
  }

  public static final class Builder {
    MileageManagerComponent mileageManagerComponent;

    private Builder() {}

    public final TripStateComponent build() {
      // build fails at once when its only dependency is missing, so the provider never reads a
      // null component.
      if (mileageManagerComponent == null) {
        throw new IllegalStateException("mileageManagerComponent must be set");
      }
      return new DaggerTripStateComponent(this);
    }

    public final Builder mileageManagerComponent(MileageManagerComponent mileageManagerComponent) {
      if (mileageManagerComponent == null) {
        throw new NullPointerException("mileageManagerComponent");
      }
      this.mileageManagerComponent = mileageManagerComponent;
      return this;
    }
  }
}
