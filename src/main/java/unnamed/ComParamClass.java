package unnamed;

/**
 * This datatype lists the possible Communication Parameter Classes. ComParams can be organized into related groups or classes.
 */
public enum ComParamClass {

	/**
     * Timing parameter class
     */
    PDU_PC_TIMING,
    
    /**
     * Init parameter class
     */
    PDU_PC_INIT,
    /**
     * Com parameter class
     */
    PDU_PC_COM,
    /**
     * Error handling parameter class
     */
    PDU_PC_ERRHDL,
    /**
     * Bustype parameter class
     */
    PDU_PC_BUSTYPE,
    /**
     * Unique Id parameter class
     */
    PDU_PC_UNIQUE_ID,
    /**
     * TesterPresent parameter class
     */
    PDU_PC_TESTER_PRESENT ,
    /**
     * undefined
     */
    UNDEFINED
    
}
