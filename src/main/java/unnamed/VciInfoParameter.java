package unnamed;

/**
 * The information items that the dongle reports on a debug query ("W1 DBG <code>"): the code
 * byte sent and whether the answer comes as hex bytes or as plain text.
 */
public enum VciInfoParameter {
    HW_ID(0x01, ValueType.BYTE),
    SW_ID(0x02, ValueType.BYTE),
    SW_STATUS(0x03, ValueType.BYTE),
    MAC(0x04, ValueType.BYTE),
    PRODUCTION_NUMBER(0x05, ValueType.STRING),
    DEVICE_NAME(0x06, ValueType.STRING),
    VOLTAGE(0x07, ValueType.STRING),
    TEMPERATURE(0x08, ValueType.STRING),
    ACCELERATION(0x09, ValueType.STRING),
    TERMINAL_15(0x0A, ValueType.STRING);

    /** How the values of an answer are read. */
    public enum ValueType {
        BYTE,
        STRING
    }

    public final byte command;
    private final ValueType valueType;

    VciInfoParameter(int command, ValueType valueType) {
        this.command = (byte) command;
        this.valueType = valueType;
    }

    public ValueType getValueType() {
        return valueType;
    }

    /** The parameter with this code, or null if no parameter has it. */
    public static VciInfoParameter fromCode(byte code) {
        for (VciInfoParameter parameter : values()) {
            if (parameter.command == code) {
                return parameter;
            }
        }
        return null;
    }
}
