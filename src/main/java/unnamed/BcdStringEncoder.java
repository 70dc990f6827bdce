package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.io.UnsupportedEncodingException;

/**
 * Transformation between binary and BCD representation.
 * 
 */

public final class BcdStringEncoder {

    /**
     * Accepts hex digits in either case and returns 0..15. Any other character throws.
     */
    private static byte bcdNibble(final char value) {
        
        byte result;
        
        if ((value >= '0') && (value <= '9')) {
            result = (byte) (value - '0');
        } else if ((value >= 'a') && (value <= 'f')) {
            result = (byte) ((value - 'a') + 10);
        } else if ((value >= 'A') && (value <= 'F')) {
            result = (byte) ((value - 'A') + 10);
        } else {
            throw new IllegalArgumentException("The character '" + value
                + "' could not converted to BCD byte");
        }
        return result;
    }

    /**
     * Encode a bcd string to the raw data.
     * 
     * @param bcdString
     *            bcd string to encode
     * @param data
     *            raw data containiner. the encoded data is written into this
     *            data section
     * @param byteOffset
     *            Offset (in bytes) where bcd number data is inserted to
     * @return container with added data
     */
    public static ByteArray encodeBcd(final String bcdString,
            final ByteArray data, final int byteOffset) {

        // An odd length is rejected before anything is written. When a bad character appears
        // mid-string, the pairs before it have already been written.
        if ((bcdString.length() % 2) > 0) {
            throw new IllegalArgumentException(
                    "BCD/HEX String length / 2 != 0");
        }

        int highByte;
        byte loByte;
        int bcdByteValue;
        int currentCharIdx = 0;
        int currentDataStored = byteOffset;

        while (currentCharIdx < bcdString.length()) {
            highByte = bcdNibble(bcdString.charAt(currentCharIdx));
            highByte <<= 4;
            loByte = bcdNibble(bcdString.charAt(currentCharIdx + 1));
            // loByte is 0..15, so the OR cannot spill into the high nibble. For example, "1A"
            // gives 0x1A.
            bcdByteValue = highByte | loByte;
            data.setByte(currentDataStored, bcdByteValue);
            currentCharIdx += 2;
            currentDataStored++;
        }
        return data;
    }

    /**
     * Encode a string to the raw data with the given charset.
     * 
     * @param aString
     *            string to encode
     * @param data
     *            raw data containiner. the encoded data is written into this
     *            data section
     * @param byteOffset
     *            byte offset
     * @param iso22900charset
     *            name of the character set
     * @throws UnsupportedEncodingException
     *             throws UnsupportedEncodingException if the required charset
     *             is not supported
     */
    public static void encodeString(final String aString, final ByteArray data,
            final int byteOffset, final String iso22900charset)
            throws UnsupportedEncodingException {

        // A null string writes nothing. No terminator is written after the bytes, and an unknown
        // charset name throws UnsupportedEncodingException.
        if (aString != null) {
            byte[] source = aString.getBytes(iso22900charset);
            for (int i = 0; i < source.length; i++) {
                data.setByte(byteOffset + i, source[i]);
            }
        }
    }
}
