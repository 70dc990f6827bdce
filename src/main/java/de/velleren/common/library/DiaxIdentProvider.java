package de.velleren.common.library;

import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.managers.DiaxIdentManager;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleIdent;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Provides functionality regarding retrieving necessary identification databases files for diax
 * server instance.
 */
public class DiaxIdentProvider {

    private final DiaxIdentManager diaxIdentManager;
    private DownloadContentStrategy contentDownloadStrategy;
    /**
     * Status of the last DiaX identification asked for or finished; null while none ran.
     */
    private IdentStatus diaxState;
    /**
     * Vehicle of the last identification asked for with forceIdentAndGetVehicleIdent.
     */
    private GarageVehicle identVehicle;

    /**
     * Created on the first getInstance() call from VellerenLibrary.getInstance(). Later calls
     * return that same object.
     */
    private static DiaxIdentProvider instance = null;

    private DiaxIdentProvider(VellerenLibrary library) {
        diaxIdentManager = new DiaxIdentManager(library.getWebService(), library.getDatabase(),
                library.getGson());
        // Starts non-null because interface fields are final, and the setter rejects null, so
        // getStrategy never returns null.
        contentDownloadStrategy = DownloadContentStrategy.defaultStrategy;
    }

    public static DiaxIdentProvider getInstance() {
        if (instance == null) {
            instance = new DiaxIdentProvider(VellerenLibrary.getInstance());
        }

        return instance;
    }

    /**
     * Sets up the diax identification databases for the given vehicle.
     *
     * @param vehicle for which diax identification databases will be set up
     * @return a list of {@link File} objects, where each object represents a local
     * copy of a database file.
     * @see #setupDiaxDatabaseConfigV1(GarageVehicle)
     */
    public Observable<List<File>> setupDiaxDatabasesConfig(GarageVehicle vehicle) {
        return diaxIdentManager.setupDiaxDatabaseConfigs(vehicle);
    }

    /**
     * Older variant of {@link #setupDiaxDatabasesConfig(GarageVehicle)}.
     * <p/>
     *
     * @param vehicle for which diax content databases will be set up
     * @return a list of {@link File} objects, where each object represents a local
     * copy of a database file.
     * @see #setupDiaxDatabasesConfig(GarageVehicle)
     */
    @SuppressWarnings("JavaDoc")
    public Observable<List<File>> setupDiaxDatabaseConfigV1(GarageVehicle vehicle) {
        // Delegates to the manager's V1 setup. It shares the return shape of
        // setupDiaxDatabasesConfig, so callers can swap between them.
        return diaxIdentManager.setupDiaxDatabaseConfigV1(vehicle);
    }

    /**
     * Allows to use a different strategy for downloading of diax content databases.
     *
     * @param strategy to download diax content databases
     * @throws NullPointerException if the passed strategy is null
     */
    public void setContentDownloadStrategy(DownloadContentStrategy strategy) {
        if (strategy == null) {
            throw new NullPointerException("Nullifying strategy for download of diax content databases is" +
                                           " not allowed!");
        }

        contentDownloadStrategy = strategy;
    }

    /**
     * Exposes the strategy object that will be used to download diax content databases.
     *
     * @return object which will be responsible of downloading of diax content databases
     */
    public DownloadContentStrategy getStrategy() {
        return contentDownloadStrategy;
    }

    /**
     * Exposes the already downloaded db files from the local storage for a particular vehicle
     *
     * @param vin {@link String}
     * @return a list of {@link File} objects, where each object represents a local
     * copy of a database file.
     * @see #setupDiaxDatabasesConfig(GarageVehicle)
     */
    /**
     * Status of the last DiaX identification, or null when none was run.
     */
    public IdentStatus getDiaxState() {
        return diaxState;
    }

    /**
     * Asks for the identification of the given garage vehicle again, recording identStatus as the
     * requested state, and emits that garage vehicle. The identification itself runs in
     * {@link #getDiaxVehicleIdentResponseAfterDiaxWaitingTime()}.
     */
    public Observable<GarageVehicle> forceIdentAndGetVehicleIdent(String vehicleId, final IdentStatus identStatus) {
        return GarageVehicleProvider.getInstance().getGarageVehicle(vehicleId)
                .doOnNext(new Action1<GarageVehicle>() {
                    @Override
                    public void call(GarageVehicle garageVehicle) {
                        diaxState = identStatus;
                        identVehicle = garageVehicle;
                    }
                });
    }

    /**
     * Runs the identification of the vehicle asked for with forceIdentAndGetVehicleIdent and
     * emits its result; without such a vehicle it waits for the next identification status that
     * is published.
     */
    public Observable<VehicleIdent> getDiaxVehicleIdentResponseAfterDiaxWaitingTime() {
        final GarageVehicle vehicle = identVehicle;
        Observable<IdentStatus> status = vehicle != null && vehicle.getVin() != null
                ? DongleLiveDataProvider.getInstance().runIndent(vehicle.getVin())
                : DongleLiveDataProvider.getInstance().observeIdentStatus();
        return status
                .first()
                .map(new Func1<IdentStatus, VehicleIdent>() {
                    @Override
                    public VehicleIdent call(IdentStatus identStatus) {
                        diaxState = identStatus;
                        VehicleIdent vehicleIdent = new VehicleIdent();
                        vehicleIdent.setIdentStatus(identStatus);
                        if (vehicle != null) {
                            vehicleIdent.setVehicleId(vehicle.getVehicleId());
                            vehicleIdent.setVin(vehicle.getVin());
                        }
                        return vehicleIdent;
                    }
                });
    }

    public Observable<List<File>> getLocalEntries(String vin) {
        // Reads only what is already stored for the VIN and does no setup. The default strategy
        // uses this path while the last update is less than a day old.
        return diaxIdentManager.getLocalEntries(vin);
    }

}
