/*
 * Builds the mileage object graph from its modules. The Builder collects module instances, fills
 * in defaults for every module except LibraryModule (which must be supplied), and passes itself to
 * initialize(). initialize() chains the factories so that each provider holds the providers
 * created before it. getMileageManager() asks the manager module for a new MileageManager and
 * hands it this component; the manager's constructor then calls inject() back on this component to
 * get its web service and database.
 */
package de.velleren.common.library.managers.mileage;

import android.content.Context;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.InstanceFactory;

import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.LibraryModule_ContextFactory;
import de.velleren.common.library.LibraryModule_GetDatabaseFactory;
import de.velleren.common.library.LibraryModule_GetWebServiceFactory;
import de.velleren.common.library.dagger.gson.GsonModule;
import de.velleren.common.library.dagger.gson.GsonModule_ProvideGsonNoExcludeFactory;
import de.velleren.common.library.dagger.preferences.SharedPreferencesModule;
import de.velleren.common.library.managers.services.databaseservice.Database;
import de.velleren.common.library.managers.services.webservice.WebService;

import javax.inject.Provider;

public final class DaggerMileageManagerComponent implements MileageManagerComponent {
  /**
   * Each provider field is assigned once in initialize() and never reassigned afterwards.
   */
  private Provider<Context> contextProvider;

  private Provider<Database> getDatabaseProvider;

  private Provider<WebService> getWebServiceProvider;

  private Provider<Gson> provideGsonNoExcludeProvider;

  private MembersInjector<MileageManager> mileageManagerMembersInjector;

  private Provider<MileageManagerComponent> mileageManagerComponentProvider;

  private Provider<MileageManager> provideManagerProvider;

  private Provider<MileageWebService> provideMileageWebServiceProvider;

  private DaggerMileageManagerComponent(Builder builder) {  
    // Checked only when the JVM runs with assertions enabled; otherwise a null builder fails
    // inside initialize().
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each factory captures the provider fields already assigned. For example,
   * getDatabaseProvider needs contextProvider and provideGsonNoExcludeProvider. If this line moved
   * above the line creating contextProvider, it would capture a null provider.
   */
  private void initialize(final Builder builder) {  
    this.getWebServiceProvider = LibraryModule_GetWebServiceFactory.create(builder.libraryModule);
    this.provideGsonNoExcludeProvider = GsonModule_ProvideGsonNoExcludeFactory.create(builder.gsonModule);
    this.provideMileageWebServiceProvider = MileageManagerComponent$MileageWebServiceModule_ProvideMileageWebServiceFactory.create(builder.mileageWebServiceModule, getWebServiceProvider, provideGsonNoExcludeProvider);
    this.contextProvider = LibraryModule_ContextFactory.create(builder.libraryModule);
    this.getDatabaseProvider = LibraryModule_GetDatabaseFactory.create(builder.libraryModule, contextProvider, provideGsonNoExcludeProvider);
    this.mileageManagerMembersInjector = MileageManager_MembersInjector.create(provideMileageWebServiceProvider, getDatabaseProvider);
    // Exposes this component as a provider so the manager module can pass it to the new
    // MileageManager, which calls inject() on it.
    this.mileageManagerComponentProvider = InstanceFactory.create((MileageManagerComponent) this);
    this.provideManagerProvider = MileageManagerComponent$MileageManagerModule_ProvideManagerFactory.create(builder.mileageManagerModule, mileageManagerComponentProvider);
  }

  @Override
  public final void inject(MileageManager manager) {  
    // Sets the manager's mWebService and mDatabase from their providers.
    mileageManagerMembersInjector.injectMembers(manager);
  }

  @Override
  public final MileageManager getMileageManager() {  
    // Goes through MileageManagerModule.provideManager, which constructs a new MileageManager on
    // every call, so callers do not share one instance.
    return provideManagerProvider.get();
  }

  public static final class Builder {
    private MileageManagerComponent.MileageManagerModule mileageManagerModule;

    private MileageManagerComponent.MileageWebServiceModule mileageWebServiceModule;

    private GsonModule gsonModule;

    private LibraryModule libraryModule;

    private SharedPreferencesModule sharedPreferencesModule;

    private Builder() {  
    }

    /**
     * Modules left unset are replaced with fresh default instances, except libraryModule, which
     * has no default and must be set first.
     */
    public final MileageManagerComponent build() {  
      if (mileageManagerModule == null) {
        this.mileageManagerModule = new MileageManagerComponent.MileageManagerModule();
      }
      if (mileageWebServiceModule == null) {
        this.mileageWebServiceModule = new MileageManagerComponent.MileageWebServiceModule();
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
      return new DaggerMileageManagerComponent(this);
    }

    /**
     * The setters reject null immediately, so build() only substitutes defaults for modules that
     * were never set.
     */
    public final Builder mileageManagerModule(MileageManagerComponent.MileageManagerModule mileageManagerModule) {  
      if (mileageManagerModule == null)
      {
        throw new NullPointerException("mileageManagerModule");
      }
      this.mileageManagerModule = mileageManagerModule;
      return this;
    }

    public final Builder mileageWebServiceModule(MileageManagerComponent.MileageWebServiceModule mileageWebServiceModule) {  
      if (mileageWebServiceModule == null)
      {
        throw new NullPointerException("mileageWebServiceModule");
      }
      this.mileageWebServiceModule = mileageWebServiceModule;
      return this;
    }

    public final Builder gsonModule(GsonModule gsonModule) {  
      if (gsonModule == null)
      {
        throw new NullPointerException("gsonModule");
      }
      this.gsonModule = gsonModule;
      return this;
    }

    public final Builder libraryModule(LibraryModule libraryModule) {  
      if (libraryModule == null)
      {
        throw new NullPointerException("libraryModule");
      }
      this.libraryModule = libraryModule;
      return this;
    }

    public final Builder sharedPreferencesModule(SharedPreferencesModule sharedPreferencesModule) {  
      if (sharedPreferencesModule == null)
      {
        throw new NullPointerException("sharedPreferencesModule");
      }
      this.sharedPreferencesModule = sharedPreferencesModule;
      return this;
    }
  }
}
