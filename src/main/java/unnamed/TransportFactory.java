package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * Tries to create a transport object.
 *
 */
public final class TransportFactory {

    /**
     * Creates the transport based on the protocol identifier.
     *
     * @param result the result of the scan
     * @param db   used database
     * @return a transport
     * @throws com.bosch.divaa.base.exception.VciException   if the transport creation failed
     * @throws InterruptedException if the creation was prematurely cancelled
     * @throws WrappedException wrapper for several transport errors.
     */
    public static Transport create(Obd2ProtocolScanResult result, DtcDatabase db) throws
            VciException, InterruptedException,WrappedException {

        Transport transport;
        
        // A null protocolId throws NullPointerException from the enum switch. Only WWH-OBD over
        // CAN gets the ECU-aware provider. Every other protocol, including values added to the
        // enum later, gets the standard provider.
        switch (result.protocolId) {
        case CAN_ISO_15765_OBD_II:
            transport = new StandardObdServiceProvider(result, db);
            break;
        case CAN_ISO_15765_OBD_WWH:
            transport = new EcuAwareObdServiceProvider(result, db);
            break;
	default:
            transport = new StandardObdServiceProvider(result, db);
            break;
        }

        return transport;
    }
}
