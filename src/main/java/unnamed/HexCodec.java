package unnamed;

import com.bosch.divaa.base.ByteArray;

public final class HexCodec {

    // characters for hexadecimal encoding (uppercase)
    private static final char[] HEX_DIGITS =
        new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
                     'C', 'D', 'E', 'F' };

    // Byte values to hex-value (0 ... 15). Whitespace = -2. Illegal characters = -1
	private static final int[] DECODE_TABLE = new int[256];

	static {
		// Every byte value starts as -1 (illegal); only whitespace and hex digits are overwritten
		// below.
		for (int i = 0; i < DECODE_TABLE.length; i++) {
			DECODE_TABLE[i] = -1;
		}
		DECODE_TABLE[' '] = -2;
		DECODE_TABLE['\t'] = -2;
		DECODE_TABLE['\r'] = -2;
		DECODE_TABLE['\n'] = -2;
		DECODE_TABLE['0'] = 0;
		DECODE_TABLE['1'] = 1;
		DECODE_TABLE['2'] = 2;
		DECODE_TABLE['3'] = 3;
		DECODE_TABLE['4'] = 4;
		DECODE_TABLE['5'] = 5;
		DECODE_TABLE['6'] = 6;
		DECODE_TABLE['7'] = 7;
		DECODE_TABLE['8'] = 8;
		DECODE_TABLE['9'] = 9;
		DECODE_TABLE['a'] = 10;
		DECODE_TABLE['b'] = 11;
		DECODE_TABLE['c'] = 12;
		DECODE_TABLE['d'] = 13;
		DECODE_TABLE['e'] = 14;
		DECODE_TABLE['f'] = 15;
		DECODE_TABLE['A'] = 10;
		DECODE_TABLE['B'] = 11;
		DECODE_TABLE['C'] = 12;
		DECODE_TABLE['D'] = 13;
		DECODE_TABLE['E'] = 14;
		DECODE_TABLE['F'] = 15;
	}

	/**
	 * Converts input bytes into a uppercase hex string.<br>
	 * For input bytes {0x41, 0x42 } the result would be "4142"
	 * @param data Input data
	 * @param addSpaces true adds a space between all hex-representation of bytes
	 * @return The hex-string or null if {@code data} is null
	 */
	public static String toHex(ByteArray data, boolean addSpaces) {

		if (data == null) {
			return null;
		}

		StringBuilder buf = new StringBuilder();
		char hi, lo;
		int value;
		int len = data.length;

		for (int i = 0; i < len; i++) {

			// Masking gives 0..255 so a negative byte still indexes the table: byte -1 becomes
			// "FF".
			value = data.getByte(i) & 0xFF;
			hi = HEX_DIGITS[(value >> 4) & 0xF];
			lo = HEX_DIGITS[value & 0xF];
			buf.append(hi);
			buf.append(lo);
			// Separator goes only between bytes: {0x41, 0x42} gives "41 42" with no trailing
			// space; empty data gives "".
			if (addSpaces && i < len - 1) {
				buf.append(' ');
			}

		}
		return buf.toString();
	}

}
