package de.velleren.common.library;

import de.velleren.common.library.managers.DiaxIdentManager;
import de.velleren.common.library.model.cars.GarageVehicle;

import java.io.File;
import java.util.List;

import rx.Observable;

/**
 * Provides functionality regarding retrieving necessary identification databases files for diax
 * server instance.
 */
public class DiaxIdentProvider {

    private final DiaxIdentManager diaxIdentManager;
    private DownloadContentStrategy contentDownloadStrategy;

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
    public Observable<List<File>> getLocalEntries(String vin) {
        // Reads only what is already stored for the VIN and does no setup. The default strategy
        // uses this path while the last update is less than a day old.
        return diaxIdentManager.getLocalEntries(vin);
    }

}
