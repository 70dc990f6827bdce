package unnamed;

import com.bosch.pdu.vci.api.VciState;

/**
 * Observer notified about VCI state changes.
 */
public interface VciStateObserver {

    /**
     * Called when the VCI state changes.
     *
     * @param newState the new state
     *
     */
    public void onStateChange(VciState newState);
}
