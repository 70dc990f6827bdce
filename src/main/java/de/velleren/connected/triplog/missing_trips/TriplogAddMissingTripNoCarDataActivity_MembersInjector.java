/*
 * Sets the injected fields of a TriplogAddMissingTripNoCarDataActivity for Dagger. injectMembers
 * runs the BaseActivity injector on the same object first, then fills mileageProvider and
 * tripDataProvider from their Providers. create builds the injector from those three
 * collaborators, which the constructor stores unchanged.
 */
package de.velleren.connected.triplog.missing_trips;

import dagger.MembersInjector;

import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class TriplogAddMissingTripNoCarDataActivity_MembersInjector implements MembersInjector<TriplogAddMissingTripNoCarDataActivity> {

    @Override
    public final void injectMembers(TriplogAddMissingTripNoCarDataActivity triplogAddMissingTripNoCarDataActivity) {
        // A null target is rejected before any provider is asked for a value.
        if (triplogAddMissingTripNoCarDataActivity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Superclass fields are filled first, so inherited state is ready before the subclass
        // fields are set.
        this.supertypeInjector.injectMembers(triplogAddMissingTripNoCarDataActivity);
        // Each injectMembers call takes a fresh get() from each provider. Whether that yields a
        // shared instance depends on how the provider was bound.
        triplogAddMissingTripNoCarDataActivity.mileageProvider = this.mileageProvider.get();
        triplogAddMissingTripNoCarDataActivity.tripDataProvider = this.tripDataProvider.get();
    }
    private final MembersInjector<BaseActivity> supertypeInjector;

    private final Provider<MileageProvider> mileageProvider;

    private final Provider<TripDataProvider> tripDataProvider;

    public TriplogAddMissingTripNoCarDataActivity_MembersInjector(MembersInjector<BaseActivity> membersInjector, Provider<MileageProvider> provider, Provider<TripDataProvider> provider2) {
        // These asserts are checked only when Java assertions are enabled. Otherwise a null
        // argument is stored and fails later in injectMembers.
        assert membersInjector != null;
        this.supertypeInjector = membersInjector;
        assert provider != null;
        this.mileageProvider = provider;
        assert provider2 != null;
        this.tripDataProvider = provider2;
    }

    public static MembersInjector<TriplogAddMissingTripNoCarDataActivity> create(MembersInjector<BaseActivity> membersInjector, Provider<MileageProvider> provider, Provider<TripDataProvider> provider2) {
        return new TriplogAddMissingTripNoCarDataActivity_MembersInjector(membersInjector, provider, provider2);
    }
}
