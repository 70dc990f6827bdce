/*
 * Fills MileageProvider's package-visible mileageManager field from a Provider. Each injectMembers
 * call fetches a value from the provider and overwrites the field. A null target throws a
 * NullPointerException before the provider is touched.
 */
package de.velleren.common.library;

import dagger.MembersInjector;

import de.velleren.common.library.managers.mileage.MileageManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MileageProvider_MembersInjector implements MembersInjector<MileageProvider> {

    private final Provider<MileageManager> mileageManagerProvider;

    public MileageProvider_MembersInjector(Provider<MileageManager> mileageManagerProvider) {
        assert mileageManagerProvider != null;
        this.mileageManagerProvider = mileageManagerProvider;
    }

    @Override
    public final void injectMembers(MileageProvider instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mileageManager = mileageManagerProvider.get();
    }

    public static MembersInjector<MileageProvider> create(
            Provider<MileageManager> mileageManagerProvider) {
        return new MileageProvider_MembersInjector(mileageManagerProvider);
    }

}
