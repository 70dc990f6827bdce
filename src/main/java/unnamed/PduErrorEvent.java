package unnamed;

/**
 * Specifies the Error that occurred during communication processing
 */
public enum PduErrorEvent {
	/**
     * No Error
     */
	PDU_ERR_EVT_NOERROR,
    /**
     * Byte frame structure error
     */
	PDU_ERR_EVT_FRAME_STRUCT, 
    /**
     * Transmission error
     */
    PDU_ERR_EVT_TX_ERROR,
    /**
     * Error during TesterPresent processing
     */
    PDU_ERR_EVT_TESTER_PRESENT_ERROR,
    /**
     * Communication resource locked
     */
    PDU_ERR_EVT_RSC_LOCKED,
    /**
     * Timeout during data reception
     */
    PDU_ERR_EVT_RX_TIMEOUT,
    /**
     * Reception error
     */
    PDU_ERR_EVT_RX_ERROR,
    /**
     * Protocol error
     */
    PDU_ERR_EVT_PROT_ERR,
    /**
     * Communication to VCI lost
     */
    PDU_ERR_EVT_LOST_COMM_TO_VCI,
    /**
     *  Detected hardware fault in VCI
     */
    PDU_ERR_EVT_VCI_HARDWARE_FAULT,
    /**
     * Errors during Init communication phase
     */
    PDU_ERR_EVT_INIT_ERROR,
    /**
     * Interrupted
     */
    PDU_INTERRUPTED,
}
