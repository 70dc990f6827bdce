/*
 * Base class for the nodes of an execution graph. execute hands straight to the subclass's run,
 * which does the node's work and returns the next ExecutionStep.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

public abstract class ExecutionNode extends TimedElement implements ExecutionStep, Comparable {

	/**
	 * Created for the runtime class, so log output names the concrete node type.
	 */
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public final ExecutionStep execute(CodingContext context)
		throws VciException, InterruptedException, ResourceException,
		CopException, ConfigurationException, NodeConfigurationException, ProcessException
	{

		return run(context);
	}

	public abstract ExecutionStep run(CodingContext context)
		throws VciException, InterruptedException, ResourceException,
		CopException, ConfigurationException, NodeConfigurationException, ProcessException;
	
	@Override
	public int compareTo(Object index) {
		// Every node compares equal to any argument, so sorting never changes their order.
		return 0;
	}
}
