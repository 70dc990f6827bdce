package unnamed;

import com.bosch.pdu.vci.api.Vci;

/**
 * base class holding a VCI together with a timeout value
 */
public class VciConnectedBase {
    /**
     * get the timeout
     *
     * @return timeout
     */
    public final long getTimeout() {
        return timeout;
    }

    /**
     * initialize this instance to interact with 'vci'
     *
     * @param openVci {@link Vci} object instance
     */
    public void setVci(Vci openVci) {
        vci = openVci;
    }

    /**
     * @see #getTimeout()
     */
    protected long timeout = 1000;

    /**
     * @see DiagController
     */
    protected DiagController handler;

    /**
     * @see Vci
     */
    protected Vci vci;

    /**
     * connected state of this instance.
     */
    boolean connected;
}
