/*
 * Dagger factory for MileageWebService. On each get() it takes a WebService and a Gson from its
 * providers and passes them to the module's provideMileageWebService.
 */
package de.velleren.common.library.managers.mileage;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.velleren.common.library.managers.services.webservice.WebService;

import javax.inject.Provider;

public final class MileageManagerComponent$MileageWebServiceModule_ProvideMileageWebServiceFactory implements Factory<MileageWebService> {
  private final MileageManagerComponent.MileageWebServiceModule module;
  private final Provider<WebService> webServiceProvider;
  private final Provider<Gson> gsonProvider;
  
  public MileageManagerComponent$MileageWebServiceModule_ProvideMileageWebServiceFactory(MileageManagerComponent.MileageWebServiceModule module, Provider<WebService> webServiceProvider, Provider<Gson> gsonProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null provider fails later,
    // at get().
    assert module != null;
    this.module = module;
    assert webServiceProvider != null;
    this.webServiceProvider = webServiceProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public final MileageWebService get() {  
    // Both providers are queried on every call, even though provideMileageWebService builds the
    // service from the WebService alone.
    MileageWebService provided = module.provideMileageWebService(webServiceProvider.get(), gsonProvider.get());
    if (provided == null) {
      // The module method is not @Nullable, so a null result is turned into an exception here.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MileageWebService> create(MileageManagerComponent.MileageWebServiceModule module, Provider<WebService> webServiceProvider, Provider<Gson> gsonProvider) {  
    return new MileageManagerComponent$MileageWebServiceModule_ProvideMileageWebServiceFactory(module, webServiceProvider, gsonProvider);
  }
}
