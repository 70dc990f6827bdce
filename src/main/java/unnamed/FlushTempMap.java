/*
 * Copies entries from the temporary map of the context given at construction into its value map,
 * taking them out of the temporary map. Arguments are ignored and the result is zero.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/** 
 * <p>
 * Moves all temporary values into the value map
 * </p> 
 */

public class FlushTempMap extends ScriptFunction {
	
	private DiagnosticContext context;
	
	public FlushTempMap(DiagnosticContext context) {
		this.context = context;
	}

	@Override
	public final TermValue invoke(final List<TermValue> argumentList) {

	    Map<String, TermValue> values = context.getContext();
		Map<String, TermValue> tempValues = context.getTemporaryContext();
		
		for (String key : tempValues.keySet()) {
			values.put(key, tempValues.remove(key));
		}
		
		return new TermValue(BigDecimal.ZERO);
	}
}
