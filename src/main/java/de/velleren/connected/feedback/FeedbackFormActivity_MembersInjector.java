/*
 * Fills FeedbackFormActivity's injected fields. injectMembers first runs the BaseActivity
 * injector, then sets garageVehicleProvider and accountDataProvider by calling get on their
 * Providers at injection time. create is a static factory over the constructor.
 */
package de.velleren.connected.feedback;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class FeedbackFormActivity_MembersInjector implements MembersInjector<FeedbackFormActivity> {

    private final MembersInjector<BaseActivity> supertypeInjector;
    private final Provider<GarageVehicleProvider> garageVehicleProvider;
    private final Provider<AccountDataProvider> accountDataProvider;

    public FeedbackFormActivity_MembersInjector(
            final MembersInjector<BaseActivity> supertypeInjector,
            final Provider<GarageVehicleProvider> garageVehicleProvider,
            final Provider<AccountDataProvider> accountDataProvider) {

        // These asserts check only when assertions are enabled; with assertions off, a null
        // Provider shows up later as a NullPointerException in injectMembers.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert garageVehicleProvider != null;
        this.garageVehicleProvider = garageVehicleProvider;
        assert accountDataProvider != null;
        this.accountDataProvider = accountDataProvider;
    }

    @Override
    public final void injectMembers(final FeedbackFormActivity instance) {
        // A null instance is rejected here with a message rather than failing inside the supertype
        // injector.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base members are injected before this class's own, so anything the base class sets is
        // already in place.
        supertypeInjector.injectMembers(instance);
        instance.garageVehicleProvider = garageVehicleProvider.get();
        instance.accountDataProvider = accountDataProvider.get();
    }

    public static MembersInjector<FeedbackFormActivity> create(
            final MembersInjector<BaseActivity> supertypeInjector,
            final Provider<GarageVehicleProvider> garageVehicleProvider,
            final Provider<AccountDataProvider> accountDataProvider) {

        return new FeedbackFormActivity_MembersInjector(supertypeInjector, garageVehicleProvider, accountDataProvider);
    }
}
