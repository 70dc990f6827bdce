package unnamed;

/**
 * The channel parameters of the Leopard VCI, by the code sent in a "CFG" line.
 */
public enum ConfigParameter {
    CP_Baudrate(0x01),
    CP_CanOperationMode(0x02),
    CP_CanPhysReqId(0x03),
    CP_CanRespUSDTId(0x04),
    CP_CanRespUSDTIdMask(0x05),
    CP_CanFillerByteHandling(0x06),
    CP_DiagnosticProtocolFilter(0x07),
    CP_RxTimeout(0x08),
    CP_ExtendedAddress(0x09),
    CP_BlockSize(0x0A),
    CP_StMin(0x0B),
    CP_Br(0x0C);

    private final int code;

    ConfigParameter(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
