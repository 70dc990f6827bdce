/*
 * Converts a hex string of any length, with an optional lowercase "0x" prefix, to a decimal value.
 * Input that is not hex is logged and yields null.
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

public class HexToDecimalStrict extends ScriptFunction {

	private Logger log = LoggerFactory.getLogger(HexToDecimalStrict.class);

	@Override
	public final TermValue invoke(final List<TermValue> argumentList) throws EngineException {

		if (argumentList != null && argumentList.size() == 1) {

			String hexString = argumentList.get(0).asString();

			if (hexString.startsWith("0x")) {
				hexString = hexString.substring(2);
			}

			TermValue toReturn;

			// For example, "0x1FF" gives 511, while "x1F" keeps its 'x', fails the pattern and
			// gives null.
			if (hexString.matches("[0-9a-fA-F]+")) {
				toReturn = new TermValue(new BigDecimal(new BigInteger(hexString, 16)));
			} else {
				log.error("Invalid hexString {}", hexString);
				toReturn = null;
			}

			return toReturn;
		} 
		
		else {
			throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "one"));
		}
	}
}
