package unnamed;

/**
 * Thrown when a step of a sequence cannot be processed (a failed evaluation or assignment).
 */
public class ProcessException extends Exception {

	public ProcessException(String message) {
		super(message);
	}

	public ProcessException(String message, Throwable cause) {
		super(message, cause);
	}
}
