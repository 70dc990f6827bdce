/*
 * Returns the smallest decimal in a single list argument. A non-list argument, an empty list or a
 * non-decimal element gives the empty value instead, and only a wrong argument count throws.
 */
package unnamed;

import org.slf4j.Logger;

import java.math.BigDecimal;
import java.util.List;

/** 
 * <p>
 * Returns the smallest value of a list or an empty value if the input list is empty
 * </p> 
 */

public class ListMin extends ScriptFunction {

	private Logger log = LoggerFactory.getLogger(ListMin.class);

	@Override
	public final TermValue invoke(final List<TermValue> argumentList) throws EngineException {

		// check the function parameters
		if (argumentList != null && argumentList.size() == 1) {

			TermValue toReturn; 

			try {
				List values = argumentList.get(0).asList();
				
				if (values.size() > 0) {
					try {
						// Because the first element seeds the minimum, the loop compares it with
						// itself once, which leaves the result unchanged.
						BigDecimal min = ((TermValue)values.get(0)).asDecimal();
						
						for (Object e : values) {
							// BigDecimal.min returns its receiver on a tie, so equal values keep
							// the later element's scale: [2.0, 2.00] yields 2.00.
							min = ((TermValue)e).asDecimal().min(min);
						}
						
						toReturn = new TermValue(min);
						
					} catch (EngineException e) {
						log.error("Parameter does not contain BigDecimals");
						toReturn = TermValue.EMPTY;
					}
					
				} else {
					toReturn = TermValue.EMPTY;
				}
				
			} catch (EngineException e) {
				log.error(String.format("Wrong parameter type: expected %s.", "List"));
				toReturn = TermValue.EMPTY; 
			}

			return toReturn;

		} else {
			throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "one"));
		}
	}

}
