/*
 * Dagger component that injects the two trip states and the base state, taking its mileage manager
 * from a MileageManagerComponent. Producer builds it from a LibraryModule by first producing that
 * dependency component.
 */
package de.velleren.common.library.dongle.tripstate;

import dagger.Component;

import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.managers.mileage.MileageManagerComponent;

@Component(dependencies = {MileageManagerComponent.class})
public interface TripStateComponent {

    void inject(TripIsStopState tripIsStopState);

    void inject(TripIsStartState tripIsStartState);

    void inject(ManageTripBaseState manageTripBaseState);

    class Producer {

        public static TripStateComponent produce(LibraryModule libraryModule) {
            return DaggerTripStateComponent.builder()
                    .mileageManagerComponent(MileageManagerComponent.Producer.produce(libraryModule)).build();
        }
    }
}
