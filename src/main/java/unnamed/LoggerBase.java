package unnamed;

/**
 * Base of the concrete loggers: trace is on while the logger is enabled, and the error overloads
 * that a logger does not write itself are formatted and handed to error(String).
 */
public abstract class LoggerBase extends AbstractNamedLogger {

	protected LoggerBase() {
		super();
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isTraceEnabled() {
		return isEnabled();
	}

	public void error(String format, Object arg1, Object arg2) {
		error(MessageFormatter.format(format, arg1, arg2).message);
	}

	public void error(String message, Throwable t) {
		error(message, (Object) t);
	}
}
