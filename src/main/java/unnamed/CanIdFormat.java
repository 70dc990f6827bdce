/*
 * Lists CAN identifier formats, each with a numeric code from 1 to 6.
 */
package unnamed;

/**
 * Represents Controller Area Network (CAN) identifiers.
 */
public enum CanIdFormat {
    CAN_11BIT_RAW(0x01),
    CAN_29BIT_RAW(0x02),
    CAN_11BIT_ISO15765(0x03),
    CAN_29BIT_ISO15765(0x04),
    CAN_11BIT_ISO15765_OBD(0x05),
    CAN_29BIT_ISO15765_OBD(0x06);

    int code;

    CanIdFormat(int code) {
        this.code = code;
    }

    /**
     * Searches the codes linearly; an unknown value such as 0 or 7 returns null.
     */
    public static CanIdFormat fromCode(int value) {
        CanIdFormat result = null;
        for (CanIdFormat f : values()) {
            if (value == f.code) {
                result = f;
                break;
            }
        }
        return result;
    }

}
