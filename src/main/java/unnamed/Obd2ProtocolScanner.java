package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * Connects to and scans for OBD protocols.
 */
public interface Obd2ProtocolScanner {

    /**
     * All known OBD protocols, in scan order.
     */
    ObdProtocolId[] KNOWN_PROTOCOLS = new ObdProtocolId[] {ObdProtocolId.CAN_ISO_15765_OBD_II, ObdProtocolId.CAN_ISO_15765_OBD_WWH,
        ObdProtocolId.SAE_J1850_VPW, ObdProtocolId.SAE_J1850_PWM, ObdProtocolId.K_ISO_14230_4_KWP2K_5BAUD,
        ObdProtocolId.K_ISO_14230_4_KWP2K_FAST, ObdProtocolId.K_ISO_9141_2, ObdProtocolId.SAE_J1939};
    /**
     * KNOWN_PROTOCOLS without CAN_ISO_15765_OBD_WWH and SAE_J1939, in the same relative order.
     * Array elements stay writable, so a change here alters the order for every user.
     */
    ObdProtocolId[] OBD_PROTOCOLS_SUBSET = new ObdProtocolId[] {ObdProtocolId.CAN_ISO_15765_OBD_II, ObdProtocolId.SAE_J1850_VPW,
        ObdProtocolId.SAE_J1850_PWM, ObdProtocolId.K_ISO_14230_4_KWP2K_5BAUD, ObdProtocolId.K_ISO_14230_4_KWP2K_FAST,
        ObdProtocolId.K_ISO_9141_2};

    /**
     * Connects to the specified OBD protocol.
     *
     * @param protocolId the protocol ID
     * @return a protocol scan result that contains a protocol connection status and CLL
     * @throws VciException if an exception occurs
     * @throws InterruptedException if interrupted
     */
    Obd2ProtocolScanResult connectProtocol(ObdProtocolId protocolId) throws VciException, InterruptedException;

    /**
     * Detects a supported protocol from a list of known OBD protocols.
     *
     * @param protocolsToScan the {@link ObdProtocolId} values to scan
     * @return the result of the detection, or {@code null} if the protocol was not found
     * @throws VciException if an exception occurs
     * @throws InterruptedException if interrupted
     */
    Obd2ProtocolScanResult scanProtocols(ObdProtocolId[] protocolsToScan) throws VciException, InterruptedException;
}
