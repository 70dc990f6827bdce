/*
 * Waits for the configured duration through the context and then jumps to the next node.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

public class DelayNode extends ExecutionNode {

	ObjectRef config = null;

	public DelayNode(NamedBase config) {
		this.config = (ObjectRef) config;
	}

	@Override
	public final String getName() {
		return config.name;
	}

	@Override
	public final ExecutionStep run(CodingContext context)
		throws VciException, InterruptedException, CopException,
		NodeConfigurationException {

		context.delay(config.duration);
		return context.jumpTo(config.next);
	}
}
