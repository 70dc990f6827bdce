/*
 * Builds the injector that fills an Ident's mileage provider from a MileageComponent. A caller
 * sets the MileageComponent on the Builder, calls build, and then calls inject. initialize wraps
 * the component's mileageSystemProvider() in a provider and hands it to Ident_MembersInjector, and
 * inject delegates to that injector.
 */
package de.velleren.common.library.dongle.ident;

import dagger.MembersInjector;
import dagger.internal.Factory;

import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.managers.MileageComponent;

import javax.inject.Provider;

public final class DaggerIdentComponent implements IdentComponent {
  private MembersInjector<Ident> identMembersInjector;

  private Provider<MileageProvider> mileageSystemProvider;

  private DaggerIdentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The provider asks the MileageComponent again on every get rather than keeping one result. It
    // fails fast on null so that Ident never receives a missing mileage provider.
    this.mileageSystemProvider =
        new Factory<MileageProvider>() {
          @Override
          public MileageProvider get() {
            MileageProvider provided = builder.mileageComponent.mileageSystemProvider();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    this.identMembersInjector = Ident_MembersInjector.create(mileageSystemProvider);
  }

  @Override
  public final void inject(Ident target) {
    identMembersInjector.injectMembers(target);
  }

  public static final class Builder {
    MileageComponent mileageComponent;

    private Builder() {}

    public IdentComponent build() {
      // build refuses to run without a component, because the provider created in initialize reads
      // builder.mileageComponent on every call.
      if (mileageComponent == null) {
        throw new IllegalStateException("mileageComponent must be set");
      }
      return new DaggerIdentComponent(this);
    }

    public Builder mileageComponent(MileageComponent mileageComponent) {
      if (mileageComponent == null) {
        throw new NullPointerException("mileageComponent");
      }
      this.mileageComponent = mileageComponent;
      return this;
    }
  }
}
