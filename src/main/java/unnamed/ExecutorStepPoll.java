/*
 * Condition returned by createCondition: each poll runs one runStep of the executor from wherever
 * its state stands, and returns true once the run has completed. Only delegate is called.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

class ExecutorStepPoll implements Condition {
	final ActuatorExecutor engine;
	final ActuatorExecutor delegate;

	ExecutorStepPoll(ActuatorExecutor owner, ActuatorExecutor captured) {
		this.engine = owner;
		this.delegate = captured;
	}

	@Override
	public final boolean poll() throws VciException, InterruptedException, ExecutionException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException {
		return delegate.runStep();
	}
}
