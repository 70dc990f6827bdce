/*
 * Converts a hex string of one or two digits, optionally prefixed by "0x" or "x", to its decimal
 * value. Any other input is logged and yields zero instead of an error.
 */
package unnamed;

import org.slf4j.Logger;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/** 
 * <p>
 * Converts hex to decimal
 * </p> 
 */

public class HexToDecimal extends ScriptFunction {

	private Logger log = LoggerFactory.getLogger(HexToDecimal.class);

	@Override
	public final TermValue invoke(final List<TermValue> argumentList) throws EngineException {

		if (argumentList != null && argumentList.size() == 1) {

			String hexString = argumentList.get(0).asString();

			if (hexString.startsWith("0x")) {
				hexString = hexString.substring(2);
			} else if (hexString.startsWith("x")) {
				hexString = hexString.substring(1);
			}

			TermValue toReturn;

			// For example, "0xFF" becomes "FF" and gives 255, while "0x1FF" leaves three digits
			// and gives 0. An empty string after the prefix also fails the pattern.
			if (hexString.length() <= 2 && hexString.matches("[0-9a-fA-F]+")) {
				toReturn = new TermValue(new BigDecimal(new BigInteger(hexString, 16)));
			} else {
				log.error("Default value of decHex 0");
				toReturn = new TermValue(BigDecimal.ZERO);
			}

			return toReturn;
		} 
		
		else {
			throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "one"));
		}
	}
}
