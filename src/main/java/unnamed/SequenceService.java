/*
 * Creates a Session task by name; ClearDtcService treats null as no workflow.
 */
package unnamed;

public abstract interface SequenceService extends FunctionService {
	public abstract Session createTask(String name);
}
