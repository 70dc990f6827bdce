package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Methods to help with BigDecimal conversions
 */
public final class BigDecimals {

	/** Converts non-decimal numbers to BigDecimal for further processing */
	public static BigDecimal toBigDecimal(Number value) {
		BigDecimal data;

		if (value == null) {
			data = null;
		} else if (value instanceof BigInteger) { // Fast BigInteger conversion
			data = new BigDecimal((BigInteger)value);
		} else if (value instanceof BigDecimal) {
			data = (BigDecimal)value;
		} else if (value instanceof Integer) { // Fast Integer conversion
			data = BigDecimal.valueOf(((Integer)value).intValue());
		} else if (value instanceof Long) {
			data = BigDecimal.valueOf((Long)value);
		} else if (value instanceof Double) { // Fast Double conversion
			// valueOf uses the double's decimal string, so 0.1 stays 0.1 rather than its exact
			// binary expansion.
			data = BigDecimal.valueOf((Double)value);
		} else if (value instanceof Float) {
			// The float is widened to double first, so 0.1f becomes 0.10000000149011612.
			data = BigDecimal.valueOf((Float)value);
		} else {
			String strval = value.toString();
			data =new BigDecimal(strval);
		}
		return data;
	}

	public static BigDecimal parseBigDecimal(String strval) {

		BigDecimal data = null;

		strval = Latin1.trimToEmpty(strval);

		if (strval.length() > 0) {
			// A dot is checked before the hex prefix, so any input containing '.' is parsed as
			// decimal.
			if (strval.indexOf('.') >= 0) {
				//We expect a double value
				data = new BigDecimal(strval);
			} else if (strval.startsWith("0x")) {
				//hex value
				strval = strval.substring(2);
				// Only a lower-case "0x" prefix means hex: "0xff" gives 255. Null or blank input
				// returns null.
				data = new BigDecimal(new BigInteger(strval, 16));
			} else {
				//just number
				data = new BigDecimal(strval);
			}
		}

		return data;
	}

}
