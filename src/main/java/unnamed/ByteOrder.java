package unnamed;

/**
 * The order in which the bytes of a multi-byte number are placed in a message.
 */
public enum ByteOrder {
    BIG_ENDIAN,
    LITTLE_ENDIAN
}
