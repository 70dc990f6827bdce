/*
 * Declares the Dagger component that injects TriplogManager, depending on MileageManagerComponent
 * for its MileageManager.
 */
package de.velleren.common.library.managers.triplog;

import dagger.Component;

import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.managers.TriplogManager;
import de.velleren.common.library.managers.mileage.DaggerMileageManagerComponent;
import de.velleren.common.library.managers.mileage.MileageManagerComponent;

@Component(
    dependencies = MileageManagerComponent.class
)
public interface TriplogManagerComponent {
  void inject(TriplogManager triplogManager);

  class Producer {
    /**
     * Builds a mileage component from the given LibraryModule and feeds it to a triplog component,
     * so each call builds both components anew.
     */
    public static TriplogManagerComponent produce(LibraryModule libraryModule){
      MileageManagerComponent mileageManagerComponent = DaggerMileageManagerComponent.builder()
              .libraryModule(libraryModule)
              .build();
      return  DaggerTriplogManagerComponent.builder()
              .mileageManagerComponent(mileageManagerComponent)
              .build();
    }
  }
}
