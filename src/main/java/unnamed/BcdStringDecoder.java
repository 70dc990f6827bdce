package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * Transformation from binary to BCD and string representation.
 */
public final class BcdStringDecoder {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * The mask keeps the index within 0..15.
     */
    private static char hexDigit(final int value) {
        return HEX_DIGITS[value & 0x0F];
    }

    /** DecodeBcdString.
     * @param bcdNumber encoded bcd number
     * @return decoded number as string
     */
    public static String toBcdString(final ByteArray bcdNumber) {

        return bcdToString(bcdNumber, bcdNumber.length);
    }

    /**
     * Emits two characters per byte, high nibble first. Nibbles 10 to 15 become A to F, so invalid
     * BCD still prints. For example, 0x12 0xAB gives "12AB", and an empty array gives "".
     */
    private static String bcdToString(final ByteArray memory,
            final int length) {

        int highNibble;
        int loNibble;

        PerfLog.start("Encoding.BCDStringDecode");
        try {
            int toPos = 0;
            char[] chars = new char[length * 2];
            char[] values = new char[2];

            for (int offset = 0; offset < length; offset++) {

                highNibble =
                        memory.getUnsignedByte(offset + (0));
                loNibble = highNibble;

                highNibble >>= 4;

                highNibble &= 0xF;
                loNibble >>= 0;

                loNibble &= 0xF;

                values[0] = hexDigit(highNibble);
                values[1] = hexDigit(loNibble);
                chars[toPos++] = values[0];
                chars[toPos++] = values[1];

            }

            return new String(chars);
        } finally {
            PerfLog.stop("Encoding.BCDStringDecode");
        }
    }

    /**
     * Decodes a string with the given charset, up to the first zero byte.
     * 
     * @param data
     *            raw data to be decoded
     * @param iso22900charset
     *            name of the charset to decode with
     * @return decoded string
     * @throws CharacterCodingException
     *             throws CharacterCodingException if the value cannot be
     *             decoded with the required charset
     */
    public static String decodeAscii(final ByteArray data,
            final String iso22900charset) throws CharacterCodingException {

        int strLength;
        PerfLog.start("Encoding.ASCIIStringDecode");
        try {
            // determine length of the string (0x00)
            strLength = data.length;
            // Without a zero byte the whole array is decoded. A leading zero yields "".
            for (int i = 0; i < data.length; i++) {
                if (data.getUnsignedByte(i) == 0x00) {
                    strLength = i;
                    break;
                }
            }

            // Charset.forName throws for an unknown or malformed name. The new decoder reports
            // malformed or unmappable bytes as a CharacterCodingException instead of replacing
            // them.
            Charset charset = Charset.forName(iso22900charset);
            CharsetDecoder decoder = charset.newDecoder();
            ByteBuffer bytes = ByteBuffer.wrap(data.toBytes(0, strLength));
            CharBuffer chars = decoder.decode(bytes);
            return chars.toString();
        } finally {
            PerfLog.stop("Encoding.ASCIIStringDecode");
        }
    }

}
