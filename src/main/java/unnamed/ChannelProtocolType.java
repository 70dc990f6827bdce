/*
 * Names channel protocol types, each carrying a numeric code.
 */
package unnamed;

public enum ChannelProtocolType {
    NOT_CONFIGURED(0x00),
    UDS_KWP(0x01),
    OBDII(0x03),
    VAG_TP20(0x04),
    TRANSPARENT(0x05);

    int code;

    ChannelProtocolType(int code) {
        this.code = code;
    }
}
