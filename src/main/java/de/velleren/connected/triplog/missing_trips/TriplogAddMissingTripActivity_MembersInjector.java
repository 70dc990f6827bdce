/*
 * Sets the injected fields of a TriplogAddMissingTripActivity for Dagger. injectMembers first
 * hands the same object to the injector for BaseActivity, so inherited fields are filled before
 * tripDataProvider is taken from its Provider. create only wraps the constructor.
 */
package de.velleren.connected.triplog.missing_trips;

import dagger.MembersInjector;

import de.velleren.common.library.TripDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class TriplogAddMissingTripActivity_MembersInjector implements MembersInjector<TriplogAddMissingTripActivity> {

    @Override
    public final void injectMembers(TriplogAddMissingTripActivity triplogAddMissingTripActivity) {
        // A null target is rejected before any provider is asked for a value.
        if (triplogAddMissingTripActivity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Superclass fields come first, so BaseActivity state is in place before the subclass
        // field is set.
        this.supertypeInjector.injectMembers(triplogAddMissingTripActivity);
        triplogAddMissingTripActivity.tripDataProvider = this.tripDataProvider.get();
    }
    private final MembersInjector<BaseActivity> supertypeInjector;

    private final Provider<TripDataProvider> tripDataProvider;

    public TriplogAddMissingTripActivity_MembersInjector(MembersInjector<BaseActivity> membersInjector, Provider<TripDataProvider> provider) {
        // These asserts are checked only when Java assertions are enabled.
        assert membersInjector != null;
        this.supertypeInjector = membersInjector;
        assert provider != null;
        this.tripDataProvider = provider;
    }

    public static MembersInjector<TriplogAddMissingTripActivity> create(MembersInjector<BaseActivity> membersInjector, Provider<TripDataProvider> provider) {
        return new TriplogAddMissingTripActivity_MembersInjector(membersInjector, provider);
    }
}
