/*
 * Pollable condition whose poll returns a boolean and declares the same exceptions as
 * Session.execute.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

public abstract interface Condition {
	public abstract boolean poll() throws VciException, InterruptedException, ExecutionException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException;
}
