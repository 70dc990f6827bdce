package unnamed;

public class EngineException extends Exception {

	/** Standard constructor */
	public EngineException(String msg) {
		super(msg);
	}

	/** Constructor with inner exception */
	public EngineException(String msg, Throwable e) {
		super(msg, e);
	}

	/** Constructor with inner exception */
	public EngineException(Throwable e) {
		// Reuses the cause's message; a null e throws NullPointerException here.
		super(e.getMessage(), e);
	}
}
