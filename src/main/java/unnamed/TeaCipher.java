/*
 * Enciphers a 16-digit hex block with four 8-digit hex key words over 32 rounds and returns 16
 * uppercase hex digits. The block splits into two 32-bit halves that are updated in turn, each
 * from the other half and a key word chosen from the running sum. Longs hold the values, and
 * masking keeps each half within 32 bits.
 */
package unnamed;

import java.util.List;

/** 
 * <p>
 * Enciphers a 64 bit hex value with a 128 bit key given as four hex values (32 rounds)
 * </p> 
 */

public class TeaCipher extends ScriptFunction {

	@Override
	public final TermValue invoke(List<TermValue> argumentList) throws EngineException {

		if (argumentList == null || argumentList.size() != 5) {
			throw new EngineException("Wrong number of parameters. Expected five parameters.");
		}

		int[] paramLength = { 16, 8, 8, 8, 8 };
		
		for (int i = 0; i < paramLength.length; i++) {
			TermValue param = argumentList.get(i);
			boolean result = param != null && param.asString() != null && param.asString().length() == paramLength[i];
			
			if (!result) {
				throw new EngineException("Wrong parameter " + param);
			}
		}
		
		String v = argumentList.get(0).asString();
		String key1 = argumentList.get(1).asString();
		String key2 = argumentList.get(2).asString();
		String key3 = argumentList.get(3).asString();
		String key4 = argumentList.get(4).asString();
		
		long[] k = new long[4];
		long y = 0;
		long z = 0;
		long sum = 0;
		long delta = 0x9e3779b9l;
		
		try {
		// For example, "0123456789ABCDEF" gives y = 0x01234567 and z = 0x89ABCDEF.
		y = Long.parseLong(v.substring(0, 8), 16);
		z = Long.parseLong(v.substring(8, 16), 16);
		
		k[0] = Long.parseLong(key1, 16);
		k[1] = Long.parseLong(key2, 16);
		k[2] = Long.parseLong(key3, 16);
		k[3] = Long.parseLong(key4, 16);
		} catch (NumberFormatException e) {
			throw new EngineException("Could not parse argument", e);
		}

		for (int i = 0; i < 32; i++) {

			long mul1, mul2, mul3, sel1;

			mul1 = (z << 4) ^ (z >> 5);
			mul2 = mul1 + z;
			sel1 = sum & 0x03;
			// The sum is never masked, but only its low bits matter here. The 32-bit mask on mul3
			// gives the same value a wrapped 32-bit sum would.
			mul3 = sum + k[(int)sel1 + 0];

			y += (mul2 & 0xFFFFFFFFl) ^ (mul3 & 0xFFFFFFFFl);
			y = y & 0xFFFFFFFFl;

			sum += delta;

			mul1 = (y << 4) ^ (y >> 5);
			mul2 = mul1 + y;
			// Bits 11 and 12 of the sum pick the key word for the second half, while sum & 3 picks
			// the one for the first.
			sel1 = sum >> 0x0b;
			mul3 = sum + k[(int)sel1 & 0x03];

			z += (mul2 & 0xFFFFFFFFl) ^ (mul3 & 0xFFFFFFFFl);
			z = z & 0xFFFFFFFFl;
		}

		String result = String.format("%08X%08X", y & 0xFFFFFFFFl, z & 0xFFFFFFFFl);

		return new TermValue(result);
	}

}
