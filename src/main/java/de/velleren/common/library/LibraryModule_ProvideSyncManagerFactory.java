/*
 * Builds a SyncManager through the module's getSyncManager, feeding it eight dependencies that
 * each come from their own Provider. create only stores the module and the providers, and nothing
 * is resolved until get runs. Each get then asks every provider once, in the order of the argument
 * list. A null result from the module is turned into a NullPointerException.
 */
package de.velleren.common.library;

import android.content.Context;

import dagger.internal.Factory;

import de.velleren.common.library.managers.SyncManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LibraryModule_ProvideSyncManagerFactory implements Factory<SyncManager> {

    // The module's getSyncManager does the actual construction; this class adds only the lookups
    // and the null check.
    private final LibraryModule module;

    // Providers are held rather than their values, so each get fetches whatever the provider
    // yields at that moment; whether that is a shared or a fresh object depends on how the
    // provider was bound.
    private final Provider<GarageVehicleProvider> garageVehicleProvider;

    private final Provider<ErrorProvider> errorProvider;

    private final Provider<RefuelDataProvider> refuelDataProvider;

    private final Provider<TripDataProvider> tripDataProvider;

    private final Provider<Context> context;

    private final Provider<ConnectedVehicleProvider> connectedVehicleProvider;

    private final Provider<MileageProvider> mileageProvider;

    private final Provider<CostProvider> costProvider;

    private LibraryModule_ProvideSyncManagerFactory(
            LibraryModule module,
            Provider<GarageVehicleProvider> garageVehicleProvider,
            Provider<ErrorProvider> errorProvider,
            Provider<RefuelDataProvider> refuelDataProvider,
            Provider<TripDataProvider> tripDataProvider,
            Provider<Context> context,
            Provider<ConnectedVehicleProvider> connectedVehicleProvider,
            Provider<MileageProvider> mileageProvider,
            Provider<CostProvider> costProvider) {
        // Each assert checks one argument only when assertions are enabled; with them off, a null
        // provider is stored and surfaces as a NullPointerException on the first get.
        assert module != null;
        this.module = module;
        assert garageVehicleProvider != null;
        this.garageVehicleProvider = garageVehicleProvider;
        assert errorProvider != null;
        this.errorProvider = errorProvider;
        assert refuelDataProvider != null;
        this.refuelDataProvider = refuelDataProvider;
        assert tripDataProvider != null;
        this.tripDataProvider = tripDataProvider;
        assert context != null;
        this.context = context;
        assert connectedVehicleProvider != null;
        this.connectedVehicleProvider = connectedVehicleProvider;
        assert mileageProvider != null;
        this.mileageProvider = mileageProvider;
        assert costProvider != null;
        this.costProvider = costProvider;
    }

    @Override
    public final SyncManager get() {
        // All eight lookups happen here on every call, so two get calls resolve the dependencies
        // twice and may pass the module different objects.
        SyncManager provided =
                module.getSyncManager(
                        garageVehicleProvider.get(),
                        errorProvider.get(),
                        refuelDataProvider.get(),
                        tripDataProvider.get(),
                        context.get(),
                        connectedVehicleProvider.get(),
                        mileageProvider.get(),
                        costProvider.get());
        // A null is reported at once here, rather than later wherever the SyncManager gets used.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    // The constructor is private, so this is the only way to obtain an instance; it copies the
    // nine references without resolving any of them.
    public static Factory<SyncManager> create(
            LibraryModule module,
            Provider<GarageVehicleProvider> garageVehicleProvider,
            Provider<ErrorProvider> errorProvider,
            Provider<RefuelDataProvider> refuelDataProvider,
            Provider<TripDataProvider> tripDataProvider,
            Provider<Context> context,
            Provider<ConnectedVehicleProvider> connectedVehicleProvider,
            Provider<MileageProvider> mileageProvider,
            Provider<CostProvider> costProvider) {
        return new LibraryModule_ProvideSyncManagerFactory(
                module,
                garageVehicleProvider,
                errorProvider,
                refuelDataProvider,
                tripDataProvider,
                context,
                connectedVehicleProvider,
                mileageProvider,
                costProvider);
    }

}
