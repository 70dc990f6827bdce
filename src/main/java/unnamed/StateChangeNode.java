package unnamed;

/**
 * Sets the configured state for the configured target in the context and then jumps to the next
 * node.
 */
public class StateChangeNode extends ExecutionNode {

	public StateChangeNode(NamedBase node) {
		config = (StateTransition) node;
	}

	private StateTransition config;

	@Override
	public final String getName() {
		return "StateChange";
	}

	@Override
	public final ExecutionStep run(CodingContext context) {

		context.setState(config.target, config.state);

		return context.jumpTo(config.next);
	}
}
