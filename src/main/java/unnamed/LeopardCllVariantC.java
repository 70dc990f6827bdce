package unnamed;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.leopard.LeopardVci;
import com.bosch.pdu.vci.leopard.VciConnection;

/**
 * Leopard link whose protocol handler is a Phc105Protocol built from the connection, the VCI
 * configuration and the session data.
 */
public class LeopardCllVariantC extends LeopardComLogicalLink {

    public LeopardCllVariantC(LeopardVci vci,
                            VciConnection connection,
                            SessionData conf,
                            StateListenerRegistry cllStateListeners,
                            PropertyBag availableObdProtocols) throws VciException {
        // The same SessionData serves both as the handler's input and as this link's FlagBase.
        super(vci, new Phc105Protocol(connection, vci.getConfiguration(), conf), conf, cllStateListeners, availableObdProtocols);
    }

}
