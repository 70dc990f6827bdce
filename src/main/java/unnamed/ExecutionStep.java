package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * One step of a sequence: executed in a coding context, it returns the step to run next, or null
 * when the sequence ends.
 */
public interface ExecutionStep {

	String getName();

	ExecutionStep execute(CodingContext context)
		throws VciException, InterruptedException, ResourceException,
		CopException, ConfigurationException, ConfigurationException2, ProcessException;
}
