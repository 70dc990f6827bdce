package de.velleren.connected.mycar.overview;

/**
 * a connected dependent generator of view holders for overview adapter of MyVehicleActivity
 */
public class ConnectedViewHoldersProvider extends ViewHoldersProvider {


    /**
     * Adds nothing, so all behaviour comes from ViewHoldersProvider.
     */
    public ConnectedViewHoldersProvider() {
        super();
    }
}
