package unnamed;

/**
 * The dongle's hardware variant, told by the first part of its hardware id ("1.2.3" gives 1).
 */
public enum HardwareVariant {
    DEFAULT(0);

    private final int code;

    HardwareVariant(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The variant code in a hardware id: its first dot-separated part, read as hex; 0 if none. */
    public static int codeOf(String hardwareId) {
        if (hardwareId == null) {
            return 0;
        }
        String first = hardwareId.trim();
        int dot = first.indexOf('.');
        if (dot >= 0) {
            first = first.substring(0, dot);
        }
        try {
            return Integer.parseInt(first, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The variant with this code; DEFAULT for codes that name no other variant. */
    public static HardwareVariant variantOf(int code) {
        for (HardwareVariant variant : values()) {
            if (variant.code == code) {
                return variant;
            }
        }
        return DEFAULT;
    }
}
