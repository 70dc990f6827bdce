/*
 * Dagger component that injects CheckMileageValue using the bindings of MileageManagerComponent.
 * Producer builds it from a LibraryModule by first producing that dependency component from the
 * same module.
 */
package de.velleren.common.library.dongle.availablerequest;

import dagger.Component;

import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.managers.mileage.MileageManagerComponent;

@Component(dependencies = MileageManagerComponent.class)
public interface CheckMileageComponent {
    void inject(CheckMileageValue checkMileageValue);

    class Producer {
        public static CheckMileageComponent produce(LibraryModule libraryModule) {
            return DaggerCheckMileageComponent.builder()
                    .mileageManagerComponent(
                            MileageManagerComponent.Producer.produce(libraryModule)
                    ).build();
        }
    }
}
