/*
 * A step with no action that returns itself, so it stays the current step each time it runs.
 */
package unnamed;

public class IdleNode extends ExecutionNode {

	@Override
	public final String getName() {
		return "Idle";
	}

	@Override
	public final ExecutionStep run(CodingContext context) {
		// no action
		return this;
	}

}
