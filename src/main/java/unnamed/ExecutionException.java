/*
 * Takes its message from the info's display text, so info and its message must be non-null.
 */
package unnamed;

public class ExecutionException extends Exception {
	final ExecutionInfo info;

	public ExecutionException(ExecutionInfo info) {
		super(info.message.getDisplay());
		this.info = info;
	}
}
