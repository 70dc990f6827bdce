/*
 * Records its own name under RESULT_END_NODE. It then jumps to the configured target, or returns
 * null instead of a next step when the target is -1.
 */
package unnamed;

public class EndNode extends ExecutionNode {

	IntValue config = null;

	public EndNode(NamedBase config) {
		this.config = (IntValue) config;
	}

	@Override
	public final String getName() {
		return config.name;
	}

	@Override
	public final ExecutionStep run(CodingContext context) {
		context.getVariables().put("RESULT_END_NODE",
			new TermValue(config.name));

		return config.target != -1 ? context.jumpTo(config.target) : null;
	}

}
