/*
 * Condition returned by prepare: each poll runs one runStep of the executor and returns true once
 * the run is finished. Both fields hold the executor passed in, and only delegate is called.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

class DeinitStepPoll implements Condition {
	final ActuatorExecutor engine;
	final ActuatorExecutor delegate;

	DeinitStepPoll(ActuatorExecutor owner, ActuatorExecutor captured) {
		this.engine = owner;
		this.delegate = captured;
	}

	@Override
	public final boolean poll() throws VciException, InterruptedException, ExecutionException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException {
		return delegate.runStep();
	}
}
