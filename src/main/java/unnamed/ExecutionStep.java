package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * One step of a sequence, as its elements run it: executed in a coding context, it returns the step
 * to run next, or null when the sequence ends. It is the engine's ServiceJob (see TimedElement,
 * which joins the two execute methods).
 */
public interface ExecutionStep extends ServiceJob {

	String getName();

	ExecutionStep execute(CodingContext context)
		throws VciException, InterruptedException, ResourceException,
		CopException, ConfigurationException, NodeConfigurationException, ProcessException;
}
