/*
 * Check returned by ActuatorExecutor.check. Each call polls the executor's condition one step and
 * turns an ExecutionException, which the executor raises when a precondition fails, into an
 * EngineException that keeps the cause.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

class PreconditionCheck implements Check {
	final ActuatorExecutor engine;
	final Condition poll;

	PreconditionCheck(ActuatorExecutor owner, Condition delegate) {
		this.engine = owner;
		this.poll = delegate;
	}

	@Override
	public final boolean check() throws VciException, InterruptedException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException {
		try {
			return poll.poll();
		} catch (ExecutionException e) {
			throw new EngineException("Invalid precondition!",e);
		}
	}
}
