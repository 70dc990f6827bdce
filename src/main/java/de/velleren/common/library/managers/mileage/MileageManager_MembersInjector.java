/*
 * Dagger members injector that assigns MileageManager's mWebService and mDatabase fields from two
 * providers.
 */
package de.velleren.common.library.managers.mileage;

import dagger.MembersInjector;

import de.velleren.common.library.managers.services.databaseservice.Database;

import javax.inject.Provider;

public final class MileageManager_MembersInjector implements MembersInjector<MileageManager> {
  private final Provider<MileageWebService> mWebServiceProvider;
  private final Provider<Database> mDatabaseProvider;
  
  public MileageManager_MembersInjector(Provider<MileageWebService> mWebServiceProvider, Provider<Database> mDatabaseProvider) {  
    assert mWebServiceProvider != null;
    this.mWebServiceProvider = mWebServiceProvider;
    assert mDatabaseProvider != null;
    this.mDatabaseProvider = mDatabaseProvider;
  }

  @Override
  public final void injectMembers(MileageManager instance) {  
    if (instance == null) {
      // Fails fast on null instead of leaving a half-built manager.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks both providers again, so each manager receives whatever instances the
    // providers return on that call.
    instance.mWebService = mWebServiceProvider.get();
    instance.mDatabase = mDatabaseProvider.get();
  }

  public static MembersInjector<MileageManager> create(Provider<MileageWebService> mWebServiceProvider, Provider<Database> mDatabaseProvider) {  
    return new MileageManager_MembersInjector(mWebServiceProvider, mDatabaseProvider);
  }
}
