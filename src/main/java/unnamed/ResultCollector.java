package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * Ergebnis-Sammler.
 * 
 * 
 */
public class ResultCollector extends CopListenerAdapter {
	/* optional: Fehler bei Ausführung im Thread */
	CopException timeoutError;
	/* optional: Fehler bei Ausführung im Thread */
	VciException vciError;
	/* optional: Erzeugendes COP */
	CopHandle filterCop;
	/* Rückrgabe-Tabelle der Responses */
	EcuResponses results = new EcuResponses();

	/**
	 * Antworten werden nur dann gesammelt, wenn null == filterCop oder filterCop == copObj.
	 */
	@Override
	public final void onResponse(CopHandle copObj, EcuResponse result) {
		// A null filterCop accepts every COP. The match compares identity.
		if (filterCop == null || filterCop == copObj) {
			results.add(result);
		}
	}

	@Override
	public final void onError(CopHandle copObj, VciException error) {
		if (filterCop == null || filterCop == copObj) {
			// Only the last error is kept. Earlier ones are overwritten.
			vciError = error;
		}
	}

	@Override
	public final void onException(CopHandle copObj, WrappedException error) {
		if (filterCop == null || filterCop == copObj) {
			// The same rule applies here: a later CopException replaces an earlier one.
			// Only CopExceptions are reported (AbstractCop.perform).
			timeoutError = (CopException) error;
		}
	}
};
