package unnamed;

/**
 * Identifies the function to be executed by the COP.
 */
public enum CopType {
	/**
     * Start communication of CLL
     */
    PDU_COPT_STARTCOMM,
    /**
     * Stop communication of CLL
     */
    PDU_COPT_STOPCOMM,
    /**
     * Update communication parameter set
     */
    PDU_COPT_UPDATEPARAM,
    /**
     * Execute send/receive transmission cycle
     */
    PDU_COPT_SENDRECV
}
