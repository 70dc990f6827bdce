package unnamed;

/**
 * Abstract, so code throws a subclass such as ValidationException or WrappedException.
 */
public abstract class ProcessingException extends Exception {

	/** Constructor with error message */
	public ProcessingException(String msg) {
		super(msg);
	}

	/** Constructor with inner exception */
	public ProcessingException(String msg, Throwable e) {
		super(msg, e);
	}
}
