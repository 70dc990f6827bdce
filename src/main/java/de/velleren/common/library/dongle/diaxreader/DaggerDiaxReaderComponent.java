/*
 * Implements the DiaxReader injection component by supplying DiaxReader's mileage-manager field
 * from a MileageManagerComponent. The builder must receive that dependency before build() or
 * construction fails. initialize wraps the dependency in a provider that asks the component again
 * on every get() and rejects null. It then hands that provider to the members injector that
 * inject() delegates to.
 */
package de.velleren.common.library.dongle.diaxreader;

import dagger.MembersInjector;
import dagger.internal.Factory;

import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.managers.mileage.MileageManagerComponent;

import javax.inject.Provider;

/**
 * @see DiaxReaderComponent
 */
@SuppressWarnings("ALL")
public final class DaggerDiaxReaderComponent implements DiaxReaderComponent {
    private Provider<MileageManager> getMileageManagerProvider;
    private MembersInjector<DiaxReader> diaxReaderMembersInjector;

    private DaggerDiaxReaderComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        this.getMileageManagerProvider = new Factory<MileageManager>() {
            @Override
            public MileageManager get() {
                // Nothing is cached: each get() asks the dependency component again, so every
                // injection receives whatever that component returns at that moment.
                MileageManager mileageManager = builder.mileageManagerComponent.getMileageManager();
                if (mileageManager == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return mileageManager;
            }
        };
        this.diaxReaderMembersInjector = DiaxReader_MembersInjector.create(getMileageManagerProvider);
    }

    @Override
    public final void inject(DiaxReader diaxReader) {
        diaxReaderMembersInjector.injectMembers(diaxReader);
    }

    public static final class Builder {
        MileageManagerComponent mileageManagerComponent;

        private Builder() {
        }

        public DiaxReaderComponent build() {
            // This fails at build time, rather than at the first injection, when the required
            // dependency was never supplied.
            if (mileageManagerComponent == null) {
                throw new IllegalStateException("mileageManagerComponent must be set");
            }
            return new DaggerDiaxReaderComponent(this);
        }

        public Builder mileageManagerComponent(MileageManagerComponent mileageManagerComponent) {
            if (mileageManagerComponent == null) {
                throw new NullPointerException("mileageManagerComponent");
            }
            this.mileageManagerComponent = mileageManagerComponent;
            return this;
        }
    }
}
