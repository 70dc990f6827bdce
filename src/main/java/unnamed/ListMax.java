/*
 * Returns the largest decimal in a single list argument. A non-list argument, an empty list or a
 * non-decimal element gives the empty value instead, and only a wrong argument count throws.
 */
package unnamed;

import org.slf4j.Logger;

import java.math.BigDecimal;
import java.util.List;

/** 
 * <p>
 * Returns the biggest value of a list or an empty value if the input list is empty
 * </p> 
 */

public class ListMax extends ScriptFunction {

	private Logger log = LoggerFactory.getLogger(ListMax.class);

	@Override
	public final TermValue invoke(final List<TermValue> argumentList) throws EngineException {
                
		// check the function parameters
		if (argumentList != null && argumentList.size() == 1) {

			TermValue toReturn; 

			try {
				List values = argumentList.get(0).asList();
				
				if (values.size() > 0) {
					try {
						// Because the first element seeds the maximum, the loop compares it with
						// itself once, which leaves the result unchanged.
						BigDecimal max = ((TermValue)values.get(0)).asDecimal();
						
						for (Object e : values) {
							// BigDecimal.max returns its receiver on a tie, so equal values keep
							// the later element's scale: [2.0, 2.00] yields 2.00.
							max = ((TermValue)e).asDecimal().max(max);
						}
						
						toReturn = new TermValue(max);
						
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

		} 
		
		else {
			throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "one"));
		}
	}
}
