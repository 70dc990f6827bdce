/*
 * One check with a boolean result that may fail with communication, validation, calculation or ECU
 * exceptions.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

public abstract interface Check {
	public abstract boolean check() throws VciException, InterruptedException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException;
}
