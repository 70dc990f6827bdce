/*
 * Holds an integer trouble code and prints its low 16 bits as one letter followed by four hex
 * digits.
 */
package unnamed;

public class DtcCode {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    protected int code;

    public DtcCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The top two of the low 16 bits (mask 0xC000) pick the letter, and any bits above 16 are
        // ignored.
        switch((code & 49152) >> 14) {
            case 0:
                builder.append('P');
                break;
            case 1:
                builder.append('C');
                break;
            case 2:
                builder.append('B');
                break;
            case 3:
                builder.append('U');
                break;
            default:
                builder.append('?');
        }

        // The next two bits give a digit from 0 to 3, and three nibbles follow, so 0x0133 prints
        // as P0133.
        int d1 = (code & 0x3000) >> 12;
        int d2 = (code & 3840) >> 8;
        int d3 = (code & 240) >> 4;
        int d4 = (code & 15) >> 0;
        builder.append(HEX_DIGITS[d1]);
        builder.append(HEX_DIGITS[d2]);
        builder.append(HEX_DIGITS[d3]);
        builder.append(HEX_DIGITS[d4]);
        return builder.toString();
    }
}
