package unnamed;

import org.slf4j.Logger;

import java.math.BigDecimal;
import java.util.List;

/** 
 * <p>
 * Returns base^exponent (pow)
 * </p> 
 */

public class Power extends ScriptFunction {

	private Logger log = LoggerFactory.getLogger(Power.class);

	@Override
	public final TermValue invoke(final List<TermValue> argumentList) throws EngineException {

		// check the function parameters
		if (argumentList != null && argumentList.size() == 2 && argumentList.get(0).value != null && argumentList.get(1).value != null) {

			double base;
			double exponent;

			try {
				// Both operands pass through double, so digits beyond double precision are lost.
				// For example, 2 and 10 give 1024.0.
				base = argumentList.get(0).asDecimal().doubleValue();
				exponent = argumentList.get(1).asDecimal().doubleValue();

			} catch (EngineException e) {
				log.error(String.format("Wrong parameter type: expected %s.", "BigDecimal"));
				return TermValue.EMPTY;
			}

			// A NaN or infinite result, e.g. pow(-8, 0.5), cannot be represented as a
			// BigDecimal and is reported as an error.
			double result = Math.pow(base, exponent);
			if (Double.isNaN(result) || Double.isInfinite(result)) {
				throw new EngineException(String.format("Result of pow is not a finite number."));
			}
			TermValue value = new TermValue(BigDecimal.valueOf(result));

			return value;

		} else {
			throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "two"));
		}
	}

}
