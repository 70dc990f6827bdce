/*
 * Step taken for a chosen user action. ESC cancels the context and ends with no next step, while
 * any other type continues with the step it was built with.
 */
package unnamed;

public class InteractionTypeStep extends ExecutionNode {

	ExecutionStep next;
	InteractionType type;

	public InteractionTypeStep(InteractionType type, ExecutionStep next) {
		this.next = next;
		this.type = type;
	}

	@Override
	public final String getName() {
		return type.toString();
	}

	@Override
	public final ExecutionStep run(CodingContext context) {
		ExecutionStep result;

		if (type == InteractionType.ESC) {		
			context.cancel();
			result = null;
		} else {
			result = next;
		}
		
		return result;
	}
}
