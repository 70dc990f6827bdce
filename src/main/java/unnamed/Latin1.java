package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Helpers for latin1 (ISO-8859-1) strings
 */
public final class Latin1 {

    // ---------------------------------------------------------------------------
    // String Handling
    // ---------------------------------------------------------------------------

    /**
     * Converts a {@code String} to a null free String and trims it.
     * 
     * @param str
     * @return the trimmed string or "" if {@code str} is null
     */
    public static String trimToEmpty(String str) {
        // Null becomes "" so callers can test the length without a null check.
        return str != null ? str.trim() : "";
    }

    // ---------------------------------------------------------------------------
    // Char Encoding converting
    // ---------------------------------------------------------------------------

    public static String fromLatin1(byte[] b) {

        String result = null;
        if (b != null) {
            try {
                // Every Java platform supports ISO-8859-1, so this catch is not reached; each byte
                // maps to exactly one char.
                result = new String(b, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
        }

        return result;
    }

    /**
     * Convert latin1 bytes into a java.lang.String.
     * 
     * @param b
     * @param offset
     * @param len
     * @return the string or null if b is null
     */
    public static String fromLatin1Range(byte[] b, int offset, int len) {
        String result = null;
        if (b != null) {
            try {
                // offset and len must lie within b, otherwise IndexOutOfBoundsException is thrown.
                result = new String(b, offset, len, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
        }

        return result;
    }

}
