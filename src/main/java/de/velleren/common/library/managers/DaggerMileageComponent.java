/*
 * Wires a mileage component from providers. The builder collects modules and a
 * MileageManagerComponent, and initialize turns them into providers. The component then injects
 * into a MileageProvider and provisions one. The MileageManager for injection is fetched from
 * mileageManagerComponent on every request, while the MileageProvider comes from the mileage
 * module's factory, fed by the library module provider. build needs libraryModule and
 * mileageManagerComponent set, and the other modules default to new instances.
 */
package de.velleren.common.library.managers;

import dagger.MembersInjector;
import dagger.internal.Factory;

import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.LibraryModule_GetLibraryModuleFactory;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.MileageProvider_MembersInjector;
import de.velleren.common.library.dagger.gson.GsonModule;
import de.velleren.common.library.dagger.preferences.SharedPreferencesModule;
import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.managers.mileage.MileageManagerComponent;

import javax.inject.Provider;

public final class DaggerMileageComponent implements MileageComponent {
    private Provider<MileageProvider> provideMileageSystemProvider;

    private Provider<LibraryModule> getLibraryModuleProvider;

    private MembersInjector<MileageProvider> mileageProviderMembersInjector;

    private Provider<MileageManager> getMileageManagerProvider;

    private DaggerMileageComponent(Builder builder) {
        // Only checked when assertions are enabled. The private constructor is reached only from
        // build, which passes itself.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Nothing is cached here: each get asks the component again, and a null answer becomes a
        // NullPointerException instead of a null injection.
        this.getMileageManagerProvider =
                new Factory<MileageManager>() {
                    @Override
                    public MileageManager get() {
                        MileageManager returnValue =
                                builder.mileageManagerComponent.getMileageManager();
                        if (returnValue == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return returnValue;
                    }
                };
        // This must follow the manager provider assignment, which it captures. Reordering these
        // assignments would hand the injector a null provider.
        this.mileageProviderMembersInjector =
                MileageProvider_MembersInjector.create(getMileageManagerProvider);
        this.getLibraryModuleProvider = LibraryModule_GetLibraryModuleFactory.create(builder.libraryModule);
        // Likewise needs getLibraryModuleProvider to be assigned first.
        this.provideMileageSystemProvider =
                MileageComponent$MileageModule_ProvideMileageSystemProviderFactory.create(
                        builder.mileageModule, getLibraryModuleProvider);
    }

    @Override
    public final void inject(MileageProvider mileageProvider) {
        mileageProviderMembersInjector.injectMembers(mileageProvider);
    }

    @Override
    public final MileageProvider mileageSystemProvider() {
        // Delegates to the factory on each call, so whether instances are reused depends on that
        // factory.
        return provideMileageSystemProvider.get();
    }

    public static final class Builder {
        MileageManagerComponent mileageManagerComponent;
        private MileageComponent.MileageModule mileageModule;
        private GsonModule gsonModule;
        private LibraryModule libraryModule;
        private SharedPreferencesModule sharedPreferencesModule;

        private Builder() {
        }

        /**
         * Fills missing optional modules with defaults. A missing libraryModule or
         * mileageManagerComponent throws IllegalStateException, since neither has a default here.
         */
        public final MileageComponent build() {
            if (mileageModule == null) {
                this.mileageModule = new MileageComponent.MileageModule();
            }
            if (gsonModule == null) {
                this.gsonModule = new GsonModule();
            }
            if (libraryModule == null) {
                throw new IllegalStateException("libraryModule must be set");
            }
            if (sharedPreferencesModule == null) {
                this.sharedPreferencesModule = new SharedPreferencesModule();
            }
            if (mileageManagerComponent == null) {
                throw new IllegalStateException("mileageManagerComponent must be set");
            }
            return new DaggerMileageComponent(this);
        }

        /**
         * Each setter rejects null at once with NullPointerException, so a value set explicitly is
         * never null. A second call replaces the first value.
         */
        public final Builder mileageModule(MileageComponent.MileageModule mileageModule) {
            if (mileageModule == null) {
                throw new NullPointerException("mileageModule");
            }
            this.mileageModule = mileageModule;
            return this;
        }

        public final Builder gsonModule(GsonModule gsonModule) {
            if (gsonModule == null) {
                throw new NullPointerException("gsonModule");
            }
            this.gsonModule = gsonModule;
            return this;
        }

        public final Builder libraryModule(LibraryModule libraryModule) {
            if (libraryModule == null) {
                throw new NullPointerException("libraryModule");
            }
            this.libraryModule = libraryModule;
            return this;
        }

        public final Builder sharedPreferencesModule(SharedPreferencesModule sharedPreferencesModule) {
            if (sharedPreferencesModule == null) {
                throw new NullPointerException("sharedPreferencesModule");
            }
            this.sharedPreferencesModule = sharedPreferencesModule;
            return this;
        }

        public final Builder mileageManagerComponent(
                MileageManagerComponent mileageManagerComponent) {
            if (mileageManagerComponent == null) {
                throw new NullPointerException("mileageManagerComponent");
            }
            this.mileageManagerComponent = mileageManagerComponent;
            return this;
        }
    }
}
