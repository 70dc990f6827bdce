/*
 * Sets DiaxReader's package-visible mMileageManager field from a provider, which is why that field
 * cannot be private. Each injectMembers call asks the provider again and rejects a null target.
 */
package de.velleren.common.library.dongle.diaxreader;

import dagger.MembersInjector;

import de.velleren.common.library.managers.mileage.MileageManager;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class DiaxReader_MembersInjector implements MembersInjector<DiaxReader> {
    private final Provider<MileageManager> mMileageManagerProvider;

    public DiaxReader_MembersInjector(Provider<MileageManager> mMileageManagerProvider) {

        assert mMileageManagerProvider != null;
        this.mMileageManagerProvider = mMileageManagerProvider;
    }

    @Override
    public final void injectMembers(DiaxReader instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The field is written directly; with the provider built in DaggerDiaxReaderComponent,
        // get() throws instead of returning null, so the field is non-null after injection.
        instance.mMileageManager = mMileageManagerProvider.get();
    }

    public static MembersInjector<DiaxReader> create(Provider<MileageManager> mMileageManagerProvider) {
        return new DiaxReader_MembersInjector(mMileageManagerProvider);
    }
}
