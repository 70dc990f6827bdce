/*
 * Formats the low 16 bits of an int as a letter chosen by the top two bits, followed by four hex
 * digits.
 */
package unnamed;

public final class DtcCodeEncoder
{
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String encode(int value)
    {
        StringBuilder dtc = new StringBuilder();
        switch ((value & 0xC000) >> 14)
        {
        case 0:
            dtc.append('P');
            break;
        case 3:
            dtc.append('U');
            break;
        case 2:
            dtc.append('B');
            break;
        case 1:
            dtc.append('C');
            break;
        default:
            dtc.append('?');
            break;
        }
        // Bits 13-12 give a first digit of only 0 to 3. For example, 0x4123 gives 'C' from bits
        // 15-14, then the digits 0, 1, 2 and 3, so "C0123".
        int dgt0 = (value & 0x3000) >> 12;
        int dgt1 = (value & 0xF00) >> 8;
        int dgt2 = (value & 0xF0) >> 4;
        int dgt3 = (value & 0xF) >> 0;
        return dtc.append(HEX_DIGITS[dgt0]).append(HEX_DIGITS[dgt1]).append(HEX_DIGITS[dgt2]).append(HEX_DIGITS[dgt3]).toString();
    }
}
