/*
 * Declares the mileage component and its modules. Only MileageManagerModule is listed, but it
 * includes MileageWebServiceModule and GsonModule, and MileageWebServiceModule includes
 * LibraryModule, so all four modules feed the graph.
 */
package de.velleren.common.library.managers.mileage;

import com.google.gson.Gson;

import dagger.Component;
import dagger.Provides;

import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.dagger.gson.GsonModule;
import de.velleren.common.library.managers.services.webservice.WebService;

@Component(modules = MileageManagerComponent.MileageManagerModule.class)
public interface MileageManagerComponent {
  void inject(MileageManager mileageManager);
  MileageManager getMileageManager();

  class Producer {
    /**
     * LibraryModule is the one module without a default in the generated builder, so it is the
     * only one this method passes.
     */
    public static MileageManagerComponent produce(LibraryModule libraryModule) {
      return DaggerMileageManagerComponent.builder()
              .libraryModule(libraryModule)
              .build();
    }
  }

  @dagger.Module(includes = LibraryModule.class)
  class MileageWebServiceModule {

    @Provides
    MileageWebService provideMileageWebService(final WebService mWebService, final Gson mGson) {
      // The Gson argument is accepted but not passed to the new service.
      return new MileageWebService(mWebService);
    }
  }

  @dagger.Module(includes = {MileageWebServiceModule.class, GsonModule.class})
  class MileageManagerModule {
    @Provides
    MileageManager provideManager(MileageManagerComponent component) {
      // Passes the component so the manager can inject its own fields.
      return new MileageManager(component);
    }
  }
}
