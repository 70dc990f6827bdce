/*
 * Declares the injection component for DiaxReader, which depends on MileageManagerComponent for
 * the mileage manager; Producer builds it from the library module.
 */
package de.velleren.common.library.dongle.diaxreader;

import dagger.Component;

import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.managers.mileage.MileageManagerComponent;

@Component(dependencies = {MileageManagerComponent.class})
public interface DiaxReaderComponent {
    void inject(DiaxReader diaxReader);

    class Producer {
        public static DiaxReaderComponent produce(LibraryModule libraryModule) {
            return DaggerDiaxReaderComponent.builder()
                    .mileageManagerComponent(MileageManagerComponent.Producer.produce(libraryModule))
                    .build();
        }
    }
}
