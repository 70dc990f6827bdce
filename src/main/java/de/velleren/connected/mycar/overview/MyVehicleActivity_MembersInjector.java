/*
 * Sets the three injected fields of MyVehicleActivity for Dagger. It first runs the BaseActivity
 * injector, so superclass members are set before the subclass ones. The constructor keeps one
 * provider per field, and each injectMembers call asks every provider again, so the values are
 * whatever the providers return at that moment. create is a static factory that forwards to the
 * constructor.
 */
package de.velleren.connected.mycar.overview;

import dagger.MembersInjector;

import de.velleren.common.library.managers.SyncManager;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class MyVehicleActivity_MembersInjector implements MembersInjector<MyVehicleActivity> {
    private final MembersInjector<BaseActivity> supertypeInjector;
    private final Provider<OverviewElementFactory> statusProvider;
    private final Provider<ViewHoldersProvider> viewProvider;
    private final Provider<SyncManager> syncManagerProvider;

    public MyVehicleActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
                                             Provider<OverviewElementFactory> statusProvider,
                                             Provider<ViewHoldersProvider> viewProvider,
                                             Provider<SyncManager> syncManagerProvider) {
        // These asserts run only when Java assertions are enabled. Otherwise a null provider is
        // stored and fails with a NullPointerException on the first injection.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert statusProvider != null;
        this.statusProvider = statusProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert syncManagerProvider != null;
        this.syncManagerProvider = syncManagerProvider;
    }

    @Override
    public void injectMembers(MyVehicleActivity instance) {
        // A null activity is rejected before any provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        instance.statusProvider = statusProvider.get();
        instance.viewProvider = viewProvider.get();
        instance.syncManager = syncManagerProvider.get();
    }

    public static MembersInjector<MyVehicleActivity> create(MembersInjector<BaseActivity> supertypeInjector,
                                                            Provider<OverviewElementFactory> statusProvider, Provider<ViewHoldersProvider> viewProvider,
                                                            Provider<SyncManager> syncManagerProvider) {
        return new MyVehicleActivity_MembersInjector(supertypeInjector, statusProvider, viewProvider,
                syncManagerProvider);
    }
}
