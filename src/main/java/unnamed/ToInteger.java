/*
 * Truncates the first argument's decimal value to a 32-bit integer and returns it as a decimal.
 * Extra arguments are ignored, and a non-decimal argument gives the empty value.
 */
package unnamed;

import org.slf4j.Logger;

import java.math.BigDecimal;
import java.util.List;

/** 
 * <p>
 * Converts the numeric argument to an integer value.
 * </p> 
 */

public class ToInteger extends ScriptFunction {

	private Logger log = LoggerFactory.getLogger(ToInteger.class);


	@Override
	public final TermValue invoke(final List<TermValue> argumentList) throws EngineException {

		// check the function parameters
		if (argumentList != null && argumentList.size() != 0 && argumentList.get(0).value != null) {

			TermValue toReturn;

			try {
				
				// intValue drops the fraction toward zero and keeps only the low 32 bits: 3.9
				// gives 3, -3.9 gives -3, and 2147483648 gives -2147483648.
				Integer in = argumentList.get(0).asDecimal().intValue();
				
				BigDecimal dec = BigDecimal.valueOf(in.intValue());
				
				toReturn = new TermValue(dec);
				
			} catch (EngineException e) {
				log.error(String.format("Wrong parameter type: expected %s.", "Map"));
				
				toReturn = TermValue.EMPTY;
			}

			return toReturn;

		} 
		
		else {
			throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "one"));
		}
	}

}
