package unnamed;

/**
 * Jumps straight to the configured next node without doing anything else.
 */
public class PassNode extends ExecutionNode {

	SimpleRecord config = null;

	public PassNode(NamedBase config) {
		this.config = (SimpleRecord) config;
	}

	@Override
	public final String getName() {
		return config.name;
	}

	@Override
	public final ExecutionStep run(CodingContext context) {
		return context.jumpTo(config.next);
	}
}
