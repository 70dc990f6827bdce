package de.velleren.common.library;

import android.content.Context;

import de.velleren.common.library.dongle.ManualVinStatusMgr;

/**
 * Provides access to the stored ident pass status and the manually entered VIN.
 */
public class ManualVinStatusProvider {

    /**
     * Every instance creates its own ManualVinStatusMgr. All reads and writes go through it
     * against the storage reachable from the given context.
     */
    private final ManualVinStatusMgr manager;


    /**
     * Initializes a new instance of the {@link ManualVinStatusProvider} class.
     *
     * @param context the context used to access the stored status.
     */
    public ManualVinStatusProvider(Context context) {
        manager = new ManualVinStatusMgr(context);
    }

    /**
     * Stores the result of an ident. use in case after a request you have no ident, but
     * you know which vin you have to store.
     *
     * @param manualIdentResult the final result of an ident.
     */
    public void storeIdentPassStatus(boolean manualIdentResult) {
        manager.storeIdentPassStatus(manualIdentResult);
    }

    /**
     * Read the result of an ident.
     *
     */
    public boolean readIdentPassStatus() {
        return manager.readIdentPassStatus();
    }

    /**
     * Stores the manually entered VIN.
     *
     * @param manualVin the VIN to store.
     */
    public void storeManualVin(String manualVin) {
        manager.storeManualVin(manualVin);
    }

    /**
     * Reads the stored manual VIN.
     *
     */
    public String readManualVin() {
        return manager.readManualVin();
    }

    /**
     * Resets the ident pass status saved via the {@link ManualVinStatusProvider}.
     */
    public void clearAllStatus(){
        // This only writes false to the ident pass status. The stored manual VIN is not touched.
        manager.storeIdentPassStatus(false);
    }
}
