/*
 * Lists the parameter categories that PduParameter reads with readEnum.
 */
package unnamed;

public enum PduParamCode {
	PDU_PC_TIMING, PDU_PC_INIT, PDU_PC_COM, PDU_PC_ERRHDL, PDU_PC_BUSTYPE, PDU_PC_UNIQUE_ID, PDU_PC_TESTER_PRESENT
}
