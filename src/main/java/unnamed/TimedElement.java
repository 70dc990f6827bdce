package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * Base of every event the sequence engine queues: the elements' steps (ExecutionNode) and the
 * engine's own waits (TimeoutEvent). The engine runs an event through ServiceJob.execute with its
 * DiagnosticContext, the elements are written against CodingContext; each subclass implements one
 * of the two, and the other one passes the call on to it. Events compare equal, so the engine's
 * priority queues keep them in no particular order.
 */
public abstract class TimedElement implements ExecutionStep, Comparable {

	/**
	 * Runs a step written against CodingContext (ExecutionNode). Errors of the step that the engine
	 * does not know are passed on as EngineException; its configuration errors already are one.
	 */
	@Override
	public ServiceJob execute(DiagnosticContext context)
		throws VciException, InterruptedException, ValidationException, WrappedException,
		EngineException, AvCalcException, EcuException {
		try {
			return execute((CodingContext) context);
		} catch (ResourceException e) {
			throw new EngineException(e.getMessage(), e);
		} catch (ProcessException e) {
			throw new EngineException(e.getMessage(), e);
		}
	}

	/**
	 * Runs an event written against DiagnosticContext (TimeoutEvent). Errors of the engine are passed
	 * on as ProcessException, those of the link as CopException.
	 */
	@Override
	public ExecutionStep execute(CodingContext context)
		throws VciException, InterruptedException, ResourceException,
		CopException, ConfigurationException, NodeConfigurationException, ProcessException {
		try {
			return (ExecutionStep) execute((DiagnosticContext) context);
		} catch (WrappedException e) {
			throw e instanceof CopException ? (CopException) e : new CopException(e.getMessage(), e);
		} catch (ValidationException e) {
			throw new ProcessException(e.getMessage(), e);
		} catch (EngineException e) {
			throw new ProcessException(e.getMessage(), e);
		} catch (AvCalcException e) {
			throw new ProcessException(e.getMessage(), e);
		} catch (EcuException e) {
			throw new ProcessException(e.getMessage(), e);
		}
	}

	@Override
	public int compareTo(Object other) {
		return 0;
	}
}
