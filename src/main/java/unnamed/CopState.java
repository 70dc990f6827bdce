package unnamed;

/**
 * States passed to CopListener.onCopStateChanged.
 */
public enum CopState {
	/**
     * Idle - Job is queued
     */
    PDU_COPST_IDLE, 
    /**
     * Job is executing
     */
    PDU_COPST_EXECUTING,
    /**
     * Job finished
     */
    PDU_COPST_FINISHED,
    /**
     * Job canceled
     */
    PDU_COPST_CANCELLED,
    /**
     * Job is waiting
     */
    PDU_COPST_WAITING,
    
}
