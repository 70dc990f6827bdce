package de.velleren.connected.mycar.error;

import dagger.MembersInjector;

import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

/**
 * Fills ErrorDetailActivity's injected fields. After a null check it runs the BaseActivity
 * injector for inherited fields, then sets bundleCreator by calling its provider's get once per
 * injectMembers call.
 */
public final class ErrorDetailActivity_MembersInjector implements MembersInjector<ErrorDetailActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ErrorBundleCreator> bundleCreatorProvider;

  public ErrorDetailActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<ErrorBundleCreator> bundleCreatorProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert bundleCreatorProvider != null;
    this.bundleCreatorProvider = bundleCreatorProvider;
  }

  @Override
  public final void injectMembers(ErrorDetailActivity instance) {  
    // Injecting into null is rejected at once with a clear message instead of being passed on to
    // the supertype injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled before the subclass field, so the BaseActivity part is complete
    // first.
    supertypeInjector.injectMembers(instance);
    instance.bundleCreator = bundleCreatorProvider.get();
  }

  public static MembersInjector<ErrorDetailActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<ErrorBundleCreator> bundleCreatorProvider) {  
    return new ErrorDetailActivity_MembersInjector(supertypeInjector, bundleCreatorProvider);
  }
}
