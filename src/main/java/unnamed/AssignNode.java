/*
 * Applies the configured assignments to the context and then jumps to the next node. If an
 * assignment throws, the jump is not made.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

public class AssignNode extends ExecutionNode {

	FieldRef config = null;

	public AssignNode(NamedBase config) {
		this.config = (FieldRef) config;
	}

	@Override
	public final String getName() {
		return config.name;
	}

	@Override
	public final ExecutionStep run(CodingContext context)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, NodeConfigurationException, ProcessException {

		context.assign(config.assignments);
		return context.jumpTo(config.next);
	}
}
