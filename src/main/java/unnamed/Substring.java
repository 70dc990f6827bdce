package unnamed;

import org.slf4j.Logger;

import java.util.List;

/** 
 * <p>
 * Returns a substring of the input string beginning at the first input integer,
 * optionally limited to the length given by the second input integer.
 * </p> 
 */

public class Substring extends ScriptFunction {

	private Logger log = LoggerFactory.getLogger(Substring.class);

	@Override
	public final TermValue invoke(final List<TermValue> argumentList) throws EngineException {

		// check the function parameters
		if (argumentList != null && argumentList.size() >= 2) {

			TermValue toReturn; 

			try {
				String cutMeHere = argumentList.get(0).asString();

				// basic index, begin
				int begin = 0;

				// length
				int length = 1;

				try {
					begin = argumentList.get(1).asDecimal().intValue();

				} catch (EngineException e) {
					log.error(String.format("Wrong parameter type: expected %s.", "BigDecimal"));
					return TermValue.EMPTY;
				}

				// two params
				if (argumentList.size() == 2) {
					toReturn = new TermValue(cutMeHere.substring(begin));
				} 
				else if (argumentList.size() == 3) {
					// The third argument is a length, not an end index: "abcdef", 1, 3 gives
					// "bcd". Indices outside the string throw StringIndexOutOfBoundsException.
					length = argumentList.get(2).asDecimal().intValue();
					
					toReturn = new TermValue(cutMeHere.substring(begin, begin + length));
				} else {
					// Four or more arguments give an empty value.
					toReturn = TermValue.EMPTY;
				}

			} catch (EngineException e) {
				// A non-numeric length lands here and returns an empty value without logging.
				toReturn = TermValue.EMPTY;
			}

			return toReturn;
		} 
		
		else {
			throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "two or three"));
		}
	}
}
