package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * Called by AbstractCop.execute between EXECUTING and the final state.
 */
public interface CopAction {

	/**
	 * Führt die Schritte aus, die im COP definiert sind.
	 * 
	 * @throws VciException
	 *             bei Fehler im Backend (SW oder HW).
	 */
	void perform() throws VciException, CopException;

}
