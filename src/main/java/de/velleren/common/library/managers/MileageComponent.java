package de.velleren.common.library.managers;

import dagger.Component;
import dagger.Provides;

import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.dagger.gson.GsonModule;
import de.velleren.common.library.managers.mileage.MileageManagerComponent;

/**
 * Component which compose {@link MileageProvider} with its dependencies.
 */
@Component(
        dependencies = {
                MileageManagerComponent.class
        },
        modules = {
                MileageComponent.MileageModule.class,
                GsonModule.class
        }
)
public interface MileageComponent {

    MileageProvider mileageSystemProvider();

    void inject(MileageProvider provider);

    /**
     * Builds {@link MileageComponent} using {@link MileageManagerComponent}.
     */
    class Producer {

        /**
         * Creates Component and fill dependencies.
         *
         * @param libraryModule module providing the library dependencies
         * @return created component
         */
        public static MileageComponent produce(LibraryModule libraryModule) {
            // The mileage manager component is built from the same library module, so both
            // components share its bindings.
            return DaggerMileageComponent.builder()
                    .libraryModule(libraryModule)
                    .mileageManagerComponent(MileageManagerComponent.Producer.produce(libraryModule))
                    .build();
        }
    }

    /**
     * Defines how to provide MileageProvider in the component.
     */
    @dagger.Module(
            includes = {
                    LibraryModule.class
            }
    )
    class MileageModule {
        // Unscoped, so every request builds a new MileageProvider with a fresh component graph.
        @Provides
        MileageProvider provideMileageSystemProvider(LibraryModule libraryModule) {
            // Producer.produce creates a whole new MileageComponent each time this is called.
            return new MileageProvider(Producer.produce(libraryModule));
        }

    }

}
