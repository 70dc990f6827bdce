package unnamed;

/**
 * Represents various parameter types that can be used by {@link ComParam} as ComParamType.
 * <p/>
 * This data type lists the possible Communication Parameter Types.
 */
public enum ParamType {
    /**
     * Unsigned numerical value of size 8 bit.
     */
    PDU_PT_UNUM8,
    /**
     * Signed numerical value of size 8 bit.
     */
    PDU_PT_SNUM8,
    /**
     * Unsigned numerical value of size 16 bit.
     */
    PDU_PT_UNUM16,
    /**
     * Signed numerical value of size 16 bit.
     */
    PDU_PT_SNUM16,
    /**
     * Unsigned numerical value of size 32 bit.
     */
    PDU_PT_UNUM32,
    /**
     * Signed numerical value of size 32 bit.
     */
    PDU_PT_SNUM32,
    /**
     * Byte array consisting of 8 bit values.
     */
    PDU_PT_BYTEFIELD,
    /**
     * Struct containing a set of ComParamType fields.
     */
    PDU_PT_STRUCTFIELD,
    /**
     * Value with a bigger size than supported by the other PDU data types.
     */
    PDU_PT_LONGFIELD,
    /**
     * Undefined.
     */
    UNDEFINED
}
