package unnamed;

/**
 * Represents various states of an CLL.
 */
public enum CllState {
    /**
     * Constant order fixes ordinal(), so reordering changes any ordinal-based use.
     */
    PDU_CLLST_OFFLINE, PDU_CLLST_ONLINE, PDU_CLLST_COMM_STARTED
}
