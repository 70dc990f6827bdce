package unnamed;

/**
 * The result of MessageFormatter: the formatted message, the arguments and the throwable found
 * as the last argument.
 */
public class FormattingTuple {

	public final String message;
	public final Object[] argArray;
	public final Throwable throwable;

	public FormattingTuple(String message) {
		this(message, null, null);
	}

	public FormattingTuple(String message, Object[] argArray, Throwable throwable) {
		this.message = message;
		this.argArray = argArray;
		this.throwable = throwable;
	}

	public String getMessage() {
		return message;
	}

	public Object[] getArgArray() {
		return argArray;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
