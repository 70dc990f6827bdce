package unnamed;

import com.bosch.pdu.vci.api.VciState;

/**
 * Callback notified about VCI state changes.
 */
public interface VciStateCallback {

    /**
     * Called when the VCI state changes.
     *
     * @param state the new state
     *
     */
    public void onStateChange(VciState state);
}
