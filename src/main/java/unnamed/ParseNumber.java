package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/** 
 * <p>
 *  parseNumber function. Interprets an integer (decimal or "0x" hex) as the bit pattern of a float.
 *  Returns "---" if the input can not be parsed.
 * </p> 
 */

public class ParseNumber extends ScriptFunction {

	@Override
	public final TermValue invoke(final List<TermValue> argumentList) {

		// get the function parameters
		if (argumentList != null && argumentList.size() == 1 && !(argumentList.get(0).asString().equals(""))) {
            
            // Every "+" is removed, and everything from the first "." or "," on is dropped, so
            // "12,7" parses as 12.
            String strValue = argumentList.get(0).asString().trim().replace("+", "");
            String toParseString;
            if (strValue.contains(".") || strValue.contains(",")) {
                toParseString = strValue.replace(".", ",").split(",", -1)[0];
            } else {
                toParseString = strValue;
            }
            try {
    			BigInteger testValue;
    			if (toParseString.startsWith("0x")) {
    				// hex
    				testValue = new BigInteger(toParseString.substring(2), 16);
    			} else {
    				testValue = new BigInteger(toParseString);
    			}

    			// values bigger than INT_MAX or with a leading "-" give a negative result
    			int isNegative = testValue.compareTo(new BigInteger("2147483647"));
    			if (toParseString.startsWith("-")) {
    				isNegative = 1;
    			}

    			// Masking keeps only the low 31 bits, so the float's sign bit is always cleared
    			// and applied below. For example, "0xBF800000" becomes 1.0, then -1.0.
    			BigInteger k = testValue.and(new BigInteger("2147483647"));
    			int i = k.intValue();
    			Float f = Float.intBitsToFloat(i);

    			if (isNegative > 0) {
    				f = (f * -1f);
    			}

    			// NaN or infinite bit patterns fall through to "---", as do empty input and
    			// unparsable text.
    			if (!f.isNaN() && !f.isInfinite()) {
    				// everything seems to be fine
    				String val = f.toString();
    				BigDecimal dec = new BigDecimal(val);
    				return new TermValue(dec);
    			}
            } catch (NumberFormatException ex){
                return new TermValue("---"); 
            }
		}
		return new TermValue("---");
	}
}
