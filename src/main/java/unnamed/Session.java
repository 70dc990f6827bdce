/*
 * Named task that runs with a listener and can also give a Check, take a user's Interaction as its
 * response, and be disposed; execute declares the same exceptions as Condition.poll.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

public abstract interface Session {
	public abstract TextReference getName();

	public abstract void dispose();

	public abstract void execute(Listener listener) throws VciException, InterruptedException, ExecutionException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException;

	public abstract Check check(Listener listener) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException;

	public abstract void setResponse(Interaction response) throws EngineException;
}
