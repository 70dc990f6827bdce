/*
 * Supplies the objects a Dagger graph injects across the library, and ties a new VellerenLibrary
 * to a module when it is constructed. The constructor records the first module ever built in a
 * static field. It then creates the library with the given context and endpoint and hands it the
 * resources provider and that first module. Last, it copies the web service and resources provider
 * back out through VellerenLibrary.getInstance(). Most @Provides methods build a fresh provider
 * around the library on every call. A few return whatever a static getInstance() accessor holds.
 * The database is created once per module and then reused.
 */
package de.velleren.common.library;

import android.content.Context;

import com.google.gson.Gson;

import dagger.Provides;

import de.velleren.common.library.dagger.gson.GsonModule;
import de.velleren.common.library.dagger.preferences.SharedPreferencesModule;
import de.velleren.common.library.dongle.fuelCalculation.FuelInformationProvider;
import de.velleren.common.library.managers.SyncManager;
import de.velleren.common.library.managers.services.databaseservice.Database;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.model.misc.Endpoint;
import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.common.library.tools.ProvidersContainer;

@dagger.Module(includes = {GsonModule.class, SharedPreferencesModule.class})
public class LibraryModule {

    // Returned unchanged by getContext; the same context is also the first argument to the
    // VellerenLibrary built here.
    private final Context context;
    // Both fields are filled once in the constructor from the static VellerenLibrary accessor, not
    // from the library field. They are package-visible, so code in this package can read them
    // directly.
    final WebService webService;
    final AppResourcesProvider appResourcesProvider;
    private final VellerenLibrary library;
    // Holds the first module constructed. Later constructors leave it alone, so getInstance and
    // getLibraryModule keep returning that first module.
    private static LibraryModule instance;

    // Null until the first getDatabase call, then kept for the life of this module.
    private Database database;

    public LibraryModule(Context context, Endpoint endpoint, AppResourcesProvider resourcesProvider) {

        this.context = context;

        // Only the first construction claims the static slot. A second module still builds its own
        // library.
        if (instance == null) {
            instance = this;
        }

        library = new VellerenLibrary(context, endpoint);

        library.setAppResourcesProvider(resourcesProvider);

        // Passes instance, not this. For any module after the first, the new library is registered
        // with the earlier module.
        library.setModule(instance);

        // Read through the static accessor after the library is set up, so the values come from
        // whatever VellerenLibrary.getInstance() returns at this point rather than from the local
        // library field.
        webService = VellerenLibrary.getInstance().getWebService();
        appResourcesProvider = VellerenLibrary.getInstance().getAppResourcesProvider();
    }

    // Null until the first LibraryModule constructor has run.
    public static LibraryModule getInstance() {
        return instance;
    }

    @Provides
    Context getContext() {
        return context;
    }

    @Provides
    WebService getWebService() {
        return webService;
    }

    // The context and gson arguments are used only on the first call. Later calls return the
    // cached Database and ignore them.
    @Provides
    Database getDatabase(Context context, Gson gson) {
        if (database == null) {
            database = new Database(context, null, gson);
        }
        return database;
    }

    @Provides
    AppResourcesProvider getAppResourcesProvider() {
        return appResourcesProvider;
    }

    @Provides
    LibraryModule getLibraryModule() {
        return instance;
    }

    // A new AccountDataProvider per call, like most providers here, so two injection sites receive
    // separate objects.
    @Provides
    AccountDataProvider getAccountDataProvider() {
        return new AccountDataProvider(library);
    }

    @Provides
    DocumentProvider getDocumentProvider() {
        return new DocumentProvider(library);
    }

    @Provides
    BluetoothProvider getBluetoothProvider() {
        return new BluetoothProvider(library);
    }

    // Passes the mileageManager field of the injected MileageProvider rather than the provider
    // itself. The other seven dependencies go straight through, with context moved to fifth
    // position.
    @Provides
    SyncManager getSyncManager(GarageVehicleProvider garageVehicleProvider,
                               ErrorProvider errorProvider,
                               RefuelDataProvider refuelDataProvider,
                               TripDataProvider tripDataProvider,
                               Context context,
                               ConnectedVehicleProvider connectedVehicleProvider,
                               MileageProvider mileageProvider,
                               CostProvider costProvider) {
        return new SyncManager(garageVehicleProvider, errorProvider, refuelDataProvider,
                tripDataProvider, context, connectedVehicleProvider, mileageProvider.mileageManager, costProvider);
    }

    @Provides
    MapDataProvider getMapDataProvider() {
        return new MapDataProvider(library);
    }

    @Provides
    RefuelDataProvider getRefuelDataProvider() {
        return new RefuelDataProvider(library);
    }

    @Provides
    TripDataProvider getTripDataProvider() {
        return new TripDataProvider(library);
    }

    @Provides
    ReminderProvider getReminderProvider() {
        return new ReminderProvider(library);
    }

    @Provides
    RecorderProvider getRecorderProvider() {
        return new RecorderProvider(library);
    }

    // Returns what the static accessor holds instead of a new object. The same holds for the
    // error, fuel, connected-vehicle, garage and DiaxIdent providers below.
    @Provides
    DongleLiveDataProvider getDongleLiveDataProvider() {
        return DongleLiveDataProvider.getInstance();
    }

    @Provides
    CostProvider getCostProvider() {
        return new CostProvider(library);
    }

    @Provides
    VehicleStatusProvider getVehicleStatusProvider() {
        return new VehicleStatusProvider(library);
    }

    // Built from the library's own context, not from the module's stored context;
    // getManualVinStatusProvider does the same.
    @Provides
    SettingsStateProvider getSettingsStateProvider() {
        return new SettingsStateProvider(library.getContext());
    }

    @Provides
    ErrorProvider getErrorProvider() {
        return ErrorProvider.getInstance();
    }

    @Provides
    FuelInformationProvider getFuelInformationProvider() {
        return FuelInformationProvider.getInstance();
    }

    // Returns what the library holds rather than constructing a provider here.
    @Provides
    PairingProvider getPairingProvider() {
        return library.getPairingProvider();
    }

    @Provides
    ConnectedVehicleProvider getConnectedVehicleProvider() {
        return ConnectedVehicleProvider.getInstance();
    }

    @Provides
    GarageVehicleProvider getGarageVehicleProvider(){
        return GarageVehicleProvider.getInstance();
    }

    @Provides
    DiaxIdentProvider getDiaxIdentProvider() {
        return DiaxIdentProvider.getInstance();
    }

    // Bundles six providers into a ProvidersContainer. When this module's own methods supply them,
    // garage, connected-vehicle and error come from static accessors, while trip, refuel and cost
    // are fresh instances.
    @Provides
    ProvidersContainer getProvidersContainer(GarageVehicleProvider garageVehicleProvider,
                                             ConnectedVehicleProvider connectedVehicleProvider,
                                             ErrorProvider errorProvider,
                                             TripDataProvider tripDataProvider,
                                             RefuelDataProvider refuelDataProvider,
                                             CostProvider costProvider) {
        return new ProvidersContainer(garageVehicleProvider, connectedVehicleProvider,
                errorProvider, tripDataProvider, refuelDataProvider, costProvider);
    }

    @Provides
    FirmwareProvider getFirmwareProvider() {
        return new FirmwareProvider(library);
    }

    @Provides
    ManualVinStatusProvider getManualVinStatusProvider() {
        return new ManualVinStatusProvider(library.getContext());
    }

    @Provides
    DealershipDataProvider getDealershipDataProvider() {
        return new DealershipDataProvider(library);
    }
}
