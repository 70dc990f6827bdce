package unnamed;

/**
 * Allows fault tolerant parsing of hex numbers.
 */
public final class HexParser {
    /**
     * Parses the string argument as an hex number.
     *
     * @param s a {@code String} containing the int representation to be parsed
     * @return the integer represented by the specified string;
     *         returns 0 if {@code s} is null or not a valid hex number.
     */
    public static int parseHex(String s) {
        int ret = 0;
        if (s != null) {
            // Dots are dropped first, so "12.34" becomes "1234".
            String tmp = s.trim().replace(".", "");
            // A four-digit value gets two zero digits appended: "1234" becomes "123400", which is
            // 0x123400.
            if (tmp.length() == 4) {
                tmp += "00";
            }
            try {
                // Too many digits or non-hex text falls through to 0, as does an eight-digit value
                // above 7FFFFFFF.
                ret = Integer.parseInt(tmp, 16);
            } catch (NumberFormatException e) {
                // This is a tolerant parser
            }
        }
        return ret;
    }
}
